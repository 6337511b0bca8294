/*
 * Draws the gray mask around a crop window and, optionally, a purple outline on the window's edge.
 * The window is the view inset by sideMargin on the left and right and by verticalMargin on the
 * top and bottom. In square mode it is instead the largest centered square that fits inside that
 * inset area. setIsSquareImage and setDrawInnerLines only change a flag and invalidate, and onDraw
 * works out the layout again from the measured size on every pass. On the first draw with a
 * nonzero size it reports the full and available sizes to the registered listener, once.
 */
package cn.pritenia.Meiye.view.editpicture;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.utils.Misc;

/**
 * 绘制 裁剪蒙层和裁剪框
 */
public class CoverLayer extends View {
    /**
     * 是否显示内边框，true：显示
     */
    private boolean drawInnerLines = true;

    /**
     * strokeWidth 边框
     * halfStrokeWidth 边框宽度的一半
     */
    private float strokeWidth, halfStrokeWidth;
    /**
     * 左右边距
     */
    private int sideMargin;
    /**
     * 上下边距
     */
    private int verticalMargin;

    /**
     * When true, onDraw clears a centered square instead of the full inset rectangle; set through
     * setIsSquareImage.
     */
    private boolean squareImage;

    /**
     * Side of the square window, recomputed at the start of each onDraw as the smaller of the
     * available width and height; it is 0 or negative when the margins use up the view.
     */
    private int squareSize = 0;
    /**
     * 获取CoverLayer大小的监听器
     */
    public interface OnCoverLayerSizeListener {
        /**
         * w and h are the measured view size; widthAvail and heightAvail are that size minus both
         * side margins and both vertical margins.
         */
        void onSizeChanged(int w, int h, int widthAvail, int heightAvail);
    }

    private OnCoverLayerSizeListener sizeListener;

