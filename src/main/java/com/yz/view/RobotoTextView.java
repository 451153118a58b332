package com.yz.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in Roboto, the platform's sans-serif, keeping the style (bold, italic) it was given.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRoboto();
    }

    private void applyRoboto() {
        Typeface current = getTypeface();
        setTypeface(Typeface.create("sans-serif", current == null ? Typeface.NORMAL : current.getStyle()));
    }
}
