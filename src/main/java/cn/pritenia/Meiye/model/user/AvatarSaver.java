package cn.pritenia.Meiye.model.user;

import android.graphics.Bitmap;

import cn.pritenia.Meiye.model.DesignImageGenerator;
import cn.pritenia.Meiye.presenter.AgentApplication;

import java.io.File;
import java.util.Date;

/**
 * Writes the cropped avatar as a JPEG in the app's cache, ready for upload.
 */
class AvatarSaver {

    static File saveAvatar(Bitmap bitmap, Date now) {
        // Named by epoch milliseconds, so each call gets a new file. Returns null when the write
        // fails.
        return DesignImageGenerator.saveJpeg(bitmap, new File(AgentApplication.getInstance().getCacheDir(), "avatar_" + now.getTime() + ".jpg"));
    }
}
