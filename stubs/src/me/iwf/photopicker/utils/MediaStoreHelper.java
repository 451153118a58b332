// Stand-in for the PhotoPicker library's photo loader (me.iwf.photopicker, no registry serves it):
// lists the real image files of a folder.
package me.iwf.photopicker.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.entity.PhotoDirectory;

public class MediaStoreHelper {

    /** Receives the loaded photo directories. */
    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> directories);
    }

    /**
     * Lists the image files under dirName (a path relative to external storage; empty for the
     * whole of external storage) and its subfolders, skipping hidden ones, newest first.
     * The callback gets one directory holding them all, on the main thread.
     */
    public static void getPhotoDirs(String dirName, boolean showGif, final PhotosResultCallback callback) {
        // Walks the file tree on the calling thread into one directory, unlike PhotoPicker's
        // helper, which queries MediaStore through a loader and groups photos per folder behind an
        // all-photos directory.
        File root = Environment.getExternalStorageDirectory();
        if (!TextUtils.isEmpty(dirName)) {
            root = new File(root, dirName);
        }
        List<File> files = new ArrayList<>();
        collect(root, showGif, files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long t1 = f1.lastModified(), t2 = f2.lastModified();
                return t1 != t2 ? (t2 > t1 ? 1 : -1) : f2.getName().compareTo(f1.getName());
            }
        });
        final PhotoDirectory all = new PhotoDirectory();
        for (File file : files) {
            all.getPhotos().add(new Photo(file.getPath()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<PhotoDirectory> directories = new ArrayList<>();
                directories.add(all);
                callback.onResultCallback(directories);
            }
        });
    }

    private static void collect(File dir, boolean showGif, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (name.startsWith(".")) continue;
            if (child.isDirectory()) {
                collect(child, showGif, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || (showGif && name.endsWith(".gif"))) {
                out.add(child);
            }
        }
    }
}
