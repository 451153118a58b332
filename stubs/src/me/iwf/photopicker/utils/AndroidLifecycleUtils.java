// Stand-in for the PhotoPicker library's image-loading check (me.iwf.photopicker, no registry
// serves it).
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.content.Context;

public class AndroidLifecycleUtils {
    /** Whether images may be loaded for this context: not for an activity that is closing or gone. */
    public static boolean canLoadImage(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
