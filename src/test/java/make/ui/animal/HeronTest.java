/*
 * Robolectric tests feed Heron and HeronGdEd with real bitmaps and touch gestures, then inspect
 * pixels and started intents. photo() writes solid-colour 100x100 images into .temp,
 * Heron.createIntent receives their paths, and drag() strokes the brush view gj, which changes
 * alpha in the bitmap that gi displays. AsyncTasks run inline, and the main looper is advanced
 * with idle() and idleFor(2 s), because the next activity is started only after that delay.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.camera.levitation.fly.in.air.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import west.util.BitmapFileUtil;
import west.util.FileUtil;
import west.view.BrushImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Heron, the levitation editor, and HeronGdEd, the tutorial's editor.
 */
@RunWith(RobolectricTestRunner.class)
public class HeronTest {

    /**
     * Application context, fetched anew before every test, used for Heron.createIntent.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Runs only the main-looper tasks that are already due; delayed posts, such as the launch
     * after apply, need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The 100x100 size makes (50, 50) the centre pixel and (0, 0) a corner, which are the two
     * points every later assertion reads.
     */
    private static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(FileUtil.getDirPath(".temp"), name);
        BitmapFileUtil.saveBitmap(file, bitmap);
        return file.getPath();
    }

    /**
     * Down, move and up share downTime t at event times t, t+10 and t+20, and both the move and
     * the up land at (x1, y1), so the gesture is a single straight stroke.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void brushErasesTheFrontPhotoUndoTakesItBackApplySavesAndShares() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("temp0.jpg", Color.RED));
        paths.add(photo("temp1.jpg", Color.BLUE));
        Heron heron = Robolectric.buildActivity(Heron.class, Heron.createIntent(context, paths, false, 7L)).setup().get();
        idle();

        ImageView front = (ImageView) heron.findViewById(R.id.gi);
        Bitmap shown = ((BitmapDrawable) front.getDrawable()).getBitmap();
        BrushImageView brush = (BrushImageView) heron.findViewById(R.id.gj);
        // The stroke runs 10 pixels horizontally through the centre of gj; the test expects that
        // centre to erase bitmap pixel (50, 50) while corner (0, 0) stays opaque.
        float cx = brush.getWidth() / 2f, cy = brush.getHeight() / 2f;
        assertEquals(255, Color.alpha(shown.getPixel(50, 50)));

        ((SeekBar) heron.findViewById(R.id.gp)).setProgress(50);
        drag(brush, cx - 5, cy, cx + 5, cy);
        // With gp at 50, the stroke drops the centre alpha from 255 to 0, and the same bitmap
        // object is read again, so the erase happens in place.
        assertEquals(0, Color.alpha(shown.getPixel(50, 50)));
        assertEquals(255, Color.alpha(shown.getPixel(0, 0)));

        // go puts the centre alpha back to 255 on that same bitmap.
        heron.findViewById(R.id.go).performClick();
        idle();
        assertEquals(255, Color.alpha(shown.getPixel(50, 50)));

        drag(brush, cx - 5, cy, cx + 5, cy);
        // After a fresh stroke, kf shows kh and ey at once, but TigerShare is started only once
        // two seconds of looper time have passed.
        heron.findViewById(R.id.kf).performClick();
        idle();
        assertEquals(View.VISIBLE, heron.findViewById(R.id.kh).getVisibility());
        assertEquals(View.VISIBLE, heron.findViewById(R.id.ey).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        Intent share = shadowOf(heron).getNextStartedActivity();
        assertEquals(TigerShare.class.getName(), share.getComponent().getClassName());
        String saved = share.getStringExtra("image_path");
        assertTrue(saved.contains("FlyCamera"));
        Bitmap merged = android.graphics.BitmapFactory.decodeFile(saved);
        int middle = merged.getPixel(50, 50);
        int corner = merged.getPixel(0, 0);
        // The saved merge lives under FlyCamera; its centre comes out blue (temp1) where the red
        // front was erased, and its corner stays red, so the red front photo is layered over the
        // blue one.
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 50);
        assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 50);
        assertTrue(heron.isFinishing());
    }

    @Test
    public void tutorialEditorShowsItsHintAndOpensTheFinish() {
        // Started without extras, h1 hides h2 and ke shows it again; kf then leads after two
        // seconds to HeronGdFin, whose image_path must point to an existing file.
        HeronGdEd editor = Robolectric.buildActivity(HeronGdEd.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.h2).getVisibility());
        editor.findViewById(R.id.h1).performClick();
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.h2).getVisibility());
        editor.findViewById(R.id.ke).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.h2).getVisibility());
        editor.findViewById(R.id.kf).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent fin = shadowOf(editor).getNextStartedActivity();
        assertEquals(HeronGdFin.class.getName(), fin.getComponent().getClassName());
        assertNotNull(fin.getStringExtra("image_path"));
        assertTrue(new File(fin.getStringExtra("image_path")).exists());
    }
}
