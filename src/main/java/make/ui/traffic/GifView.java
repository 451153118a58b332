/*
 * A thin ImageView in which play and pause start or stop the current drawable only when it
 * implements Animatable, so calling either on a still image does nothing.
 */
package make.ui.traffic;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a drawable resource and plays it when it is animated; a still image just shows.
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The new drawable starts at once; no separate play call is needed.
     */
    public void setGifResource(int resId) {
        setImageResource(resId);
        play();
    }

    public void play() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void pause() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
