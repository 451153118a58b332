// Stand-in for the GPUImage fork's camera (jp.co.cyberagent.android.gpuimage.a.d, a camera device
// no registry serves): its frames are drawn pictures, a gradient per camera with a dark disc that
// moves from shot to shot, and a capture hands back the frame as JPEG bytes.
package jp.co.cyberagent.android.gpuimage.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import jp.co.cyberagent.android.gpuimage.gpu.GPUImage;

public class d {

    /** Receives a captured picture. */
    public interface a_2 {
        void a(byte[] data);
    }

    private final GPUImage gpuImage;
    /** 0 the back camera, 1 the front one. */
    private int facing = 0;
    private int flashMode = 0;
    private int lastFlashMode = 2;
    private boolean previewing;
    private int shots;

    public d(Context context, GPUImage gpuImage) {
        this.gpuImage = gpuImage;
    }

    /** Chooses the camera: 0 back, 1 front. */
    public void a(int facing) {
        this.facing = facing;
        if (previewing) {
            gpuImage.setImage(frame());
        }
    }

    /** Opens the camera and starts the preview; nothing when it is already running. */
    public void a() {
        if (!previewing) {
            previewing = true;
            gpuImage.setImage(frame());
        }
    }

    /** Stops the preview and releases the camera. */
    public void b() {
        previewing = false;
    }

    /** Switches to the other camera and returns its facing: 0 back, 1 front. */
    public int c() {
        a(1 - facing);
        return facing;
    }

    /** Moves the flash to its next mode, after the last one back to 0, and returns it. */
    public int d() {
        flashMode = flashMode >= lastFlashMode ? 0 : flashMode + 1;
        return flashMode;
    }

    /** Sets the last flash mode the flash cycles through (modes 0 to lastFlashMode). */
    public void d(int lastFlashMode) {
        this.lastFlashMode = lastFlashMode;
    }

    /** Sets the flash mode. */
    public void b(int flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * Takes a picture while the preview runs. The preview stops with the shot and starts again
     * when restartPreview is true; the callback gets the JPEG bytes on the main thread.
     */
    public void a(final a_2 callback, boolean restartPreview) {
        if (!previewing) return;
        Bitmap frame = frame();
        shots++;
        gpuImage.setImage(frame);
        previewing = restartPreview;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final byte[] data = jpeg.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(data);
            }
        });
    }

    /** The picture the camera sees now, sized as the preview view (480x640 before its layout). */
    private Bitmap frame() {
        GLSurfaceView view = gpuImage.getGLSurfaceView();
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(facing == 0
                ? new LinearGradient(0, 0, 0, height, 0xFF87CEEB, 0xFF3A7D44, Shader.TileMode.CLAMP)
                : new LinearGradient(0, 0, 0, height, 0xFFFFC08A, 0xFF8A4B2A, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setColor(0xFF303030);
        canvas.drawCircle(width * (shots % 2 == 0 ? 0.35f : 0.65f), height * 0.5f, width * 0.15f, paint);
        return bitmap;
    }
}
