/*
 * Stores, per app version, whether this is the first start, in the "setting" preferences.
 */
package cn.pritenia.Meiye.model;

import android.content.Context;

import cn.pritenia.Meiye.utils.Misc;

public class VersionStartupPrefs {
    public static boolean setVersionFirstStartup(Context context, boolean isFirstStartup) {
        return context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean("version_is_first_startup_" + Misc.getVersionName(context), isFirstStartup).commit();
    }

    public static boolean isVersionFirstStartup(Context context) {
        // The key ends with the current version name, so after an update to a new version name the
        // flag reads true again until it is set false.
        boolean result = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS)
                .getBoolean("version_is_first_startup_" + Misc.getVersionName(context), true);
        return result;
    }
}
