// Stand-in for the PhotoPicker library's photo click listener (me.iwf.photopicker, no registry
// serves it).
package me.iwf.photopicker.c;

import android.view.View;

public interface e {
    /** A tap on the photo at position; isCheck tells a tap on its selection box. */
    void a(View view, int position, boolean isCheck);
}
