/*
 * Builds File objects and absolute paths on external storage. createImageFile and getFile take a
 * folder relative to the storage root, while getDirPath and resolvePath are relative to ROOT_DIR.
 * Every method that returns a folder-based path calls mkdirs first. copy streams bytes between an
 * input stream and a file and closes both.
 */
package west.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths on external storage. Photos go to folders such as "FlyCamera"; the app's own files
 * (scenes under .resource/scene/, captures under .temp/) live under the "FlyCamera" folder.
 */
public class FileUtil {

    /**
     * The one root folder shared by resolvePath and getDirPath.
     */
    private static final String ROOT_DIR = "FlyCamera";

    /**
     * A new, not yet existing JPEG file named after the current time in the folder dirName of
     * external storage (for example "FlyCamera" or "FlyCamera/myday"), which is created if missing.
     */
    public static File createImageFile(Context context, String dirName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        dir.mkdirs();
        // Millisecond precision separates captures taken in the same second, giving names of the
        // form IMG_yyyyMMdd_HHmmss_SSS.jpg. Locale.US keeps the digits ASCII whatever the user's
        // locale. Only the folder is created here, not the file.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + time + ".jpg");
    }

    /**
     * The file fileName in the folder dirName of external storage. The folder is created if missing.
     */
    public static File getFile(Context context, String dirName, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * The absolute path of the folder name inside "FlyCamera", for example ".temp". The folder is
     * created if missing.
     */
    public static String getDirPath(String name) {
        // mkdirs returns false when the folder already exists. The path is returned either way.
        File dir = new File(resolvePath(name));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The absolute path of relativePath inside "FlyCamera", for example ".resource/scene/Levitation 3".
     */
    public static String resolvePath(String relativePath) {
        // Creates nothing. relativePath may contain slashes to reach nested folders.
        return new File(new File(Environment.getExternalStorageDirectory(), ROOT_DIR), relativePath)
                .getAbsolutePath();
    }

    /**
     * Writes the stream to dest, creating its folder, and closes both.
     */
    public static void copy(InputStream in, File dest) throws IOException {
        // dest must have a parent folder, and that folder is created first.
        dest.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(dest);
        try {
            // Reads in 8 KB chunks. read returns -1 only at the end of the stream, and a short
            // read writes just its n bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams close even when a read or write throws, so the caller must not reuse in
            // afterwards.
            out.close();
            in.close();
        }
    }
}
