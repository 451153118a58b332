/*
 * copy makes sure the .resource and .temp folders exist through FileUtil.getDirPath and puts an
 * empty marker file in each. It copies no content.
 */
package west.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Prepares FlyCamera's hidden folders (.resource for the scenes, .temp for the captures) at
 * start: each gets a ".nomedia" file, so the media store and galleries leave their images out.
 */
public class ResourceCopier {

    /**
     * The folders are on external storage, the same for every context.
     */
    public ResourceCopier(Context context) {
    }

    /**
     * Creates the folders and their ".nomedia" files where missing; a folder that cannot be
     * written is left as it is.
     */
    public void copy() {
        // Each folder is handled on its own, so a failure in one does not stop the other.
        for (String name : new String[] {".resource", ".temp"}) {
            File marker = new File(FileUtil.getDirPath(name), ".nomedia");
            try {
                // createNewFile returns false when the marker already exists, so repeated starts
                // leave it untouched.
                marker.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
