/*
 * Camera and picture helpers: a camera feature check, decoding from a content Uri or a file path
 * at a power-of-two reduced scale, reading a file's pixel size, and turning EXIF orientation into
 * degrees for rotateBitmap. Both decoders make a bounds-only pass first, hand the reported size to
 * sampleSize, then decode again with that factor.
 */
package cn.pritenia.Meiye.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Camera and picture helpers: hardware check, sampled decoding, sizes and EXIF rotation.
 */
public class CameraUtil {

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Decodes the picture behind uri, sampled down to about the screen's size.
     */
    public static Bitmap decodeSampledBitmapFromUri(Uri uri, Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The target size is the screen's pixel width and height.
        options.inSampleSize = sampleSize(options, metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @return {width, height} of the picture file, {0, 0} when it can't be read
     */
    public static int[] getBitmapDisplay(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that can't be decoded leaves non-positive sizes, which are reported as {0, 0}.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[]{0, 0};
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * @return the clockwise rotation in degrees that the picture's EXIF asks for, 0 for none
     */
    public static int getImageDisplayOrientationByUri(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                // A missing tag falls back to normal; mirrored and transposed values also land in
                // the default and give 0.
                switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An unreadable Uri also gives 0, so a caller can pass the result straight to
            // rotateBitmap.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering is on for a smoother result; a new bitmap is returned and the source stays
        // unchanged.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Doubles the factor while halving once more still keeps both sides at or above the request. A
     * 4000x3000 picture for 1000x750 gives 2 (2000x1500), then 4 (1000x750), and stops before 8,
     * because 500 < 1000. Against a 1080x1920 screen it stays 1, since 3000/2 < 1920. A request of
     * zero or less gives 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
