/*
 * Wraps android.util.Log at five levels so that a message is written only while
 * AgentApplication.isDebug() returns true; otherwise the call does nothing.
 */
package cn.pritenia.Meiye.utils;

import android.util.Log;

import cn.pritenia.Meiye.presenter.AgentApplication;

/**
 * 调试用Log工具类
 */
public class LoggerDebug {
    public static void i(String tag, String msg) {
        // The flag is read on every call, so a change to it affects the next message.
        if (AgentApplication.isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (AgentApplication.isDebug()) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (AgentApplication.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (AgentApplication.isDebug()) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (AgentApplication.isDebug()) {
            Log.e(tag, msg);
        }
    }
}
