/*
 * Hosts a bottom bar with two rows. All constructor paths reach init, which inflates the layout
 * into this view and finds both rows. The first row holds two fixed slots from the layout, each
 * made visible and filled by its own setter. The second row grows by one item per addItem call.
 */
package cn.pritenia.Meiye.view.bottombar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;

public class SampleBottomBarTwoStairs extends RelativeLayout {

	public SampleBottomBarTwoStairs(Context context) {
		this(context, null);
	}

    /**
     * Passes defStyleAttr 0, so the shorter constructors reach init through the three-argument
     * one.
     */
    public SampleBottomBarTwoStairs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SampleBottomBarTwoStairs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SampleBottomBarTwoStairs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

	private LayoutInflater inflater;
	private LinearLayout firstStair;
	private LinearLayout secondStair;

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.sample_bottombar_two_stairs, this, true);
		
		firstStair = (LinearLayout) findViewById(R.id.bottomtool_first_stair);
		secondStair = (LinearLayout) findViewById(R.id.bottomtool_second_stair);
	}

	/**
	 * Each item gets weight 1 and zero width, so three items each take a third of the row. The
	 * icon is set as a background, not an image source, so it stretches to the icon view's bounds.
	 */
	public void addItem(int icon, int text, OnClickListener l) {
		View v = inflater.inflate(R.layout.bottomtool_item_small_container,
				null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;

		// addView without params keeps these, so the weight still applies.
		v.setLayoutParams(params);
		v.findViewById(R.id.bottomtool_item_icon).setBackgroundResource(icon);
		((TextView) v.findViewById(R.id.bottomtool_item_text)).setText(text);
		v.setOnClickListener(l);

		secondStair.addView(v);
	}

	/**
	 * Makes the first slot visible and sets its icon and label. The listener goes on the inner
	 * content view, so taps elsewhere in the slot do not reach l.
	 */
	public void setFirstStairFirstTool(int icon, int text, OnClickListener l) {
		RelativeLayout first_stair_first_tool = (RelativeLayout) firstStair
				.findViewById(R.id.first_stair_first_tool);
		first_stair_first_tool.setVisibility(View.VISIBLE);
		first_stair_first_tool.findViewById(R.id.first_stair_first_tool_content)
				.setOnClickListener(l);
		((ImageView) first_stair_first_tool.findViewById(R.id.tool_icon_1))
				.setImageResource(icon);
		((TextView) first_stair_first_tool.findViewById(R.id.tool_text_1))
				.setText(text);
	}

	/**
	 * Does the same for the second slot, using that slot's own view ids.
	 */
	public void setFirstStairSecondTool(int icon, int text, OnClickListener l) {
		RelativeLayout first_stair_second_tool = (RelativeLayout) firstStair
				.findViewById(R.id.first_stair_second_tool);
		first_stair_second_tool.setVisibility(View.VISIBLE);
		first_stair_second_tool.findViewById(
				R.id.first_stair_second_tool_content).setOnClickListener(l);
		((ImageView) first_stair_second_tool.findViewById(R.id.tool_icon_2))
				.setImageResource(icon);
		((TextView) first_stair_second_tool.findViewById(R.id.tool_text_2))
				.setText(text);
	}

}
