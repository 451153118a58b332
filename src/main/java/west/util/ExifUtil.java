/*
 * Parses the EXIF orientation from in-memory JPEG bytes with the support library's ExifInterface.
 */
package west.util;

import android.support.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the orientation a camera wrote into a JPEG's EXIF data.
 */
public class ExifUtil {

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that shows the JPEG upright; 0 when
     * the bytes carry no orientation.
     */
    public static int getRotation(byte[] jpeg) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            return exif.getRotationDegrees();
        } catch (IOException e) {
            // Only IOException maps to 0. Other exceptions raised while parsing reach the caller.
            return 0;
        }
    }
}
