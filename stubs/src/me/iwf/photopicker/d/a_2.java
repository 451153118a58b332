// Stand-in for the PhotoPicker library's image-loading check (me.iwf.photopicker, no registry
// serves it).
package me.iwf.photopicker.d;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    /** Whether images may be loaded for this context: not for an activity that is closing or gone. */
    public static boolean a(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
