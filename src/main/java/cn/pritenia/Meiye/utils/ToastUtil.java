/*
 * Shows a toast of long or short duration from either text or a string resource id, and does
 * nothing when the context is null.
 */
package cn.pritenia.Meiye.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToastLong(Context context, CharSequence text){
        if (context == null){
            return;
        }

        showSample(context, text, Toast.LENGTH_LONG);

    }

    public static void showToastShort(Context context, CharSequence text){
        if (context == null){
            return;
        }

        showSample(context, text, Toast.LENGTH_SHORT);

    }

    public static void showToastLong(Context context, int resId){
        if (context == null){
            return;
        }

        showSample(context, resId, Toast.LENGTH_LONG);

    }

    public static void showToastShort(Context context, int resId){
        if (context == null){
            return;
        }
        showSample(context, resId, Toast.LENGTH_SHORT);

    }

    /**
     * Builds and shows a new toast on each call; no reference to it is kept.
     */
    private static void showSample(Context context, CharSequence text, int duration){
        Toast t = Toast.makeText(context, text, duration);
        t.show();
    }

    /**
     * The resource id is resolved through the given context by Toast.makeText.
     */
    private static void showSample(Context context, int resId, int duration){
        Toast t = Toast.makeText(context, resId, duration);
        t.show();
    }
}
