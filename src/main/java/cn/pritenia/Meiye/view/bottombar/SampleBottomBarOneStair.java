/*
 * Hosts a single row of bottom-bar buttons. Every constructor path ends in init, which inflates
 * the bar layout into this view and finds the row. addItem then appends one inflated item with an
 * icon, a label and a click listener.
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
import cn.pritenia.Meiye.utils.Misc;

public class SampleBottomBarOneStair extends RelativeLayout {

	public SampleBottomBarOneStair(Context context) {
		this(context, null);
	}

    /**
     * Passes defStyleAttr 0, so the one- and two-argument constructors reach init through the
     * three-argument one.
     */
    public SampleBottomBarOneStair(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SampleBottomBarOneStair(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SampleBottomBarOneStair(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

	private LayoutInflater inflater;
	private LinearLayout firstStair;

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.sample_bottombar_one_stairs, this, true);
		
		firstStair = (LinearLayout) findViewById(R.id.bottomtool_first_stair);
	}

	/**
	 * With weightSum true, the item gets zero width and weight 1, so n such items split the row
	 * equally. With false, it gets a fixed 50dp width. Items go left to right in call order.
	 */
	public void addItem(int icon, int text, int textColor, OnClickListener l, boolean weightSum) {
		View v = inflater.inflate(R.layout.bottomtool_item_big_container, null);
		LinearLayout.LayoutParams params;
		if (weightSum){
			params = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
		}else{
			params = new LinearLayout.LayoutParams(Misc.dip2px(getContext(), 50), RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		
		((ImageView) v.findViewById(R.id.bottomtool_item_icon))
				.setImageResource(icon);
		TextView textView = (TextView) v.findViewById(R.id.bottomtool_item_text);
		textView.setText(text);
		// A color id of zero or below keeps the layout's text color.
		if (textColor > 0){
			textView.setTextColor(getResources().getColor(textColor));
		}
		v.setOnClickListener(l);

		firstStair.addView(v, params);
	}

}
