/*
 * A tile showing an icon over a short caption, with an optional round count badge pinned to the
 * top-right of the icon's frame. init builds the whole tree in code: a centered vertical
 * LinearLayout holding a FrameLayout for icon and badge, then the caption TextView. The setters
 * only change content, except that setCountTV also decides the badge's visibility, text and size.
 */
package cn.pritenia.Meiye.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.utils.Misc;

public class ImageAndTextVertical extends RelativeLayout {

    private int iconWidth;
    private int iconHeight;

    /**
     * The icon frame is 5dp larger than the icon in each direction, leaving a small border around
     * the centered icon for the corner badge to sit over.
     */
    private int containerWidth;
    private int containerHeight;

    private int badgeSize;

    private ImageView iconView;
    private TextView countView;
    private TextView titleView;

    public ImageAndTextVertical(Context context) {
        this(context, null);
    }

    public ImageAndTextVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public ImageAndTextVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ImageAndTextVertical(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Fixed icon box of 54x30dp converted to pixels; the image is scaled into it by
        // ImageView's default scale type.
        iconWidth = Misc.dip2px(context, 54);
        iconHeight = Misc.dip2px(context, 30);
        containerWidth = iconWidth + Misc.dip2px(context, 5);
        containerHeight = iconHeight + Misc.dip2px(context, 5);
        badgeSize = Misc.dip2px(context, 14);
        // Centers the inner column inside whatever size this layout is given.
        setGravity(Gravity.CENTER);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(layout);

        FrameLayout iconViewContainer = new FrameLayout(context);
        LinearLayout.LayoutParams iconViewContainerParams = new LinearLayout.LayoutParams(containerWidth, containerHeight);
        iconViewContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconViewContainer.setLayoutParams(iconViewContainerParams);


        iconView = new ImageView(context);
        FrameLayout.LayoutParams iconViewParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
        iconViewParams.gravity = Gravity.CENTER;
        iconViewContainer.addView(iconView, iconViewParams);


        countView = new TextView(context);
        // Square badge, the round_number_length dimension on both sides, placed at the frame's
        // top-right.
        FrameLayout.LayoutParams countViewParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.round_number_length), getResources().getDimensionPixelOffset(R.dimen.round_number_length));
        countViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // Text sizes in this class are in scaled pixels, the unit TextView.setTextSize(float)
        // uses.
        countView.setTextSize(9);
        countView.setGravity(Gravity.CENTER);
        countView.setTextColor(getResources().getColor(R.color.white));
        countView.setBackgroundResource(R.drawable.purple_round_bg);
        // Added after the icon, so the FrameLayout draws the badge on top of it; it starts hidden
        // until setCountTV receives a positive count.
        iconViewContainer.addView(countView, countViewParams);
        countView.setVisibility(GONE);

        layout.addView(iconViewContainer);

        titleView = new TextView(context);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        titleView.setLayoutParams(titleViewParams);
        titleView.setTextColor(getResources().getColor(R.color.black_text_1));
        titleView.setTextSize(10);
        layout.addView(titleView);
    }

    public void setIconIVRes(int resId) {
        iconView.setImageResource(resId);
    }


    /**
     * set the content of count text view inside
     *
     * @param count 0 to hide the countTV
     */
    public void setCountTV(int count) {
        // Example: 5 shows "5" at size 9, 42 shows "42" at size 8, and 150 shows "99+" at size 7;
        // zero or a negative count hides the badge. Sizes shrink so longer text fits the fixed
        // square badge.
        if (count > 0) {
            if (count <= 9) {
                countView.setText(count + "");
                countView.setTextSize(9);
            } else if (count > 9 && count <= 99) {
                countView.setTextSize(8);
                countView.setText(count + "");
            } else {
                countView.setText("99+");
                countView.setTextSize(7);
            }
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    public void setTextTV(int resId) {
        // Takes a string resource id, not a number to display.
        titleView.setText(resId);
    }

    public void setTextTV(CharSequence charSequence) {
        titleView.setText(charSequence);
    }

}
