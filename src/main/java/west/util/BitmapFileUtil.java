/*
 * Delegates to BitmapUtil's package-level saveBitmap with quality 100, where
 * BitmapUtil.saveBitmap(File, Bitmap) uses 90.
 */
package west.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * Saves the levitation camera's captures, which the editor reads back at full quality.
 */
public class BitmapFileUtil {

    /**
     * Writes the bitmap to file as a JPEG at quality 100, creating its folder if missing.
     */
    public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
        BitmapUtil.saveBitmap(file, bitmap, 100);
    }
}
