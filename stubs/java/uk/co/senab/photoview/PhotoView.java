/*
 * Stand-in for the modified PhotoView library that the try-on editor was built against: an
 * ImageView whose picture can be dragged with one finger, zoomed with two (or setScale), turned
 * (setRotationBy) and mirrored (flipHorizontal), with no bounds, so that an overlay can be put
 * anywhere on the photo. Only the members that the app calls.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private float minScale = 0.1f;
    private float midScale = 1.0f;
    private float maxScale = 3.0f;
    private float scale = 1.0f;
    private float rotation;
    private boolean flipped;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;
    private PhotoViewAttacher.OnMatrixChangedListener listener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        this.listener = listener;
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        if (!(minimumScale < mediumScale && mediumScale < maximumScale)) {
            throw new IllegalArgumentException("scale levels must rise: " + minimumScale + ", " + mediumScale + ", " + maximumScale);
        }
        minScale = minimumScale;
        midScale = mediumScale;
        maxScale = maximumScale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Zooms about the picture's centre, kept within the scale levels.
     */
    public void setScale(float newScale) {
        // An out-of-range value is clamped to the nearest level here. In the PhotoView 1.2.4
        // attacher, setScale outside minimum to maximum leaves the scale unchanged.
        scale = Math.max(minScale, Math.min(maxScale, newScale));
        updateMatrix();
    }

    public void setRotationBy(float degrees) {
        rotation = (rotation + degrees) % 360;
        updateMatrix();
    }

    /**
     * Mirrors the picture left to right about its centre.
     */
    public void flipHorizontal() {
        flipped = !flipped;
        updateMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        scale = Math.max(minScale, Math.min(maxScale, midScale));
        rotation = 0;
        flipped = false;
        offsetX = 0;
        offsetY = 0;
        super.setImageBitmap(bm);
        updateMatrix();
    }

    /**
     * @return what the view shows now, picture and transforms included, or null before layout
     */
    public Bitmap getVisibleRectangleBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Only one-finger drags and two-finger pinches change the picture here. A double tap does not
     * step through the scale levels as it does in the PhotoView library.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    updateMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // At scale 1 the picture fits the view, as FIT_CENTER shows it.
        float fit = Math.min(getWidth() / imageWidth, getHeight() / imageHeight) * scale;
        float centerX = getWidth() / 2f + offsetX;
        float centerY = getHeight() / 2f + offsetY;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-imageWidth / 2, -imageHeight / 2);
        matrix.postScale(flipped ? -fit : fit, fit);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        setImageMatrix(matrix);
        if (listener != null) {
            float halfWidth = imageWidth * fit / 2;
            float halfHeight = imageHeight * fit / 2;
            listener.onMatrixChanged(new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight), rotation);
        }
    }
}