    public void setOnGetCoverLayerSizeListener(OnCoverLayerSizeListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Set after the first report, so the listener is called once per view even if the size later
     * changes.
     */
    private boolean sizeNotified = false;

    private Context context;

    public CoverLayer(Context context) {
        this(context, null);
    }

    public CoverLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 当view 运行版本是 Build.VERSION_CODES.LOLLIPOP 时候调用
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoverLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 设置是否显示图片边框
     *
     * @param drawInnerLines
     */
    public void setDrawInnerLines(boolean drawInnerLines) {
        this.drawInnerLines = drawInnerLines;
        invalidate();
    }

    private void init(Context context) {
        this.context = context;
        // Sizes are given in dp and converted to pixels once here, so margins and stroke follow
        // screen density; halfStrokeWidth is used in onDraw to push the outline outward.
        strokeWidth = Misc.dip2px(context, 1.0f);
        halfStrokeWidth = strokeWidth / 2;
        sideMargin = Misc.dip2px(context, 25.0f);
        verticalMargin = Misc.dip2px(context, 13.0f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        Paint paint = new Paint();
        int measuredWidth = getMeasuredWidth(), measuredHeight = getMeasuredHeight();
        // Stopping before layout keeps a zero size from reaching the listener and avoids drawing
        // with negative widths.
        if (measuredWidth == 0 || measuredHeight == 0) {
            canvas.restore();
            return;
        }
        int widthAvail = measuredWidth - sideMargin * 2;
        int heightAvail = measuredHeight - verticalMargin * 2;

        // Example: at 1080 by 1400 px with sideMargin 75 and verticalMargin 39, widthAvail is 930
        // and heightAvail is 1322, so squareSize is 930.
        squareSize = Math.min(widthAvail, heightAvail);

        //绘制裁剪后的剩余部分蒙层
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(getResources().getColor(R.color.gray_light));
        // A square is used only when its size is positive; otherwise the inset rectangle mask
        // below is drawn, even in square mode.
        if (squareImage && squareSize > 0) {
            // Continuing the example, leftRightWidth is (1080 - 930) / 2 = 75 and topBottomHeight
            // is (1400 - 930) / 2 = 235, leaving a 930 px square in the middle.
            int leftRightWidth = (measuredWidth - squareSize) / 2;
            int topBottomHeight = (measuredHeight - squareSize) / 2;
            /**
             * +--------+-----------------------+--------+
             * |        |                       |        |
             * |        |                       |        |
             * +--------+-----------------------+--------+
             * |        |                       |        |
             * |        |                       |        |
             * +--------+-----------------------+--------+
             * |        |                       |        |
             * |        |                       |        |
             * +--------+-----------------------+--------+
             */
            //左
            canvas.drawRect(0, 0, leftRightWidth, measuredHeight, paint);
            //上
            canvas.drawRect(0, 0, measuredWidth, topBottomHeight, paint);
            //右
            canvas.drawRect(measuredWidth - leftRightWidth, 0, measuredWidth, measuredHeight, paint);
            //下
            canvas.drawRect(0, measuredHeight - topBottomHeight, measuredWidth, measuredHeight, paint);
        } else {
            /**
             * +--------+------------------------------+--------+
             * |        |                              |        |
             * +--------+                              +--------+
             * |        |                              |        |
             * +--------+------------------------------+--------+
             */
            //left
            canvas.drawRect(0, 0, sideMargin, measuredHeight, paint);
            //top
            canvas.drawRect(0, 0, measuredWidth, verticalMargin, paint);
            //right
            canvas.drawRect(measuredWidth - sideMargin, 0, measuredWidth, measuredHeight, paint);
            //bottom
            canvas.drawRect(0, measuredHeight - verticalMargin, measuredWidth, measuredHeight, paint);
        }

        // The outline uses the same square-or-inset choice as the mask, so it frames the same
        // window.
        if (drawInnerLines) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(context.getResources().getColor(R.color.main_purple));

            // A stroke is centered on the rectangle's edge, so below each side is moved outward by
            // half the stroke width, putting the whole line on the mask and leaving the window
            // uncovered.
            paint.setStyle(Paint.Style.STROKE);
            if (squareImage && squareSize > 0) {
                int leftRightWidth = (measuredWidth - squareSize) / 2;
                int topBottomHeight = (measuredHeight - squareSize) / 2;
                /**
                 * +--------+-----------------------+--------+
                 * |        |                       |        |
                 * |        |                       |        |
                 * +--------+-----------------------+--------+
                 * |        |                       |        |
                 * |        |                       |        |
                 * +--------+-----------------------+--------+
                 * |        |                       |        |
                 * |        |                       |        |
                 * +--------+-----------------------+--------+
                 */
                canvas.drawRect(leftRightWidth - halfStrokeWidth, topBottomHeight - halfStrokeWidth, measuredWidth - leftRightWidth + halfStrokeWidth, measuredHeight - topBottomHeight + halfStrokeWidth, paint);
            } else {
                // Example: with a 3 px stroke, halfStrokeWidth is 1.5, so the left edge is drawn
                // at sideMargin - 1.5 and the line covers sideMargin - 3 to sideMargin.
                float left = sideMargin - halfStrokeWidth;
                float top = verticalMargin - halfStrokeWidth;
                float right = measuredWidth - sideMargin + halfStrokeWidth;
                float bottom = measuredHeight - verticalMargin + halfStrokeWidth;
                /**
                 * +--------+------------------------------+--------+
                 * |        |                              |        |
                 * +--------+                              +--------+
                 * |        |                              |        |
                 * +--------+------------------------------+--------+
                 */
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // 用透明色覆盖整个视图
        paint.setColor(getResources().getColor(R.color.transparent));
        canvas.drawRect(0, 0, measuredWidth, measuredHeight, paint);

        // Reported at the end of the first drawn frame, with the margins already subtracted, so
        // the listener can fit content into the window.
        if (!sizeNotified && sizeListener != null) {
            sizeListener.onSizeChanged(measuredWidth, measuredHeight, widthAvail, heightAvail);
            sizeNotified = true;
        }
        canvas.restore();
    }

    /**
     * Switches between the square window and the inset rectangle; the square's size is recomputed
     * on the next draw.
     */
    public void setIsSquareImage(boolean squareImage) {
        this.squareImage = squareImage;
        invalidate();
    }

}
