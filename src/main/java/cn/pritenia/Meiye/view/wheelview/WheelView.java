/*
 * Draws visibleItems rows of adapter text around a highlighted middle row that holds currentItem,
 * and moves the current item by whole rows as the finger drags. setCurrentItem clamps every index
 * into the adapter's range and repaints. setViewAdapter and the touch handler both go through it,
 * so the index stays valid when the adapter changes.
 */
package cn.pritenia.Meiye.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.wheelview.adapters.WheelArrayAdapter;

/**
 * A picker wheel: the current item sits in the middle row, dragging up or down turns to the next
 * or previous one.
 */
public class WheelView extends View {

    private WheelArrayAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row height is fixed at 40 dp here; measuring, dragging and drawing all use it.
        itemHeight = Misc.dip2px(context, 40);
        paint.setTextSize(Misc.sp2px(context, 16));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(WheelArrayAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With 5 items, 7 becomes 4 and -2 becomes 0; with no adapter or no items it is 0.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Truncation counts only whole rows. With a row of 110 pixels, an upward drag of 250
            // gives 2 steps toward later items; downY moves by 220, so the other 30 pixels count
            // toward the next step.
            int steps = (int) ((downY - event.getY()) / itemHeight);
            if (steps != 0) {
                setCurrentItem(currentItem + steps);
                downY -= steps * itemHeight;
            }
        }
        // Returning true keeps the move events coming after the down event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float middle = getHeight() / 2f;
        paint.setColor(getResources().getColor(R.color.light_purple));
        // The band behind the middle row marks the current item.
        canvas.drawRect(0, middle - itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
        for (int offset = -visibleItems / 2; offset <= visibleItems / 2; offset++) {
            CharSequence text = adapter.getItemText(currentItem + offset);
            // Rows before the first or after the last item get null from the adapter and stay
            // blank.
            if (text == null) {
                continue;
            }
            paint.setColor(getResources().getColor(offset == 0 ? R.color.main_purple : R.color.black_text_2));
            // Ascent is negative and descent positive, so taking away half their sum centres the
            // text vertically on the row.
            float baseline = middle + offset * itemHeight - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, baseline, paint);
        }
    }
}
