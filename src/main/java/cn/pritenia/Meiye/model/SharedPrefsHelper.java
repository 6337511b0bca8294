/*
 * Thin static wrappers that read and write long and string values in a named, private
 * SharedPreferences file of the application instance.
 */
package cn.pritenia.Meiye.model;

import android.content.Context;

import cn.pritenia.Meiye.presenter.AgentApplication;

public class SharedPrefsHelper {
    /**
     * commit writes synchronously and returns whether the write succeeded. The getters return
     * defValue when the key is missing.
     */
    public static boolean putLong(String name, String key, long value) {
        return AgentApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static long getLong(String name, String key, long defValue) {
        return AgentApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static boolean putString(String name, String key, String value) {
        return AgentApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(String name, String key, String defValue) {
        return AgentApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

}
