/*
 * setPrograss clamps the value, rotates the linked view in proportion and redraws. onDraw paints a
 * rounded track across the full width and, over it, a rounded fill whose right edge is the
 * progress share of the width. setTotalProgress only redraws, so the fan's angle changes at the
 * next setPrograss.
 */
package west.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress: a rounded bar that fills up to progress / total, and a fan view beside it
 * that turns as the progress grows.
 */
public class LeafLoadView extends View {

    /**
     * Turns the fan makes over a whole download.
     */
    private static final int FAN_TURNS = 4;

    private int totalProgress = 100;
    private int progress;
    private View rotateView;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LeafLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#FFFCE49B"));
        progressPaint.setColor(Color.parseColor("#FFFFA800"));
    }

    public void setTotalProgress(int total) {
        totalProgress = total;
        invalidate();
    }

    public void setRotateView(View view) {
        rotateView = view;
    }

    /**
     * Values are clamped to 0..total.
     */
    public void setPrograss(int value) {
        progress = Math.max(0, Math.min(value, totalProgress));
        if (rotateView != null) {
            // Float arithmetic throughout. For example, 25 of 100 with 4 turns gives 360·4·25/100
            // = 360°, one full turn.
            rotateView.setRotation(360f * FAN_TURNS * progress / totalProgress);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        // A corner radius of half the height gives fully round ends.
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Skips the fill at zero and keeps a zero total out of the division.
        if (progress > 0 && totalProgress > 0) {
            // Float division keeps fractions. For example, a width of 300 with progress 40 of 100
            // puts the edge at 120.
            rect.right = getWidth() * progress / (float) totalProgress;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
