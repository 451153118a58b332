// Stand-in for the PhotoPicker library's photo click listener (me.iwf.photopicker, no registry
// serves it).
package me.iwf.photopicker.event;

import android.view.View;

public interface OnPhotoClickListener {
    /** A tap on the photo at position; isCheck tells a tap on its selection box. */
    void onClick(View view, int position, boolean isCheck);
}
