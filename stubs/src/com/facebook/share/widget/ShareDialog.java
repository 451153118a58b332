// Stand-in for the Facebook SDK's share dialog (Facebook sharing, a service not rebuilt here): it
// reaches no server, it only logs and keeps the content last shown.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    /** The content of the last show call, for a test to look at. */
    public static ShareLinkContent lastShown;

    /**
     * Opens no share UI, unlike the Facebook SDK's dialog; it only records and logs.
     */
    public static void show(Activity activity, ShareLinkContent content) {
        lastShown = content;
        Log.i("ShareDialog", "share " + content.getContentUrl());
    }
}
