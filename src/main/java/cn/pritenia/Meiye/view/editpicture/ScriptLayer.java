/*
 * Draws the body text of a Script as one line, white with a black drop shadow, centered
 * horizontally near the bottom of the view. setScript stores the script and asks for a redraw.
 * getVisibleRectangleBitmap renders the current view contents into a bitmap through the drawing
 * cache, for combining with a background picture.
 */
package cn.pritenia.Meiye.view.editpicture;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Script;
import cn.pritenia.Meiye.utils.Misc;

/**
 * 台词绘画版面
 */
public class ScriptLayer extends View {
    private Script script;
    private Context context;

    private float textSize;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int textColor;
    private int shadowColor;

    private boolean drawShadow = true;

    private int paddingX, paddingY;

    private int bottomMargin;


    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
    }

    /**
     * Constructors
     */

    public ScriptLayer(Context context) {
        this(context, null);
    }

    public ScriptLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScriptLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScriptLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        /**
         * padding
         * margin
         */
        paddingX = Misc.dip2px(context, 30.0f);
        paddingY = Misc.dip2px(context, 30.0f);
        bottomMargin = Misc.dip2px(context, 15.0f);

        /**
         * text appearance and style
         */
        textSize = Misc.sp2px(context, 14.0f);

        // Shadow blur radius and x and y offsets, converted from dp to pixels and handed to the
        // paint in onDraw.
        shadowRadius = Misc.dip2px(context, 1.5);
        shadowDx = Misc.dip2px(context, 1.5);
        shadowDy = Misc.dip2px(context, 1.3);

        textColor = getResources().getColor(R.color.white);
        shadowColor = getResources().getColor(R.color.black);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        Paint paint = new Paint();
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // With no size or no script there is nothing to place, so drawing stops after undoing the
        // save.
        if (measuredWidth == 0 || measuredHeight == 0 || script == null) {
            canvas.restore();
            return;
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        paint.setTextSize(textSize);
        // 文字水平居中，底部留出 bottomMargin 的距离
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float x, y;
        // With center alignment x is the middle of the text; the integer division happens before
        // widening to float, so an odd width such as 1081 gives 540.
        x = measuredWidth / 2;
        // fontMetrics.bottom is the distance from the baseline down to the lowest glyph, so
        // subtracting it puts the bottom of the text bottomMargin above the view's bottom; e.g.
        // height 600, bottom 4 and margin 45 give a baseline at 551.
        y = measuredHeight - fontMetrics.bottom - bottomMargin;
        canvas.drawText(script.getScript_body(), x, y, paint);
        canvas.restore();
    }

    /**
     * Getter and Setters
     */
    public Script getScript() {
        return script;
    }

    public void setScript(Script _script) {
        this.script = _script;
        // A null script skips invalidate, so the text already on screen stays until another
        // redraw.
        if (script != null) {
            invalidate();
        }
    }

    /**
     * 获取用于和背景图片合成的台词图片
     *
     * @return
     */
    public Bitmap getVisibleRectangleBitmap() {
        // Destroying the old cache first makes buildDrawingCache render the current text instead
        // of returning an old bitmap; the returned bitmap belongs to the view's cache, which the
        // next call destroys.
        destroyDrawingCache();
        setDrawingCacheEnabled(true);//获取getDrawingCache()前需要调用此方法
        buildDrawingCache();
        return getDrawingCache();
    }

}
