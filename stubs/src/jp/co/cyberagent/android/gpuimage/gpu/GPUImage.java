// Stand-in for the GPUImage fork's renderer (jp.co.cyberagent.android.gpuimage.gpu.GPUImage, a GL
// renderer no registry serves): it shows the camera's current frame on its view, unfiltered.
package jp.co.cyberagent.android.gpuimage.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;

public class GPUImage {
    private final Context context;
    private GLSurfaceView glSurfaceView;
    private Bitmap image;

    public GPUImage(Context context) {
        this.context = context;
    }

    /** The view the frames are shown on. */
    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /** Takes the frame to render and shows it. */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        if (glSurfaceView != null) {
            // The frame becomes the view's background, drawn without any filter, where GPUImage
            // renders it through its GL renderer.
            glSurfaceView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /** The current frame as rendered, as a new Bitmap; null before the first frame. */
    public Bitmap getBitmapWithFilterApplied() {
        // An unfiltered copy, unlike GPUImage, which returns the image rendered with its current
        // filter.
        return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, false);
    }
}
