package west.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the levitation camera's captures, which the editor reads back at full quality.
 */
public class BitmapFileUtil {

    /**
     * Writes the bitmap to file as a JPEG at quality 100, creating its folder if missing.
     */
    public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
