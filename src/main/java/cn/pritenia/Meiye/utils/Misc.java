/*
 * Static helpers used across screens: resource strings read through the application instance, dp
 * and sp to pixel conversion, screen size, the app's version name, date formatting, and opening
 * addresses either in WebViewActivity or in whatever app handles them.
 */
package cn.pritenia.Meiye.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;

import cn.pritenia.Meiye.presenter.AgentApplication;
import cn.pritenia.Meiye.presenter.activity.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by every screen: units, screen size, strings, dates and browsers.
 */
public class Misc {

    public static String getString(int resId) {
        return AgentApplication.getInstance().getString(resId);
    }

    public static int dip2px(Context context, double dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 40 dp at density 2.75 is
        // 110.5, which becomes 111.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * @return {width, height} of the screen in pixels
     */
    public static int[] getScreenDisplay(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a version that can't be read.
            return "";
        }
    }

    public static String dateFormat(long millis, String pattern) {
        // Each call builds its own formatter in the device locale, so no formatter is shared
        // between calls.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static void startSystemBrowser(Context context, String url) {
        startView(context, Uri.parse(url));
    }

    public static void startAppMarket(Context context) {
        // The market scheme asks an app store for this package's listing.
        startView(context, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    public static void startInnerBrowser(Context context, String url) {
        // The address goes to WebViewActivity as the "url" extra.
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
    }

    private static void startView(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When no app handles the Uri, nothing starts and no exception is thrown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
