/*
 * Static, stateless helpers for camera JPEGs. decodeBitmap keeps the pixel count under a limit by
 * subsampling in powers of two, and rotateBitmap applies a rotation matrix. saveBitmap compresses
 * to a JPEG file, and scanFile registers a written file with the media scanner.
 */
package west.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, rotating and saving the camera's pictures.
 */
public class BitmapUtil {

    /**
     * Decodes JPEG bytes, halving the size until the picture has at most maxPixels pixels.
     */
    public static Bitmap decodeBitmap(byte[] data, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // The long cast keeps large frames from overflowing int. For example, a 4000x3000 picture
        // with maxPixels 2,000,000 gives 12M at sampleSize 1, 3M at 2 and 750k at 4, so sampleSize
        // ends at 4.
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
            sampleSize *= 2;
        }
        // The second pass decodes the real pixels at the chosen subsample.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Returns the bitmap turned clockwise by degrees, or the same bitmap for 0 or a null bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including -360 or 720, skips the copy and returns the input object
        // itself, so callers cannot count on getting a new bitmap.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the resampled pixels. The result takes the rotated bounds, so 90 or
        // 270 swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap to file as a JPEG (quality 90), creating its folder if missing.
     */
    public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
        saveBitmap(file, bitmap, 90);
    }

    static void saveBitmap(File file, Bitmap bitmap, int quality) throws IOException {
        // getParentFile() is null for a bare file name, so file must include a folder.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Flushes before the finally block closes the stream, which closes even if compress or
            // flush throws.
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Hands the file to the media scanner, so galleries and the media store list it.
     */
    public static void scanFile(Context context, File file) {
        // The scan runs asynchronously with no completion callback. The application context keeps
        // the caller's activity from being held while it runs.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[] {file.getAbsolutePath()}, new String[] {"image/jpeg"}, null);
    }
}
