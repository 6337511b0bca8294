/*
 * Gets one bitmap from either the camera or an image picker for an Activity or support Fragment,
 * and hands it to a PickResultListener. openCamera and openGallery launch the external app with
 * request codes 100 and 200, and the host must pass its own onActivityResult arguments to
 * onActivityResult here. For the camera, a file URI is made first and kept in outputUri; for the
 * gallery, the result puts the chosen URI there. processPickedImage then decodes, rotates and
 * delivers that URI. The state between launch and result lives only in this object's fields, so
 * the same instance must receive the result.
 */
package cn.pritenia.Meiye.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.utils.CameraUtil;
import cn.pritenia.Meiye.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePickerHelper {
    /**
     * Used for launching, toasts and the content resolver. The fragment constructor reads it once,
     * so the fragment should already be attached when this helper is built.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * The image to decode: the camera output file set before a capture, or the URI the picker
     * returns.
     */
    private Uri outputUri;
    private Bitmap currentBitmap;
    /**
     * True when no output file could be created, so a camera result is read from the returned
     * extras instead of from outputUri.
     */
    private boolean usesDataExtra = false;
    private PickResultListener listener;

    public ImagePickerHelper(Activity activity, PickResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public ImagePickerHelper(Fragment fragment, PickResultListener listener) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.listener = listener;
    }

    public void openCamera() {
        if (CameraUtil.checkCameraHardware(activity)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 这就是我们希望的拍照图像保存后的路径和名字
            outputUri = createImageUri();
            if (outputUri != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                usesDataExtra = false;
            } else {
                usesDataExtra = true;
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // Launching through the fragment makes the result arrive at that fragment's
            // onActivityResult, not only at the activity's.
            if (fragment == null) {
                activity.startActivityForResult(cameraIntent, 100);
            } else {
                fragment.startActivityForResult(cameraIntent, 100);
            }
        } else {
            ToastUtil.showToastShort(activity, R.string.take_picture_no_camera);
        }
    }

    public void openGallery() {
        Intent intent = new Intent();

        // Below KitKat the plain content picker is used. From KitKat on, the document picker is
        // used, and its URIs can be kept with a persistable grant in onActivityResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }

        if (fragment == null) {
            activity.startActivityForResult(intent, 200);
        } else {
            fragment.startActivityForResult(intent, 200);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than 100 and 200 match neither branch, so results meant for other
        // callers trigger no callback.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // With usesDataExtra set but no "data" extra, outputUri is null, and
                // processPickedImage reports failure.
                if (usesDataExtra) {
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        Object object = bundle.get("data");
                        // Without an output file the camera returns only its thumbnail.
                        if (object != null) {
                            if (listener != null) listener.onBitmapReady((Bitmap) object);
                            return;
                        }
                    }
                }
                processPickedImage();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (listener != null) listener.onCancel();
            } else {
                if (listener != null) listener.onFailure();
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    outputUri = data.getData();
                    // Keeps access to the document URI beyond this result, with only the grants that
                    // the picker gave; this needs an OPEN_DOCUMENT result, which only KitKat and
                    // later produce here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The mask keeps only the read and write grants. For example, a result
                        // carrying just the read grant (1) gives takeFlags 1, and other intent
                        // flags are dropped.
                        int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        activity.getContentResolver().takePersistableUriPermission(outputUri, takeFlags);
                    }
                    processPickedImage();
                } else {
                    if (listener != null) listener.onFailure();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (listener != null) listener.onCancel();
            } else {
                if (listener != null) listener.onFailure();
            }
        }
    }

    private void processPickedImage() {
        if (outputUri != null) {
            try {
                // Decoding, orientation lookup and rotation all read outputUri. Rotation runs only
                // for a non-zero orientation, for example 90 for a sideways photo.
                Bitmap bitmap = CameraUtil.decodeSampledBitmapFromUri(outputUri, activity);
                int orientation = CameraUtil.getImageDisplayOrientationByUri(activity, outputUri);
                if (orientation != 0) {
                    bitmap = CameraUtil.rotateBitmap(bitmap, orientation);
                }

                // This call sits inside the try, so an exception thrown by the listener itself is
                // also caught and followed by onFailure.
                if (listener != null) listener.onBitmapReady(bitmap);

                if (currentBitmap != null) {
                    if (!currentBitmap.isRecycled()) {
                        currentBitmap.recycle();
                    }
                    currentBitmap = null;
                    currentBitmap = bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) listener.onFailure();
            }
        } else {
            if (listener != null) listener.onFailure();
        }
    }

    /**
     * 创建图像文件名
     */
    private Uri createImageUri() {
        Uri uri = null;
        // The output file goes on external storage only when it is mounted. Otherwise a toast
        // shows and null is returned, which makes openCamera rely on the thumbnail extra.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //sdcard可写
            File sdcardDir = Environment.getExternalStorageDirectory();
            File outDir = new File(sdcardDir, activity.getPackageName() + "/image/original");
            // If the directory neither exists nor can be created, null is returned without a
            // toast.
            if (outDir.exists() || outDir.mkdirs()) {
                // The name is IMG_ plus the time to the second, so two captures within the same
                // second map to the same file.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File photoFile = new File(outDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
                uri = Uri.fromFile(photoFile);
            }
        } else {
            ToastUtil.showToastLong(activity, R.string.check_sdcard);
        }
        return uri;
    }

    /**
     * onBitmapReady gets either the camera thumbnail or the decoded, rotated image. onCancel and
     * onFailure carry no details.
     */
    public interface PickResultListener {
        void onBitmapReady(Bitmap bitmap);

        void onCancel();

        void onFailure();
    }
}
