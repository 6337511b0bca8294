/*
 * Builds every screen's content view in code: a vertical LinearLayout with a top-bar slot above
 * the screen's own layout, which is found by a name derived from the class. Subclasses override
 * getTopBarView, often returning createBackTopBar, and can swap the bar later with updateTopBar.
 * layoutName is shared with BaseFragment, so activities and fragments follow the same naming rule.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

/**
 * Every screen: its top bar (from {@link #getTopBarView()}, none when null) above its own layout,
 * which is found by name: FooBarActivity shows R.layout.activity_foo_bar.
 */
public class BaseActivity extends FragmentActivity {

    private FrameLayout topBarSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBarSlot = new FrameLayout(this);
        root.addView(topBarSlot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // getIdentifier returns 0 when no layout has the name, which leaves only the bar;
        // AddressListActivity, for example, looks for activity_address_list.
        int layoutId = getResources().getIdentifier(layoutName(getClass(), "activity_", "Activity"), "layout", getPackageName());
        if (layoutId != 0) {
            View content = getLayoutInflater().inflate(layoutId, root, false);
            // Height 0 with weight 1 makes the content take all the height the bar leaves.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Called before setContentView and before any subclass code after super.onCreate, so an
        // override cannot yet use findViewById or fields set in its own onCreate.
        updateTopBar(getTopBarView());
        setContentView(root);
    }

    /**
     * @return the bar shown above the layout, or null for none
     */
    protected View getTopBarView() {
        return null;
    }

    /**
     * A bar with a back button that closes the screen, and the given title.
     */
    protected View createBackTopBar(final int titleRes) {
        // An anonymous SampleTopBar2 whose left button closes the screen; the right button gets
        // icon 0, text 0 and a null listener.
        return new SampleTopBar2(this) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_return;
            }

            @Override
            protected OnClickListener getLeftButtonClickListener() {
                return new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                // titleRes is read when the bar asks for its title, so it must be a string
                // resource id.
                return getString(titleRes);
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return 0;
            }

            @Override
            protected OnClickListener getRightButtonClickListener() {
                return null;
            }
        };
    }

    protected void updateTopBar(View topBar) {
        // Clearing first makes each call replace the bar, and passing null removes it.
        topBarSlot.removeAllViews();
        if (topBar != null) {
            topBarSlot.addView(topBar);
        }
    }

    /**
     * "prefix" plus the class's simple name without "suffix", in snake case.
     */
    public static String layoutName(Class<?> type, String prefix, String suffix) {
        String name = type.getSimpleName();
        // A name without the suffix is used whole: SettingsScreen gives activity_settings_screen.
        if (name.endsWith(suffix)) {
            name = name.substring(0, name.length() - suffix.length());
        }
        // An underscore goes only between a lowercase letter or digit and a capital, so a run of
        // capitals stays joined: URLListActivity gives activity_urllist.
        return prefix + name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }
}
