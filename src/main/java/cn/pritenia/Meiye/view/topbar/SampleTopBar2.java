/*
 * Builds a top bar like the first sample style, but its right side is a single button that shows
 * either an icon or a text resource. Setup reads each abstract getter in the constructor.
 * Afterwards callers can change the title, toggle the shadow line or reach the right button's
 * TextView directly.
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
 * <p/>但可以实现的接口并不代表必须调用，例如{@link #getRightButtonIcon()}
 * 若该接口返回值不大于零，则调用{@link #getRightButtonText()}，
 * 若后者都返回不大于零，则不显示任何内容
 */
public abstract class SampleTopBar2 extends RelativeLayout {

    private View shadowLine;
    private TextView titleView;
    private TextView rightButtonText;

    protected abstract int getLeftButtonIcon();

    protected abstract View.OnClickListener getLeftButtonClickListener();

    protected abstract CharSequence getTitleText();

    protected abstract int getRightButtonIcon();

    /**
     * Returns a string resource id, not text; setText with an int resolves it.
     */
    protected abstract int getRightButtonText();

    protected abstract View.OnClickListener getRightButtonClickListener();

    public SampleTopBar2(Context context) {
        this(context, null);
    }

    public SampleTopBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleTopBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View topbar = LayoutInflater.from(context).inflate(R.layout.sample_top_bar_2, null);
        View leftButtonFrame = topbar.findViewById(R.id.left_btn_frame);
        View rightButtonFrame = topbar.findViewById(R.id.right_btn_frame);
        titleView = (TextView) topbar.findViewById(R.id.title_tv);
        shadowLine = topbar.findViewById(R.id.shadow_line);
        rightButtonText = (TextView) topbar.findViewById(R.id.right_btn_text);

        if (getLeftButtonIcon() > 0) {
            View icon = leftButtonFrame.findViewById(R.id.left_btn_icon);
            icon.setBackgroundResource(getLeftButtonIcon());
        }
        if (getLeftButtonClickListener() != null) {
            leftButtonFrame.setOnClickListener(getLeftButtonClickListener());
        }

        if (!TextUtils.isEmpty(getTitleText())) {
            titleView.setText(getTitleText());
        }

        // An icon id above 0 wins over the text id. When both are 0 or less nothing is set, and
        // the frame keeps its layout defaults but stays visible, and clickable if a listener is
        // given.
        if (getRightButtonIcon() > 0) {
            View icon = rightButtonFrame.findViewById(R.id.right_btn_icon);
            icon.setBackgroundResource(getRightButtonIcon());
        } else if (getRightButtonText() > 0) {
            rightButtonText.setText(getRightButtonText());
        }
        if (getRightButtonClickListener() != null) {
            rightButtonFrame.setOnClickListener(getRightButtonClickListener());
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.default_top_bar_height));
        addView(topbar, layoutParams);
    }

    /**
     * Empty or null titles are ignored, so the title cannot be cleared through this method.
     */
    public void setTitleText(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Exposes the right button's TextView so callers can change its text or style after
     * construction.
     */
    public TextView getRightButtonTV() {
        return rightButtonText;
    }

    public void setShadowLineVisibility(int visibility) {
        shadowLine.setVisibility(visibility);
    }
}
