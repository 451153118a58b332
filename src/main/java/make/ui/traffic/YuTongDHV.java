/*
 * Animates one fraction from 0 to 1 over DRAW_DURATION and redraws at each step. onDraw turns the
 * fraction into a clockwise arc from the top and, past the halfway point, a growing share of a
 * two-segment hook. A run starts only when the view changes from not shown to shown: updateShown
 * tracks this in shown, and attach and visibility changes both call it. Listeners are removed
 * before each cancel, so a run stopped by a restart or a detach never reaches the listener; only a
 * run that ends normally does.
 */
package make.ui.traffic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a check mark: first a circle is traced, then the hook inside it. The drawing starts
 * each time the view comes on screen, and the listener hears when it is complete.
 */
public class YuTongDHV extends View {

    /**
     * Told once the circle and the hook are fully drawn.
     */
    public interface DrawHookListener {
        void onDrawFinished();
    }

    /**
     * Milliseconds for the whole mark, with half for the circle and half for the hook.
     */
    private static final long DRAW_DURATION = 800L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleRect = new RectF();
    private final Path hookPath = new Path();
    /**
     * Reused on each frame to hold the part of the hook drawn so far.
     */
    private final Path hookSegment = new Path();
    private DrawHookListener drawHookListener;
    private ValueAnimator drawAnimator;
    /**
     * 0..1: the first half traces the circle, the second half the hook.
     */
    private float fraction;
    private boolean shown;

    public YuTongDHV(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // The stroke is 4 dp converted to pixels, for example 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setDrawHookListener(DrawHookListener listener) {
        drawHookListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateShown();
    }

    /**
     * Called for this view's visibility and for its parents'.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Before attachment there is no window token; onAttachedToWindow covers that case instead.
        if (getWindowToken() != null) {
            updateShown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reset so that the next attach counts as coming on screen and draws the mark again.
        shown = false;
        if (drawAnimator != null) {
            drawAnimator.removeAllListeners();
            drawAnimator.cancel();
            drawAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Starts the drawing when the view comes on screen.
     */
    private void updateShown() {
        boolean nowShown = isShown();
        // Only a change from hidden to shown restarts the drawing; staying visible does not replay
        // it.
        if (nowShown && !shown) {
            startDrawing();
        }
        shown = nowShown;
    }

    private void startDrawing() {
        if (drawAnimator != null) {
            drawAnimator.removeAllListeners();
            drawAnimator.cancel();
        }
        // Reset before the start so the first frame is empty rather than showing the end of the
        // last run.
        fraction = 0f;
        drawAnimator = ValueAnimator.ofFloat(0f, 1f);
        drawAnimator.setDuration(DRAW_DURATION);
        drawAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        drawAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the final state so the complete mark stays drawn after the run.
                fraction = 1f;
                invalidate();
                if (drawHookListener != null) {
                    drawHookListener.onDrawFinished();
                }
            }
        });
        drawAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle sits in the centred square of the shorter side, inset by one stroke width on
        // each edge so the stroke is not clipped. For example, a 200×100 view with a 4 px stroke
        // gives left 54, top 4 and a 92 px square.
        float size = Math.min(getWidth(), getHeight());
        float inset = paint.getStrokeWidth();
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        circleRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        // Doubling maps fractions 0 to 0.5 onto a full sweep. For example, 0.3 gives 0.6, which is
        // a 216° arc.
        float circleFraction = Math.min(1f, fraction * 2);
        // The arc starts at -90°, which is the top of the circle, and a positive sweep goes
        // clockwise.
        canvas.drawArc(circleRect, -90, 360 * circleFraction, false, paint);

        if (fraction > 0.5f) {
            float d = circleRect.width();
            hookPath.reset();
            // Each point is a share of the circle's width measured from its top-left corner, so
            // the hook scales with the view.
            hookPath.moveTo(circleRect.left + d * 0.27f, circleRect.top + d * 0.52f);
            hookPath.lineTo(circleRect.left + d * 0.44f, circleRect.top + d * 0.68f);
            hookPath.lineTo(circleRect.left + d * 0.74f, circleRect.top + d * 0.36f);
            // hookPath is rebuilt for the current size on every draw, so it is measured again each
            // time.
            PathMeasure measure = new PathMeasure(hookPath, false);
            hookSegment.reset();
            // The share of the hook drawn is (fraction - 0.5) * 2; for example, 0.75 draws half of
            // it. Passing true starts the segment with a moveTo.
            measure.getSegment(0, measure.getLength() * (fraction - 0.5f) * 2, hookSegment, true);
            canvas.drawPath(hookSegment, paint);
        }
    }
}
