/*
 * Wraps TelephonyManager's network operator name so that callers always get a non-null string.
 */
package west.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile carrier the device is registered with.
 */
public class CarrierInfo {

    /**
     * The carrier's name, or "" when there is none (no SIM, or no telephony).
     */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager is treated the same as no operator name.
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }
}
