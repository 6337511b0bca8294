/*
 * Applies one fixed set of WebView settings and chooses the default zoom from the screen density.
 */
package cn.pritenia.Meiye.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSettings {
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyWebSettings(WebView webView) {
        WebSettings s = webView.getSettings();

        int densityDpi = webView.getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
        // Low density maps to CLOSE, medium to MEDIUM and high to FAR. Any other density, xhdpi
        // included, keeps the MEDIUM default.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = WebSettings.ZoomDensity.FAR;
                break;
            default:
                break;
        }

        s.setDefaultZoom(density);
        s.setJavaScriptEnabled(true);       // 支持js
        s.setUseWideViewPort(true);            // 支持 viewport 元标签
        s.setLoadWithOverviewMode(true);    // 缩放至屏幕的大小
        // TEXT_AUTOSIZING is a KitKat-level layout mode, which is the level the TargetApi
        // annotation names.
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        s.supportMultipleWindows();
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        s.setAllowFileAccess(true);            // 设置可以访问文件
        s.setNeedInitialFocus(true);        // 当webview调用requestFocus时为webview设置节点
        s.setJavaScriptCanOpenWindowsAutomatically(true);    // 支持自动打开窗口
        s.setLoadsImagesAutomatically(true);// 支持自动加载图片
    }
}
