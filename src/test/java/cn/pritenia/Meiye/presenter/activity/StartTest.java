/*
 * Drives the app from its launcher entry to the main screen in one Robolectric test: the first
 * launch shows a splash, then a five-page guide whose last page's button starts MainActivity, and
 * a second launch starts MainActivity by itself after the same delay. The test then walks the five
 * bottom tabs, recreates the main screen, and checks the double back press that ends the app. Time
 * moves only when the paused main looper is idled, so each delay is stepped with idleFor.
 * assertStarted consumes the next started intent, so its calls must follow the order in which
 * activities are started.
 */
package cn.pritenia.Meiye.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.Topic;
import cn.pritenia.Meiye.presenter.fragment.main.HotFragment;
import cn.pritenia.Meiye.presenter.fragment.main.MyMeiyeFragment;
import cn.pritenia.Meiye.presenter.fragment.main.TabSwitcherFragment;
import cn.pritenia.Meiye.presenter.fragment.main.TrendFragment;
import cn.pritenia.Meiye.presenter.fragment.main.TutorialFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTest {

    @Test
    public void launcherShowsGuideOnceThenMainTabsWork() throws Exception {
        // The splash is visible right after setup, before any time has passed on the main looper.
        Activity launcher = launch();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.splash_port).getVisibility());
        // Advances the main looper clock by 1.6 s so that posts delayed up to then run and the
        // guide replaces the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        ViewPager guide = (ViewPager) launcher.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Five guide pages, with one indicator child per page in welcome_point_ll.
        assertEquals(5, guide.getAdapter().getCount());
        assertEquals(5, ((LinearLayout) launcher.findViewById(R.id.welcome_point_ll)).getChildCount());
        guide.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        View useNow = null;
        // The pager keeps more than one page as children, so every child is scanned and the last
        // visible use_now_button is kept; if none is visible, useNow stays null and the click
        // below fails with a NullPointerException.
        for (int i = 0; i < guide.getChildCount(); i++) {
            View button = guide.getChildAt(i).findViewById(R.id.use_now_button);
            useNow = button.getVisibility() == View.VISIBLE ? button : useNow;
        }
        useNow.performClick();
        assertStarted(launcher, MainActivity.class);

        // The second launch in the same test gets no guide: after the same 1.6 s it starts
        // MainActivity with no click.
        Activity second = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.VISIBLE, second.findViewById(R.id.splash_port).getVisibility());
        assertStarted(second, MainActivity.class);

        // MainActivity is built anew rather than from the started intent; idling commits its
        // fragment transactions before the tab checks.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_tab_1).isSelected());
        assertShown(main, HotFragment.class);
        PullToRefreshListView topics = (PullToRefreshListView) main.findViewById(R.id.recycler_view);
        // The list inside PullToRefreshListView wraps its adapter in a HeaderViewListAdapter, so
        // the topic adapter is unwrapped to count and read rows without the header row; it is
        // final so the wait condition can read it.
        final ListAdapter served = ((HeaderViewListAdapter) topics.getRefreshableView().getAdapter()).getWrappedAdapter();
        idleUntil("the served topics are listed", () -> served.getCount() == 10);
        assertEquals("春季发型新趋势", ((Topic) served.getItem(0)).getTopic_title());
        main.findViewById(R.id.main_tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.findViewById(R.id.main_tab_1).isSelected());
        assertTrue(main.findViewById(R.id.main_tab_2).isSelected());
        assertShown(main, TrendFragment.class);
        main.findViewById(R.id.main_tab_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, TutorialFragment.class);
        main.findViewById(R.id.main_tab_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, MyMeiyeFragment.class);
        // The middle tab shows no fragment; it starts ModellingActivity instead, so the check is
        // on the started intent.
        main.findViewById(R.id.main_tab_3).performClick();
        assertStarted(main, ModellingActivity.class);

        // Turned, the screen keeps one tab bar, on the first tab.
        FragmentActivity turned = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Restored fragments come back through the fragment manager, so every fragment it holds is
        // counted, not only the one in the tab container.
        int switchers = 0;
        for (android.support.v4.app.Fragment f : turned.getSupportFragmentManager().getFragments()) {
            switchers += f instanceof TabSwitcherFragment ? 1 : 0;
        }
        assertEquals(1, switchers);
        assertShown(turned, HotFragment.class);

        // The first back press only shows the press_exit_app toast; the activity stays open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.press_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // One second passes, inside the three-second window named in the failure message below, so
        // the next press counts as the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        SecurityManager previous = System.getSecurityManager();
        // The replacement manager turns System.exit into a SecurityException carrying the status,
        // so the JVM keeps running and status 0 can be checked; the empty checkPermission lets
        // every other check pass, including restoring the previous manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("a second back press within 3 s ends the app");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The first press left the activity open, so finish must have run during the second press
        // before its exit call threw.
        assertTrue(main.isFinishing());
    }

    /**
     * Starts the activity that the manifest's launcher intent names.
     */
    private Activity launch() throws ClassNotFoundException {
        // The launch intent comes from the package manager, so the test follows the manifest's
        // launcher entry; a package without one fails at assertNotNull.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("cn.pritenia.Meiye");
        assertNotNull(intent);
        // asSubclass throws ClassCastException if the named class is not an Activity; setup() then
        // runs create, start and resume with the launch intent attached.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // activity started from that activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    private static void assertShown(FragmentActivity activity, Class<?> fragment) {
        // Starts from what findFragmentById reports for tab_container, then prefers the last
        // fragment in that container that is not hidden, since the tabs share the container and
        // the others are hidden; null list entries are skipped.
        android.support.v4.app.Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.tab_container);
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.tab_container && !f.isHidden()) {
                shown = f;
            }
        }
        // If no fragment is found at all, shown is null and getClass throws.
        assertEquals(fragment, shown.getClass());
    }
}
