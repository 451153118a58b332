/*
 * Recursively mirrors an asset folder onto external storage. copy asks AssetManager.list whether a
 * path has children, treats a path with none as a file and streams it through FileUtil.copy, which
 * overwrites whatever is at the destination.
 */
package west.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Installs the scenes bundled in the assets.
 */
public class SceneInstaller {

    /**
     * Copies the asset folder assetPath (for example "scene/891"), with its subfolders, to
     * destPath on external storage (for example "FlyCamera/.resource/scene/Levitation 3"),
     * overwriting files already there.
     */
    public static void copyAssets(Context context, String assetPath, String destPath) throws IOException {
        copy(context.getAssets(), assetPath, new File(Environment.getExternalStorageDirectory(), destPath));
    }

    private static void copy(AssetManager assets, String assetPath, File dest) throws IOException {
        String[] children = assets.list(assetPath);
        // An asset folder with no files also lists as empty, so it takes this branch and is opened
        // as a file.
        if (children == null || children.length == 0) {
            FileUtil.copy(assets.open(assetPath), dest);
        } else {
            dest.mkdirs();
            for (String child : children) {
                // Asset paths always use '/' as the separator, whatever the platform's file
                // separator.
                copy(assets, assetPath + "/" + child, new File(dest, child));
            }
        }
    }
}
