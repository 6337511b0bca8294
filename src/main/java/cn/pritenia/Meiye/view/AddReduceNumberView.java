/*
 * A quantity stepper: a count is shown between a minus and a plus image. Taps never change the
 * count themselves; they are reported to an OnAddReduceClickListener with the current and proposed
 * values. The caller decides whether to accept a step and writes the result back with setCount,
 * which is the only path that changes the shown number. A plus tap is checked against maxCount,
 * and once the count has reached the limit it reports onMaxReached instead of onIncrease.
 */
package cn.pritenia.Meiye.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;

public class AddReduceNumberView extends RelativeLayout implements View.OnClickListener {

    private ImageView reduceButton, plusButton;
    private TextView countText;
    /**
     * Starts at 1, and init displays it, so a fresh view shows 1 before any setCount call.
     */
    private int count = 1;
    private int maxCount = 1000;

    @TargetApi(11)
    public AddReduceNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public AddReduceNumberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public AddReduceNumberView(Context context) {
        // The one- and two-argument constructors chain into the three-argument one, so init runs
        // once whichever is used.
        this(context, null);
    }

    public AddReduceNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // lookups must follow it and the layout must contain all three ids.
        LayoutInflater.from(context).inflate(R.layout.add_reduce_number_layout, this);

        reduceButton = (ImageView) findViewById(R.id.btn_num_product_reduce);
        plusButton = (ImageView) findViewById(R.id.btn_num_product_plus);
        countText = (TextView) findViewById(R.id.edt_num);
        reduceButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        updateCountText();
    }

    private OnAddReduceClickListener clickListener;

    public void setOnAddReduceClickListener(OnAddReduceClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_num_product_reduce:
                // At 1 a tap still reports a step to 0; only at 0 or below is the tap ignored. For
                // example, count 1 gives onDecrease(this, 1, 0) and count 0 gives nothing.
                if (count >= 1) {
                    //reduce
                    if (clickListener != null) clickListener.onDecrease(this, count, count - 1);
                }
                break;
            case R.id.btn_num_product_plus:
                // With maxCount 1000, count 999 reports onIncrease(this, 999, 1000), while 1000 or
                // more reports onMaxReached(this, 1000).
                if (count < maxCount) {
                    //plus
                    if (clickListener != null) clickListener.onIncrease(this, count, count + 1);
                } else {
                    //can't plus
                    if (clickListener != null) clickListener.onMaxReached(this, maxCount);
                }
                break;
        }
    }

    public void setCount(int count) {
        // Negative values are dropped silently; values above maxCount are accepted and shown as
        // given.
        if (count >= 0) {
            this.count = count;
            updateCountText();
        }
    }

    private void updateCountText() {
        countText.setText("" + this.count);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        // Zero or negative limits are ignored, keeping the previous limit.
        if (maxCount > 0) this.maxCount = maxCount;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        reduceButton.setEnabled(enabled);
        plusButton.setEnabled(enabled);
    }

    public interface OnAddReduceClickListener {
        void onMaxReached(View source, int maxCount);

        /**
         * @param source    the source view
         * @param preCount  count before plus
         * @param afterPlus after plus count
         */
        void onIncrease(View source, int preCount, int afterPlus);

        /**
         * @param source      the source view
         * @param preCount    count before reduce
         * @param afterReduce after reduce count
         */
        void onDecrease(View source, int preCount, int afterReduce);
    }
}
