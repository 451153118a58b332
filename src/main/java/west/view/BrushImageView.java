/*
 * Works in two coordinate spaces. Touches arrive in this view's pixels and are mapped through the
 * inverse of drawView's image matrix into front photo pixels. Strokes are stored there and painted
 * onto erased with a CLEAR transfer mode. setImages must run first, because onTouchEvent ignores
 * events until erased exists, and undo and createMergedBitmap both read front. Storing each
 * stroke's width lets undo replay the remaining strokes exactly.
 */
package west.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush of the levitation editor. It lies over the image view that shows the front photo and
 * takes the touches: each stroke erases the front photo where it paints, so the back photo under it
 * shows through. It draws the brush circle while painting or while the width changes, keeps the
 * strokes for undo and merges both photos into the result.
 */
public class BrushImageView extends View {

    private ImageView drawView;
    /**
     * Never drawn on, so undo can always rebuild erased from it.
     */
    private Bitmap front;
    private Bitmap back;
    /**
     * The front photo less the strokes, shown in drawView.
     */
    private Bitmap erased;
    /**
     * Draws into erased. Created together with it in setImages.
     */
    private Canvas erasedCanvas;

    /**
     * Strokes in front photo pixels, each with its own width.
     */
    private final List<Path> strokes = new ArrayList<>();
    /**
     * Parallel to strokes: index i holds the width of stroke i in front photo pixels.
     */
    private final List<Float> strokeWidths = new ArrayList<>();
    /**
     * The stroke under the finger, which during a gesture is also the last element of strokes.
     */
    private Path currentStroke;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every touch to avoid allocations. point holds one coordinate pair that is mapped
     * in place.
     */
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];

    /**
     * Brush width in view pixels.
     */
    private float brushWidth = 40;
    private boolean showBrush;
    private float brushX;
    private float brushY;

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes the painted pixels fully transparent instead of drawing a colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.WHITE);
    }

    /**
     * Shows front in drawView, which lies under this view with the same bounds; back is the photo
     * that the strokes uncover and goes under the merged result.
     */
    public void setImages(ImageView drawView, Bitmap front, Bitmap back) {
        this.drawView = drawView;
        this.front = front;
        this.back = back;
        // Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is taken and front stays as
        // it is.
        erased = front.copy(Bitmap.Config.ARGB_8888, true);
        // A JPEG decodes as opaque; the strokes make holes in it.
        erased.setHasAlpha(true);
        erasedCanvas = new Canvas(erased);
        // Earlier strokes are dropped because they were in the old photo's pixels.
        strokes.clear();
        strokeWidths.clear();
        drawView.setImageBitmap(erased);
    }

    /**
     * Sets the brush width in view pixels and shows it as the circle in the middle of the view.
     */
    public void setBrushWidth(float width) {
        brushWidth = width;
        // Before layout getWidth is 0, so the circle would sit at the top-left corner.
        brushX = getWidth() / 2f;
        brushY = getHeight() / 2f;
        invalidate();
    }

    public void setShowBrush(boolean show) {
        showBrush = show;
        invalidate();
    }

    /**
     * Takes back the last stroke: the front photo is drawn again with the strokes before it.
     */
    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        strokes.remove(strokes.size() - 1);
        strokeWidths.remove(strokeWidths.size() - 1);
        // Rebuilds from scratch: clears, redraws the untouched front, then replays the remaining
        // strokes in their original order. The cost grows with the number of strokes.
        erased.eraseColor(Color.TRANSPARENT);
        erasedCanvas.drawBitmap(front, 0, 0, null);
        for (int i = 0; i < strokes.size(); i++) {
            erase(strokes.get(i), strokeWidths.get(i));
        }
        drawView.invalidate();
    }

    /**
     * The back photo, stretched to the front photo's size, with what is left of the front photo
     * over it.
     */
    public Bitmap createMergedBitmap() {
        Bitmap merged = Bitmap.createBitmap(front.getWidth(), front.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        // A null source rect takes all of back, and the destination rect scales it to front's size
        // with filtering. For example, a 1000x750 back is doubled onto a 2000x1500 front.
        canvas.drawBitmap(back, null, new Rect(0, 0, front.getWidth(), front.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // erased is the same size as front, so it lands one-to-one over the scaled back, and back
        // shows through its cleared pixels.
        canvas.drawBitmap(erased, 0, 0, null);
        return merged;
    }

    private void erase(Path stroke, float width) {
        // The paint is shared, so its width has to be set on every call.
        erasePaint.setStrokeWidth(width);
        erasedCanvas.drawPath(stroke, erasePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before setImages lets the touch pass to other views.
        if (erased == null) {
            return false;
        }
        brushX = event.getX();
        brushY = event.getY();
        // Touches are mapped from this view into front photo pixels through drawView's matrix.
        drawView.getImageMatrix().invert(inverse);
        // Moves from this view's coordinates to drawView's by the difference of their left and top
        // in the shared parent. For example, with drawView at left 0 and this view at left 20, x
        // 100 becomes 120 before the mapping.
        point[0] = brushX - drawView.getLeft() + getLeft();
        point[1] = brushY - drawView.getTop() + getTop();
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Path();
                currentStroke.moveTo(point[0], point[1]);
                // A tap alone still erases a dot.
                currentStroke.lineTo(point[0] + 0.1f, point[1]);
                strokes.add(currentStroke);
                // mapRadius turns the view-pixel width into photo pixels with the inverse scale.
                // For example, a photo shown at half size (scale 0.5) turns a width of 40 into 80.
                strokeWidths.add(inverse.mapRadius(brushWidth));
                showBrush = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the event's current point is added, not its historical points, so fast
                // moves give straight segments.
                currentStroke.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hides the circle but still falls through, so the finished stroke is erased one
                // final time.
                showBrush = false;
                break;
            default:
                // Other actions, such as a second pointer, neither erase nor redraw, but the event
                // is still consumed.
                return true;
        }
        // Repaints the whole current stroke on every event. Clearing the same pixels again changes
        // nothing, so the overlap does no harm.
        erase(currentStroke, strokeWidths.get(strokeWidths.size() - 1));
        drawView.invalidate();
        // drawView shows erased, and this view draws the circle, so both need invalidating.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBrush) {
            // brushWidth is a diameter, so half of it is the radius. It stays in view pixels so
            // the circle matches what the finger sees.
            canvas.drawCircle(brushX, brushY, brushWidth / 2, circlePaint);
        }
    }
}
