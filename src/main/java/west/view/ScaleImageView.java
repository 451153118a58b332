/*
 * setSize stores a fixed pixel size and a corner radius converted from dp, then requests layout so
 * that onMeasure reports that size whatever the parent's measure specs. onDraw clips the
 * ImageView's normal drawing to a rounded rectangle of the view bounds when a radius is set. Until
 * setSize gives both dimensions, the view measures like a plain ImageView.
 */
package west.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image of a card: takes the size the adapter computes for it and rounds its corners.
 */
public class ScaleImageView extends ImageView {

    private int imageWidth;
    private int imageHeight;
    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * width and height in px, the corner radius in dp.
     */
    public void setSize(int width, int height, int radiusDp) {
        imageWidth = width;
        imageHeight = height;
        // For example, 8 dp at density 2.75 gives 22 px.
        cornerRadius = radiusDp * getResources().getDisplayMetrics().density;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth > 0 && imageHeight > 0) {
            // The measure specs are ignored entirely, so match_parent or a parent's limits do not
            // apply.
            setMeasuredDimension(imageWidth, imageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            clipRect.set(0, 0, getWidth(), getHeight());
            // Rebuilt on each draw so the clip follows size changes.
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
            // save and restore keep the clip to the image drawing alone.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
