/*
 * Builds a top bar from an inflated layout with a left button, a centered title, a right operation
 * area and a right button, filling each part from abstract getters that a subclass implements. All
 * setup runs in the constructor: each getter is read, parts with no icon or listener keep the
 * layout's defaults, and the bar is added at full width and a fixed height. Afterwards callers can
 * change only the title and the shadow line's visibility.
 */
package cn.pritenia.Meiye.view.topbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;

/**
 * 默认的top bar样式. 此为抽象类,继承时必须实现所有抽象方法.
 *
 * <p/>但可以实现的接口并不代表必须调用，例如{@link #getRightOperationIcon()}
 * 若该接口返回值不大于零，则调用{@link #getRightOperationText()}，
 * 若后者返回为空，则隐藏右侧操作区
 */
public abstract class SampleTopBar1 extends RelativeLayout {

    private View shadowLine;
    private TextView titleView;

    protected abstract int getLeftButtonIcon();

    protected abstract View.OnClickListener getLeftButtonClickListener();

    protected abstract CharSequence getTitleText();

    protected abstract int getRightButtonIcon();

    protected abstract View.OnClickListener getRightButtonClickListener();

    protected abstract CharSequence getRightOperationText();

    protected abstract int getRightOperationIcon();

    protected abstract View.OnClickListener getRightOperationClickListener();


    public SampleTopBar1(Context context) {
        this(context, null);
    }

    public SampleTopBar1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleTopBar1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null parent ignores the layout root's own size, so the layout params at
        // the end set the bar's size.
        View topbar = LayoutInflater.from(context).inflate(R.layout.sample_top_bar_1, null);
        View leftButtonFrame = topbar.findViewById(R.id.left_btn_frame);
        View rightOperationFrame = topbar.findViewById(R.id.right_operation_frame);
        View rightButtonFrame = topbar.findViewById(R.id.right_btn_frame);
        titleView = (TextView) topbar.findViewById(R.id.title_tv);
        shadowLine = topbar.findViewById(R.id.shadow_line);

        // These abstract getters run inside the superclass constructor, before the subclass's own
        // constructor body, so their results must not depend on fields that body sets.
        if (getLeftButtonIcon() > 0) {
            View icon = leftButtonFrame.findViewById(R.id.left_btn_icon);
            // A resource id of 0 or less means no icon, leaving the layout's default.
            icon.setBackgroundResource(getLeftButtonIcon());
        }
        if (getLeftButtonClickListener() != null) {
            leftButtonFrame.setOnClickListener(getLeftButtonClickListener());
        }

        if (!TextUtils.isEmpty(getTitleText())) {
            titleView.setText(getTitleText());
        }

        // A positive icon wins; otherwise non-empty text is shown; with neither, the whole area is
        // hidden. Its click listener is still attached when it is hidden.
        if (getRightOperationIcon() > 0) {
            View icon = rightOperationFrame.findViewById(R.id.right_operation_image_icon);
            icon.setBackgroundResource(getRightOperationIcon());
        } else if (!TextUtils.isEmpty(getRightOperationText())) {
            TextView titleText = (TextView) rightOperationFrame.findViewById(R.id.right_operation_text);
            titleText.setText(getRightOperationText());
        } else {
            rightOperationFrame.setVisibility(GONE);
        }
        if (getRightOperationClickListener() != null) {
            rightOperationFrame.setOnClickListener(getRightOperationClickListener());
        }

        if (getRightButtonIcon() > 0) {
            View icon = rightButtonFrame.findViewById(R.id.right_btn_icon);
            icon.setBackgroundResource(getRightButtonIcon());
        }
        if (getRightButtonClickListener() != null) {
            rightButtonFrame.setOnClickListener(getRightButtonClickListener());
        }

        // Height comes from the shared default top bar dimension, the same one the other sample
        // bar uses.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.default_top_bar_height));
        addView(topbar, layoutParams);
    }

    /**
     * An empty or null title is ignored, so this cannot clear the title.
     */
    public void setTitleText(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setShadowLineVisibility(int visibility) {
        shadowLine.setVisibility(visibility);
    }
}
