/*
 * An abstract bottom sheet built on PopupWindow: a subclass supplies an optional title, a list of
 * menu items and an optional cancel item, and the constructor builds all views from them at once.
 * The popup fills the whole window, where a CustomRelativeLayout holds a ScrollView pinned to the
 * bottom. The ScrollView contains a bordered block with the title and divider-separated items and,
 * below it, a separate bordered cancel block. showMenu anchors the popup and slides the ScrollView
 * up, while dismiss only starts a slide-down animation whose end handler performs the real
 * PopupWindow dismissal. Taps outside the ScrollView, the back key and key presses on the content
 * layout all route into that animated dismiss.
 */
package cn.pritenia.Meiye.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.utils.Misc;

import java.util.ArrayList;
import java.util.List;

public abstract class BottomMenu extends PopupWindow {

    /**
     * Full-window root of the popup; it also carries the touch-outside and back-key handling.
     */
    private CustomRelativeLayout contentLayout;

    private ScrollView scrollView;

    /**
     * Copy of the subclass's items, filled once in init.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    private Activity mActivity;


    private Resources resources;
    /**
     * The end of hideAnimation is what actually closes the popup, so it must keep its listener;
     * showAnimation has none.
     */
    private Animation hideAnimation, showAnimation;

    public BottomMenu(Activity activity, AttributeSet attrs, int defStyleAttr) {
        super(activity, attrs, defStyleAttr);
        mActivity = activity;
        // init calls getTitle, getMenuItems and getCancelItem here, inside the superclass
        // constructor. At that point a subclass's own field initializers and constructor body have
        // not run yet, so these methods must not depend on them.
        init();
    }

    public BottomMenu(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
    }

    public BottomMenu(Activity activity) {
        this(activity, null);
    }

    private void init() {
        resources = mActivity.getResources();

        long duration = resources.getInteger(R.integer.popup_window_animation_duration);

        // Both slides move only vertically, by the ScrollView's own height. Hide goes from its
        // place (0) to one full height below, and show goes from one height below back to 0, both
        // over the same resource duration.
        hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);

        showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);

        hideAnimation.setDuration(duration);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //must call super method to dismiss when hideAnimation finished!
                BottomMenu.super.dismiss();
            }
        });
        showAnimation.setDuration(duration);


        // Focusable lets the popup window receive key events, which the back handling in
        // CustomRelativeLayout relies on.
        setFocusable(true);
        contentLayout = new CustomRelativeLayout(mActivity);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key-down while showing starts the dismiss; returning false leaves the event
                // unconsumed for other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
                    dismiss();
                }
                return false;
            }
        });
        contentLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.bottom_menu_bg));
        scrollView = new ScrollView(mActivity);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Registers the ScrollView as the area the touch logic measures against; it is added to
        // the layout only at the end of init, and the touch checks need it set only by the time
        // events arrive.
        contentLayout.setChildView(scrollView);
        LinearLayout contentViewGroup = new LinearLayout(mActivity);
        contentViewGroup.setOrientation(LinearLayout.VERTICAL);
        contentViewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout itemsContainer = new LinearLayout(mActivity);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams itemsContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side margins of 10dp and a 5dp gap below the item block; the cancel block uses the same
        // sides with a 5dp top and 10dp bottom margin.
        itemsContainerParams.leftMargin = Misc.dip2px(mActivity, 10);
        itemsContainerParams.rightMargin = Misc.dip2px(mActivity, 10);
        itemsContainerParams.bottomMargin = Misc.dip2px(mActivity, 5);

        itemsContainer.setLayoutParams(itemsContainerParams);
        itemsContainer.setBackgroundResource(R.drawable.stroke_white);
        // init title
        if (!TextUtils.isEmpty(getTitle())) {
            // A null or empty title adds no title row, but the divider above the first item is
            // still added when there are items.
            TextView titleView = createTitleView(getTitle());
            itemsContainer.addView(titleView);
        }

        // init content
        ArrayList<MenuItem> items = getMenuItems();
        // A null or empty list adds no divider and no items, leaving the block with at most the
        // title.
        if (items != null && items.size() > 0) {
            // line
            View line = new View(mActivity, null);
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Misc.dip2px(mActivity, 1)));
            line.setBackgroundColor(resources.getColor(R.color.gray_line_setting));
            itemsContainer.addView(line);

            menuItems.addAll(items);
            // Dividers go only between items: n items give one line above the first and n-1
            // between them. For example, 3 items produce 4 lines and none after the last.
            for (int i = 0; i < menuItems.size(); i++) {
                MenuItem bottomMenuItem = menuItems.get(i);
                TextView item = createItemView(bottomMenuItem);
                itemsContainer.addView(item);
                // line
                if (i < menuItems.size() - 1) {
                    line = new View(mActivity, null);
                    line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Misc.dip2px(mActivity, 1)));
                    line.setBackgroundColor(resources.getColor(R.color.gray_line_setting));
                    itemsContainer.addView(line);
                }
            }
        }
        contentViewGroup.addView(itemsContainer);

        // cancel button
        MenuItem cancelItem = getCancelItem();
        // A null cancel item omits the whole cancel block.
        if (cancelItem != null) {
            LinearLayout cancelItemContainer = new LinearLayout(mActivity);
            cancelItemContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams cancelItemContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelItemContainerParams.leftMargin = Misc.dip2px(mActivity, 10);
            cancelItemContainerParams.rightMargin = Misc.dip2px(mActivity, 10);
            cancelItemContainerParams.topMargin = Misc.dip2px(mActivity, 5);
            cancelItemContainerParams.bottomMargin = Misc.dip2px(mActivity, 10);

            cancelItemContainer.setLayoutParams(cancelItemContainerParams);
            cancelItemContainer.setBackgroundResource(R.drawable.stroke_white);

            TextView cancelItemView = createItemView(cancelItem);
            cancelItemContainer.addView(cancelItemView);

            contentViewGroup.addView(cancelItemContainer);
        }

        scrollView.addView(contentViewGroup);
        // The ScrollView is the layout's sole child and fills its width; the BOTTOM gravity below
        // pins it to the bottom edge of the full-height popup.
        contentLayout.addView(scrollView);

        contentLayout.setGravity(Gravity.BOTTOM);
        setContentView(contentLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Matching the parent in both directions makes the popup cover the window, so the area
        // above the sheet also receives touches and routes them to the outside-tap dismissal.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.bottom_menu_animation);

    }

    private TextView createTitleView(String title) {
        TextView titleTV = new TextView(mActivity);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.bottom_menu_item_height));
        titleTV.setLayoutParams(params);
        titleTV.getPaint().setTextSize(resources.getDimension(R.dimen.default_size));
        titleTV.setText(title);
        titleTV.setTextColor(mActivity.getResources().getColor(R.color.black_text_1));
        titleTV.setGravity(Gravity.CENTER);
        return titleTV;
    }

    private TextView createItemView(final MenuItem bottomMenuItem) {
        MenuItem item = bottomMenuItem;
        TextView itemView = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.bottom_menu_item_height));
        itemView.setLayoutParams(params);
        itemView.getPaint().setTextSize(resources.getDimension(R.dimen.default_size));
        itemView.setText(item.getTitle());
        itemView.setGravity(Gravity.CENTER);
        itemView.setSingleLine(true);
        itemView.setEllipsize(TextUtils.TruncateAt.END);

        // The item's own listener is attached as is, so tapping an item does not close the menu; a
        // listener that should close it must call dismiss itself.
        itemView.setOnClickListener(item.getClickListener());

        // Colors by type: NORMAL uses main_purple and REPRESENT uses red_dark. DANGER falls
        // through into default, so it and any unknown type end with black_text_2.
        switch (item.getType()) {
            case MenuItem.DANGER:
                itemView.setTextColor(resources.getColor(R.color.black_text_2));
            default:
                itemView.setTextColor(resources.getColor(R.color.black_text_2));
                break;
            case MenuItem.NORMAL:
                itemView.setTextColor(mActivity.getResources().getColor(R.color.main_purple));
                break;
            case MenuItem.REPRESENT:
                itemView.setTextColor(mActivity.getResources().getColor(R.color.red_dark));
                break;
        }
        return itemView;
    }

    public void showMenu() {
        // The anchor is the first child of the activity view with id content_view, so the hosting
        // activity's layout must contain that id with at least one child when this is called.
        showAtLocation(((ViewGroup) mActivity.findViewById(R.id.content_view)).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Clearing first drops any slide still running on the ScrollView before the show slide
        // starts.
        scrollView.clearAnimation();
        scrollView.startAnimation(showAnimation);
    }

    public abstract String getTitle();

    public abstract ArrayList<MenuItem> getMenuItems();

    public abstract MenuItem getCancelItem();

    @Override
    public void dismiss() {
        // The window closes only when hideAnimation ends. Until then isShowing stays true, so a
        // repeated call restarts the slide from the top.
        scrollView.clearAnimation();
        scrollView.startAnimation(hideAnimation);
    }

    /**
     * A menu entry that is not changed after construction; type selects the text color in
     * createItemView, and the constructor always overwrites the NORMAL default.
     */
    public static class MenuItem {
        private int type = NORMAL;

        public static final int NORMAL = 0x02;
        public static final int DANGER = 0x01;
        public static final int REPRESENT = 0x03;

        private String title;
        private View.OnClickListener clickListener;

        public MenuItem(int type, String title, View.OnClickListener clickListener) {
            this.type = type;
            this.title = title;
            this.clickListener = clickListener;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }
    }

    /**
     * Root layout that turns a touch starting and ending outside childView into a dismissal, and
     * turns the back key into a dismissal while the popup shows. It is an inner class so it can
     * reach the enclosing menu's dismiss and isShowing.
     */
    public class CustomRelativeLayout extends RelativeLayout {

        public CustomRelativeLayout(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            // 请注意，如果不这样去写，下面的 dispatchKeyEvent() 和 onKeyDown() 都不会执行
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
        }

        /**
         * Set on each ACTION_DOWN by onInterceptTouchEvent and read on ACTION_UP by onTouchEvent,
         * linking the two halves of one gesture.
         */
        private boolean touchedInside = false;
        private ScrollView childView;

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean result;
            if (childView != null) {
                int action = ev.getAction();
                int[] childLocationOnScreen = new int[2];
                // Raw event coordinates are on the screen, as the child's location is.
                int eventX = (int) ev.getRawX();
                int eventY = (int) ev.getRawY();
                int childWidth = childView.getWidth();
                int childHeight = childView.getHeight();
                if (action == MotionEvent.ACTION_DOWN) {
                    childView.getLocationOnScreen(childLocationOnScreen);
                    // A down strictly inside the child's screen rectangle is left to the child. A
                    // down outside it or on its edge is intercepted, so the rest of the gesture
                    // comes to this layout's onTouchEvent.
                    if (eventX > childLocationOnScreen[0] && eventX < childLocationOnScreen[0] + childWidth && eventY > childLocationOnScreen[1] && eventY < childLocationOnScreen[1] + childHeight) {
                        touchedInside = true;
                        result = false;
                    } else {
                        touchedInside = false;
                        result = true;
                    }
                } else {
                    // Moves and ups after a down get the default interception.
                    result = super.onInterceptTouchEvent(ev);
                }
            } else {
                result = super.onInterceptTouchEvent(ev);
            }
            return result;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean result;
            if (childView != null) {
                int action = event.getAction();
                int[] childLocationOnScreen = new int[2];
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();
                int childWidth = childView.getWidth();
                int childHeight = childView.getHeight();
                // Only an up in a gesture that began outside can dismiss, and only if it also
                // lands outside the child's bounds or on their edge; other events get the default
                // handling.
                if (action == MotionEvent.ACTION_UP) {
                    if (!touchedInside) {
                        childView.getLocationOnScreen(childLocationOnScreen);
                        if (eventX <= childLocationOnScreen[0] || eventX >= childLocationOnScreen[0] + childWidth || eventY <= childLocationOnScreen[1] || eventY >= childLocationOnScreen[1] + childHeight) {
                            BottomMenu.this.dismiss();
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        result = super.onTouchEvent(event);
                    }
                } else {
                    result = super.onTouchEvent(event);
                }
            } else {
                result = super.onTouchEvent(event);
            }
            return result;
        }

        public void setChildView(ScrollView childView) {
            this.childView = childView;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean result;
            // While showing, the back key dismisses for every key action, down and up alike, and
            // is consumed; when not showing it falls to the default dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (BottomMenu.this.isShowing()) {
                    BottomMenu.this.dismiss();
                    result = true;
                } else {
                    result = super.dispatchKeyEvent(event);
                }
            } else {
                result = super.dispatchKeyEvent(event);
            }
            return result;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean result;
            // Same back handling as dispatchKeyEvent, for a key-down that reaches this view's own
            // handler.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (BottomMenu.this.isShowing()) {
                    BottomMenu.this.dismiss();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
            return result;
        }
    }
}
