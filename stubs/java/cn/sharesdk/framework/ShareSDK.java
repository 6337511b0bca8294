/*
 * Stand-in for the sharing service's SDK, which can't be had here. Only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Sets nothing up here, unlike ShareSDK.
     */
    public static void initSDK(Context context) {
    }
}
