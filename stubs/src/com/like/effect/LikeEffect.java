// Stand-in for com.like.effect.LikeEffect (a "like" tap effect; no registry serves it): a text such
// as "+1" that rises from the tapped view and fades out.
package com.like.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

public class LikeEffect extends PopupWindow {
    private final TextView textView;

    public LikeEffect(Context context) {
        super(context);
        textView = new TextView(context);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
    }

    /** The text shown, its colour and its size in sp. */
    public void setText(String text, int color, int textSize) {
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /** Shows the text over anchor, lets it rise and fade, then closes. */
    public void show(View anchor) {
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = textView.getMeasuredWidth();
        int height = textView.getMeasuredHeight();
        showAsDropDown(anchor, (anchor.getWidth() - width) / 2, -anchor.getHeight() - height);

        AnimationSet rise = new AnimationSet(true);
        rise.addAnimation(new TranslateAnimation(0, 0, 0, -height));
        rise.addAnimation(new AlphaAnimation(1f, 0f));
        rise.setDuration(800);
        rise.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closed after the frame that ended the animation has been drawn.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(rise);
    }
}
