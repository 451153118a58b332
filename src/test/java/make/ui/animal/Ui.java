/*
 * Shared helpers for the screen tests in this package, for driving the main looper, clicking
 * views, writing test photos and matching drawables. click and waitFor both run the main looper,
 * so that posted work and asynchronous image loads have a chance to land before the assertions.
 */
package make.ui.animal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests do with the main looper and the views.
 */
final class Ui {

    /** Runs the main looper's due messages. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the looper after the click lets posted handlers and started activities be seen
        // by the checks that follow.
        idle();
    }

    /** Runs the main looper, its clock going on, until done (Picasso loads on its own threads). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // This makes at most 300 rounds of 10 ms real sleep and 100 ms of looper time, so about 3
        // s real and 30 s looper. If done never becomes true the method still returns, and the
        // caller's assertion then fails.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Writes a JPEG picture of the given size to file, creating its folder. */
    static File savePhoto(File file, int width, int height) throws IOException {
        // The parent folder may not exist yet in a fresh test sandbox.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A blank ARGB_8888 bitmap is compressed as JPEG at quality 90, so only its size carries
        // meaning.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Whether the view shows the drawable resource. */
    static boolean shows(ImageView view, int drawable) {
        // Comparing constant states tells whether both drawables come from the same resource, even
        // though the drawable objects differ.
        return view.getDrawable().getConstantState()
                .equals(view.getResources().getDrawable(drawable).getConstantState());
    }
}
