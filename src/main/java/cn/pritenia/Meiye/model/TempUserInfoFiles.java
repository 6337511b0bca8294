/*
 * Manages timestamp-named files in a user folder under the app cache directory: one method creates
 * a new empty file there, the other deletes every file whose name starts with the temp_user_info
 * prefix.
 */
package cn.pritenia.Meiye.model;

import android.text.TextUtils;

import cn.pritenia.Meiye.presenter.AgentApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TempUserInfoFiles {

    public static final File createTempUserInfoFile() {
        File tempUserFiles = new File(AgentApplication.getInstance().getCacheDir(), "user/");
        if (!tempUserFiles.exists()) tempUserFiles.mkdirs();
        Date date = new Date();
        // The pattern gives a 15-character stamp (8 date digits, an underscore, 6 time digits) in
        // the default time zone. Two calls within the same second therefore name the same file,
        // and createNewFile leaves the existing one in place.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String sDate = format.format(date);
        File tempUserFile = new File(AgentApplication.getInstance().getCacheDir(), "user/temp_user_info" + sDate + ".obj");
        try {
            tempUserFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempUserFile;
    }

    public static boolean deleteTempUserInfoFiles() {
        File userDir = new File(AgentApplication.getInstance().getCacheDir(), "user/");
        if (userDir.exists() && userDir.isDirectory()) {
            File[] itemFiles = userDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (TextUtils.isEmpty(filename)) return false;
                    if (filename.startsWith("temp_user_info")) return true;
                    return false;
                }
            });

            if (itemFiles != null) {
                for (File itemFile : itemFiles) {
                    if (itemFile.exists()) itemFile.delete();
                }
            }
        }
        // Returns true whether or not any file was found or deleted.
        return true;
    }
}
