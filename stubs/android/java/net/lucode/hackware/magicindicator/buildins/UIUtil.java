/*
 * Small stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which is not
 * served by Maven Central. Only the members the app calls, written from its callers.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
