/*
 * Builds a dialog with a title row, an optional content area and a left/right button pair, all
 * from one inflated layout. Subclasses supply the content area through getContentView, which init
 * calls once during construction. The setters only change text, colors and click handling. Text
 * and color ids of zero or below are ignored, so the layout's defaults stay.
 */
package cn.pritenia.Meiye.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;

public abstract class SampleDialog extends Dialog {

	private FrameLayout titleContainer;
	private FrameLayout contentContainer;
	private View titleDivider;
	private TextView titleText;
	private TextView contentText;
	private TextView leftButton;
	private TextView rightButton;
	private View buttonDivider;

	protected Context context;

	public SampleDialog(Context context) {
		super(context, R.style.sample_dialog);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sample_dialog_layout, null);
		titleContainer = (FrameLayout) dialogLayout.findViewById(R.id.sample_dialog_title_container);
		titleDivider = dialogLayout.findViewById(R.id.sample_dialog_title_divide);
		contentContainer = (FrameLayout) dialogLayout.findViewById(R.id.sample_dialog_content_container);
		
		titleText = (TextView) titleContainer.findViewById(R.id.sample_dialog_title_default_tv);
		contentText = (TextView) contentContainer.findViewById(R.id.sample_dialog_default_content_tv);
		
		// This runs inside the super constructor, before any subclass field initializers, so a
		// subclass's getContentView can only use state already available then.
		View view = getContentView();
		if (view != null){
			// Drops the layout's default content text view so only the subclass view fills the
			// container. In the params, -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
			contentContainer.removeAllViews();
			contentContainer.addView(view, new  FrameLayout.LayoutParams(-1, -2));
			titleDivider.setVisibility(View.VISIBLE);
		}else{
			// With no custom view, the content area and its divider stay hidden until
			// setContentText gets a positive id.
			contentContainer.setVisibility(View.GONE);
			titleDivider.setVisibility(View.GONE);
		}
		
		leftButton = (TextView) dialogLayout.findViewById(R.id.sample_dialog_default_button_1);
		rightButton = (TextView) dialogLayout.findViewById(R.id.sample_dialog_default_button_2);
		buttonDivider = dialogLayout.findViewById(R.id.sample_dialog_default_button_dividing_line);
		super.setContentView(dialogLayout);
	}

	public void setTitleText(int titleID, int colorID) {
		if (titleID > 0) {
			titleText.setText(titleID);
		}
		if (colorID > 0) {
			titleText.setTextColor(context.getResources().getColor(colorID));
		}
	}

	public void setContentText(int contentID, int colorID) {
		if (contentID > 0) {
			contentContainer.setVisibility(View.VISIBLE);
			titleDivider.setVisibility(View.VISIBLE);
			contentText.setText(contentID);
		}

		if (colorID > 0) {
			contentText.setTextColor(context.getResources().getColor(colorID));
		}
	}

	/**
	 * An empty or null label keeps the layout's text. Clicks call listener1 with which = 0 and
	 * listener2 with which = 1, each passing this dialog, so one listener can serve both buttons.
	 * Nothing here dismisses the dialog.
	 */
	public void setButtons(String btn1, int colorID1,
			final android.content.DialogInterface.OnClickListener listener1,
			String btn2, int colorID2, final android.content.DialogInterface.OnClickListener listener2) {
		if (!TextUtils.isEmpty(btn1)) {
			leftButton.setText(btn1);
		}
		if (colorID1 > 0) {
			leftButton.setTextColor(context.getResources().getColor(colorID1));
		}
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener1.onClick(SampleDialog.this, 0);
			}

		});

		if (!TextUtils.isEmpty(btn2)) {
			rightButton.setText(btn2);
		}
		if (colorID2 > 0) {
			rightButton.setTextColor(context.getResources().getColor(colorID2));
		}
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener2.onClick(SampleDialog.this, 1);
			}

		});
	}

	public void setButtonsByRes(int btn1, int colorID1,
			final android.content.DialogInterface.OnClickListener listener1,
			int btn2, int colorID2, final android.content.DialogInterface.OnClickListener listener2) {
		// A non-positive id becomes "", which setButtons reads as keeping the default label. For
		// example, btn1 = 0 leaves the left text as it is but still installs listener1.
		setButtons(btn1 > 0 ? context.getString(btn1) : "", colorID1, listener1, 
				btn2 > 0 ? context.getString(btn2) : "", colorID2, listener2);
	}

	public abstract View getContentView();

	public void hideTitle() {
		titleContainer.setVisibility(View.GONE);
	}

}
