// Stand-in for Fabric (the Fabric crash reporting service, not rebuilt here): starting it with
// its kits sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        // Ignores context and kits and keeps no instance; Fabric.with starts the kits.
        return new Fabric();
    }
}
