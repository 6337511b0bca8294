/*
 * Shows a vertical popup of category entries, with an "all" entry first, above an anchor view.
 * setCategories rebuilds the entries. A tap records the tapped entry, passes its category (null
 * for "all") to the subclass's onCategorySelected, then dismisses the popup. The highlight moves
 * only when resetSelection is called, which repaints the previous entry gray and the last tapped
 * one purple. setCategories must run first, because it sets the initial highlight.
 */
package cn.pritenia.Meiye.view.accessory;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.AccessoryCategory;
import cn.pritenia.Meiye.utils.Misc;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessoryMenu implements View.OnClickListener{

	/**
	 * Entry tapped most recently; previousSelected is the one currently painted purple.
	 */
	private TextView selectedView;
	private int menuWidth;
	private LinearLayout container;
	protected PopupWindow popupWindow;
	private Resources resources;
	private Activity mActivity;

	private List<AccessoryCategory> categories = new ArrayList<AccessoryCategory>();
	private TextView previousSelected;

	public AccessoryMenu(Activity activity) {
		mActivity = activity;
		init();
	}

	/**
	 * Copies the given list instead of keeping it. Each call resets both selection fields to the
	 * new "all" entry, and every row is full width and 32dp tall.
	 */
	public void setCategories(List<AccessoryCategory> categories) {
		this.categories.clear();
		this.categories.addAll(categories);
		container.removeAllViews();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Misc.dip2px(mActivity, 32));
		
		TextView allCategory = createCategoryView(null);
		selectedView = allCategory;
		container.addView(allCategory, params);
		previousSelected = allCategory;
		previousSelected.setTextColor(resources.getColor(R.color.main_purple));

		TextView category;
		for (AccessoryCategory accessoryCategory : this.categories) {
			category = createCategoryView(accessoryCategory);
			container.addView(category, params);
		}
	}

	private void init() {
		menuWidth = Misc.dip2px(mActivity, 90);
		resources = mActivity.getResources();

		container = new LinearLayout(mActivity);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundResource(R.drawable.popup_bg);
		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(menuWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(containerParams);

		popupWindow = new PopupWindow(container, menuWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false leaves each touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setContentView(container);
		popupWindow.setBackgroundDrawable(resources
				.getDrawable(R.color.transparent));
		popupWindow.setAnimationStyle(R.style.bottom_menu_animation);
	}

	public void showAbove(View parent) {
		// Measuring with spec 0 (UNSPECIFIED) gives the container's natural height before it is
		// shown, which y needs.
		container.measure(0, 0);

		// Example: a 60px-wide anchor at screen x = 100 with a 90px menu gives x = 100 - (90 - 60)
		// / 2 = 85, so both centers line up. A wider anchor makes the offset negative, and x moves
		// right.
		int parentWidth = parent.getWidth();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// 相对于 parent 水平居中
		int x = location[0] - (menuWidth - parentWidth) / 2;
		// 显示在 parent 上方
		int y = location[1] - container.getMeasuredHeight() - Misc.dip2px(mActivity, 5);
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	}

	private TextView createCategoryView(AccessoryCategory category) {
		TextView tv = new TextView(mActivity);
		tv.setTextColor(resources.getColor(R.color.gray_text_4));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setGravity(Gravity.CENTER);
		if (category != null) {
			tv.setText(category.getName());
			tv.setTag(category);
		} else {
			tv.setText(R.string.all);
		}
		// All entries share this id so that onClick's switch catches them; the tag, not the id,
		// tells them apart.
		tv.setId(R.id.accessory_category_id);
		tv.setOnClickListener(this);
		return tv;
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accessory_category_id:
			selectedView = (TextView) v;
			// The untagged "all" entry reports null.
			AccessoryCategory category = (v.getTag() != null && v.getTag() instanceof AccessoryCategory) ? (AccessoryCategory) v.getTag() : null;
			// The callback runs before dismiss and before any highlight change.
			onCategorySelected(category, v);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void resetSelection(){
		previousSelected.setTextColor(resources.getColor(R.color.gray_text_4));
		if (selectedView != null){
			selectedView.setTextColor(resources.getColor(R.color.main_purple));
			previousSelected = selectedView;
		}
	}
	
	public abstract void onCategorySelected(AccessoryCategory category, View view);

}
