/*
 * Draws a purple rectangular guide frame with eight round handles over the image this ImageView
 * shows, rotated about the frame's center. A caller supplies the rectangle and the angle through
 * setChangedMatrixValues, which stores them and invalidates; nothing extra is drawn until a
 * rectangle has been given.
 */
package cn.pritenia.Meiye.view.editpicture;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.utils.Misc;

/**
 * 裁剪栏
 */

public class GuideRectLayer extends ImageView {
    private float strokeWidth, circleRadius, minLength;
    /**
     * Rectangle in this view's coordinates, stored as given and not copied here, so changes the
     * caller makes to it show on the next draw.
     */
    private RectF changedRect;
    /**
     * Angle in degrees, applied about the rectangle's center.
     */
    private float rotation;

    private Paint paint = new Paint();

    public GuideRectLayer(Context context) {
        this(context, null);
    }

    public GuideRectLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideRectLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuideRectLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setChangedMatrixValues(RectF rect, float rotationDegree) {
        this.changedRect = rect;
        this.rotation = rotationDegree;
        invalidate();
    }

    private void init(Context context) {
        strokeWidth = Misc.dip2px(context, 1.2f);
        circleRadius = Misc.dip2px(context, 5.0f);
        minLength = Misc.dip2px(context, 40.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the frame and handles sit on top of it.
        super.onDraw(canvas);
        if (changedRect == null) {
            return;
        }
        canvas.save();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(R.color.main_purple));
        // Rotating the canvas instead of the rectangle turns the outline and all handles together;
        // the save and restore around this keep the rotation from leaking past this draw.
        canvas.rotate(rotation, changedRect.centerX(), changedRect.centerY());
        canvas.drawRect(changedRect, paint);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(getResources().getColor(R.color.main_purple));
        // Filled circles mark the four edge midpoints here and the four corners after them, each
        // centered on the outline.
        canvas.drawCircle(changedRect.left, (changedRect.top + changedRect.bottom) / 2, circleRadius, paint);
        canvas.drawCircle((changedRect.left + changedRect.right) / 2, changedRect.top, circleRadius, paint);
        canvas.drawCircle(changedRect.right, (changedRect.top + changedRect.bottom) / 2, circleRadius, paint);
        canvas.drawCircle((changedRect.left + changedRect.right) / 2, changedRect.bottom, circleRadius, paint);
        canvas.drawCircle(changedRect.left, changedRect.top, circleRadius, paint);
        canvas.drawCircle(changedRect.right, changedRect.top, circleRadius, paint);
        canvas.drawCircle(changedRect.right, changedRect.bottom, circleRadius, paint);
        canvas.drawCircle(changedRect.left, changedRect.bottom, circleRadius, paint);
        canvas.restore();
    }
}
