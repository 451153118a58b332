/*
 * Small builder that collects a drawable id, a GIF flag and an optional scale type, then applies
 * them to an ImageView in into. Each with call makes a new loader, so settings are not shared
 * between loads. The drawable is read from resources right away, on the calling thread.
 */
package west.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads a drawable resource into an ImageView:
 * {@code ImageLoader.with(context).asGif().load(R.drawable.x).centerCrop().into(view)}.
 */
public class ImageLoader {

    private final Context context;
    private int resId;
    private boolean gif;
    private ImageView.ScaleType scaleType;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Plays the image's animation once it is shown, as an animated GIF does.
     */
    public ImageLoader asGif() {
        gif = true;
        return this;
    }

    public ImageLoader load(int resId) {
        this.resId = resId;
        return this;
    }

    public ImageLoader centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public void into(ImageView view) {
        // Without centerCrop the view keeps the scale type it already had.
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        view.setImageDrawable(drawable);
        // Only drawables that implement Animatable can play; others stay still even with asGif.
        if (gif && drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
