// Stand-in for com.dinuscxj.progressbar.CircleProgressBar (a circular progress view; no registry
// serves it): a ring filled clockwise to the progress, with the percentage in the middle.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    /**
     * Colours, stroke widths and text size are fixed here, and attrs only reaches ProgressBar; the
     * library's view reads its own styling attributes from the layout.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(0xFF2196F3);
        textPaint.setColor(0xFF2196F3);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        ring.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(ring, trackPaint);
        canvas.drawArc(ring, -90, 360f * getProgress() / getMax(), false, progressPaint);
        float baseline = ring.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(100 * getProgress() / getMax() + "%", ring.centerX(), baseline, textPaint);
    }
}
