/*
 * Opens the ShareSDK one-key share screen for an image file, a topic, a hair detail or a product,
 * and manages a folder of share images on external storage. Topic and hair shares go through
 * shareLink. shareLink attaches a local copy of the image when getShareImageFile finds one under
 * the same name that saveShareImage used. ShareSDK.initSDK is called before every share screen.
 */
package cn.pritenia.Meiye.model.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.HairDetail;
import cn.pritenia.Meiye.entity.ProductDetail;
import cn.pritenia.Meiye.entity.Topic;
import cn.pritenia.Meiye.presenter.AgentApplication;
import cn.pritenia.Meiye.utils.Md5Util;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {

    public static void shareImageFile(Context context, File imageFile) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setImagePath(imageFile.getAbsolutePath());

        // 启动分享GUI
        oks.show(context);
    }

    public static void shareTopic(Context context, Topic topic) {
        if (topic == null) {
            return;
        }
        // A null topic shares nothing. The link is the node page for the topic id.
        shareLink(context, topic.getTopic_title(), topic.getTopic_banner_img_url(), "http://m.beauty-app.example/node/" + topic.getTopic_id());
    }

    public static void shareHairDetail(Context context, HairDetail hairDetail) {
        if (hairDetail == null) {
            return;
        }
        // A null hair detail shares nothing. The link is the node page for the hair id.
        shareLink(context, hairDetail.getHair_title(), hairDetail.getHair_detail_img_url(), "http://m.beauty-app.example/node/" + hairDetail.getHair_id());
    }

    private static void shareLink(Context context, String title, String imageUrl, String url) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        // The image URL is used as the cache key; a local copy is attached only if it was already
        // saved there.
        File imageFile = getShareImageFile(imageUrl);
        if (imageFile != null && imageFile.exists()) {
            oks.setImagePath(imageFile.getAbsolutePath());
        }
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);

        // 启动分享GUI
        oks.show(context);
    }

    public static void shareProduct(Context context, ProductDetail productDetail) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // Only the app name is set, as the title.
        oks.setTitle(context.getString(R.string.app_name));
        oks.show(context);
    }

    /**
     * 保存分享的图片到本地
     */
    public static File saveShareImage(Bitmap bitmap, String fileName) {
        // 1.判断 有无外部存储设备
        File imageFile = null;
        // Returns null when external storage is not mounted, when the folder cannot be created, or
        // when writing fails.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardPath = Environment.getExternalStorageDirectory();
            File fileDir = new File(sdcardPath, AgentApplication.getInstance().getPackageName() + "/image/share");
            if (fileDir.exists() || fileDir.mkdirs()) {
                // The name is hashed with Md5Util, so the same string always maps to the same .jpg
                // and saving again overwrites it. getShareImageFile computes this same path.
                imageFile = new File(fileDir.getPath() + File.separator + Md5Util.getMD5(fileName) + ".jpg");
                BufferedOutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(imageFile));
                    // Quality 100 is the maximum JPEG quality; on IOException no file is returned.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    imageFile = null;
                } finally {
                    org.apache.commons.io.IOUtils.closeQuietly(os);
                }
            }
        }
        return imageFile;
    }

    /**
     * 获得分享的图片的本地存储文件（包括子目录和文件名）
     */
    public static File getShareImageFile(String fileName) {

        // 1.判断 有无外部存储设备
        File imageFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardPath = Environment.getExternalStorageDirectory();
            File fileDir = new File(sdcardPath, AgentApplication.getInstance().getPackageName() + "/image/share");
            // Creates the folder as a side effect. The returned file may not exist yet, which is
            // why shareLink checks exists().
            if (fileDir.exists() || fileDir.mkdirs()) {
                imageFile = new File(fileDir.getPath() + File.separator + Md5Util.getMD5(fileName) + ".jpg");
            }
        }
        return imageFile;
    }

}
