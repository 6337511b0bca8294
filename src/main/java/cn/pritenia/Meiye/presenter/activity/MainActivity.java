/*
 * Hosts the four main tabs in a TabSwitcherFragment, with one TabController per tab that creates,
 * shows and hides that tab's fragment in tab_container. Both the launch intent and later intents
 * can pick a tab through the "INTENT_extra_switch_tab" extra, once the tabs are registered. The
 * Back key needs two presses within three seconds to leave the app.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.presenter.fragment.main.BaseTabFragment;
import cn.pritenia.Meiye.presenter.fragment.main.HotFragment;
import cn.pritenia.Meiye.presenter.fragment.main.MyMeiyeFragment;
import cn.pritenia.Meiye.presenter.fragment.main.TabSwitcherFragment;
import cn.pritenia.Meiye.presenter.fragment.main.TrendFragment;
import cn.pritenia.Meiye.presenter.fragment.main.TutorialFragment;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
    private TabSwitcherFragment                  tabSwitcher;
    /**
     * Time of the last Back press in milliseconds; 0 means no recent press.
     */
    private long lastBackPressTime =0;

    @Override
    protected View getTopBarView()
    {
        return createTopBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its switcher back from the fragment manager and fills it again.
        tabSwitcher = (TabSwitcherFragment) getSupportFragmentManager().findFragmentById(R.id.tab_switcher);
        if (tabSwitcher == null) {
            tabSwitcher = (TabSwitcherFragment) Fragment.instantiate(this, TabSwitcherFragment.class.getName(), null);
            getSupportFragmentManager().beginTransaction().add(R.id.tab_switcher, tabSwitcher, null).commit();
        }

        // Tab indices 0 to 3 are the only values that handleIntent accepts.
        tabSwitcher.addTab(0, new TabController<HotFragment>(MainActivity.this, "HotFragment", HotFragment.class, null));
        tabSwitcher.addTab(1, new TabController<TrendFragment>(MainActivity.this, "TrendFragment", TrendFragment.class,
                null));
        tabSwitcher.addTab(2, new TabController<TutorialFragment>(MainActivity.this, "TutorialFragment", TutorialFragment.class, null));
        tabSwitcher.addTab(3, new TabController<MyMeiyeFragment>(MainActivity.this, "MyMeiyeFragment", MyMeiyeFragment.class, null));

        // Runs after the tabs are added, so updateTab can find them.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent)
    {
        // A missing extra or a value outside 0 to 3 leaves the current tab unchanged.
        if (intent != null && intent.hasExtra("INTENT_extra_switch_tab"))
        {
            int switchTab = intent.getIntExtra("INTENT_extra_switch_tab", 0);
            switch (switchTab)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                    tabSwitcher.updateTab(switchTab);
                    break;

                default:
                    break;
            }
        }
    }

    protected SampleTopBar1 createTopBar()
    {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result=true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // A second back press within three seconds ends the process
                long currentTime=System.currentTimeMillis();
                // First press at time t stores t; a second press at t+2000 exits, while one at
                // t+3500 shows the toast again and stores the new time. Starting from 0, the first
                // press always shows the toast.
                if (currentTime-lastBackPressTime<3000L)
                {
                    lastBackPressTime=0;
                    MainActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0); 
                }else
                {
                    lastBackPressTime=System.currentTimeMillis() ;
                    ToastUtil.showToastShort(MainActivity.this, R.string.press_exit_app);
                }
                break;
            default:
                // Keys other than Back keep their default handling.
                result=super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                break;

        }
    }

    /**
     * Creates its tab fragment on first selection, then shows and hides it on later switches. T is
     * only bounded by Fragment, but the instance is cast to BaseTabFragment, so a class that does
     * not extend it throws ClassCastException.
     */
    public static class TabController<T extends Fragment> implements TabSwitcherFragment.TabCallback
    {
        private final MainActivity activity;
        private final String       mTag;
        private final Class<T>     fragmentClass;
        private final Bundle       mArgs;
        private BaseTabFragment            tabFragment;

        public TabController(MainActivity activity, String tag, Class<T> tabClass, Bundle args)
        {
            this.activity = activity;
            mTag = tag;
            fragmentClass = tabClass;
            mArgs = args;
            // Drop a fragment left over under the same tag
            tabFragment = (BaseTabFragment) this.activity.getSupportFragmentManager().findFragmentByTag(mTag);
            // A detached fragment found under the tag is kept in tabFragment, and onTabSelected
            // only shows it later.
            if (tabFragment != null && tabFragment.isDetached() == false)
            {
                FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
                ft.detach(tabFragment);
                ft.remove(tabFragment);
                ft.commit();
                // Run now, before the restored fragment would build its views and pages again.
                this.activity.getSupportFragmentManager().executePendingTransactions();
                // Cleared so the next selection builds a fresh fragment.
                tabFragment = null;
            }
        }

        @Override
        public void onTabSelected()
        {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            if (tabFragment == null)
            {
                // Added under mTag, which is how the constructor finds it after the activity is
                // recreated.
                tabFragment = (BaseTabFragment) Fragment.instantiate(activity, fragmentClass.getName(), mArgs);
                ft.add(R.id.tab_container, tabFragment, mTag);
            }
            else
            {
                ft.show(tabFragment);
            }
            ft.commit();
            // commit is asynchronous, so the fragment may not be added yet when it receives this
            // callback.
            tabFragment.onTabSelected();
        }

        @Override
        public void onTabDeselected()
        {
            // A tab that was never selected has no fragment, so there is nothing to hide.
            if (tabFragment != null)
            {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.hide(tabFragment);
                ft.commit();
                tabFragment.onTabDeselected();
            }

        }

        @Override
        public void onTabReselected()
        {
            // Passes the reselect on to the fragment only if it exists.
            if (tabFragment != null)
            {
                tabFragment.onTabReselected();
            }

        }

    }
}
