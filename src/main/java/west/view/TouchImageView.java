/*
 * A plain ImageView with only the two-argument constructor, so it can be inflated from layout XML
 * together with its attributes.
 */
package west.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The editor's image of the front photo. The BrushImageView lying over it takes the touches and
 * maps them into the photo through this view's image matrix.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
