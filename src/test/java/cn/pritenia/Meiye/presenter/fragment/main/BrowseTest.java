/*
 * Covers the Hot and Tutorial tabs of MainActivity against served test data. The Hot test pages
 * the topic list by calling HotTopicFragment's pull-up handler directly, opens the first topic,
 * checks its share text, and checks that tapping a glasses item starts the try-on with that item.
 * The Tutorial test maps each tag page to its list through the tag in the page fragment's
 * arguments, then checks that a tapped tutorial opens WebViewActivity. allFragments supplies the
 * fragments both tests search, including those one level down in child fragment managers.
 */
package cn.pritenia.Meiye.presenter.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.Glasses;
import cn.pritenia.Meiye.entity.Tutorial;
import cn.pritenia.Meiye.entity.TutorialTagDetail;
import cn.pritenia.Meiye.presenter.activity.MainActivity;
import cn.pritenia.Meiye.presenter.activity.ModellingActivity;
import cn.pritenia.Meiye.presenter.activity.TopicActivity;
import cn.pritenia.Meiye.presenter.activity.WebViewActivity;
import cn.pritenia.Meiye.presenter.fragment.hot.HotTopicFragment;
import cn.pritenia.Meiye.presenter.fragment.tutorial.BaseTutorialFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Hot and Tutorial tabs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends StandInTest {

    @Test
    public void hotTopicsPageOpenTheirItemsAndShare() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PullToRefreshListView topics = (PullToRefreshListView) main.findViewById(R.id.recycler_view);
        // The Hot tab is shown at start, and its first page holds ten topics.
        idleUntil("the first page is listed", () -> rows(topics).getCount() == 10);
        // HotTopicFragment can sit inside a tab fragment, so child fragments are searched too; the
        // last match is kept, and no match leaves hot null.
        HotTopicFragment hot = null;
        for (Fragment f : allFragments(main)) {
            hot = f instanceof HotTopicFragment ? (HotTopicFragment) f : hot;
        }
        // The pull-up handler is called directly instead of simulating a drag; the next page adds
        // two topics, for twelve rows in all.
        hot.onPullUpToRefresh(topics);
        idleUntil("the next page is added", () -> rows(topics).getCount() == 12);

        tapRow(topics, 0);
        final TopicActivity topic = follow(main, TopicActivity.class);
        idleUntil("its items show", () -> withText(topic.getWindow().getDecorView(), "眼镜 1") != null);
        topic.findViewById(R.id.right_btn_frame).performClick();
        // The share button starts an intent whose EXTRA_INTENT holds the actual share; its text is
        // the topic title, a newline, then the topic's link.
        Intent share = shadowOf(topic).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春季发型新趋势\nhttp://m.beauty-app.example/node/1", share.getStringExtra(Intent.EXTRA_TEXT));
        // Clicking the item's text must start ModellingActivity with that Glasses object
        // serialized under extra_glasses_detail.
        click(topic.getWindow().getDecorView(), "眼镜 1");
        Intent tryOn = started(topic, ModellingActivity.class);
        assertEquals("眼镜 1", ((Glasses) tryOn.getSerializableExtra("extra_glasses_detail")).getGlasses_title());
    }

    @Test
    public void tutorialTagsArePagesOfTheirTutorials() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final LinearLayout tags = (LinearLayout) main.findViewById(R.id.top_items_container);
        // Two tags become two views in the tag row; the second reads 妆容 and is clicked to switch
        // pages.
        idleUntil("the tags are pages", () -> tags.getChildCount() == 2);
        assertEquals("妆容", ((TextView) tags.getChildAt(1).findViewById(R.id.tutorial_top_item_tv)).getText().toString());
        tags.getChildAt(1).performClick();
        final List<PullToRefreshListView> pages = new ArrayList<PullToRefreshListView>();
        for (Fragment f : allFragments(main)) {
            if (f instanceof BaseTutorialFragment) {
                TutorialTagDetail tag = (TutorialTagDetail) f.getArguments().getSerializable("TutorialTagDetail");
                // The page whose argument tag is 发型 is inserted at index 0 and any other page is
                // appended, so that page is first whatever order the fragment manager lists them
                // in.
                pages.add("发型".equals(tag.getTutorial_tag_name()) ? 0 : pages.size(), (PullToRefreshListView) f.getView().findViewById(R.id.recycler_view));
            }
        }
        assertEquals(2, pages.size());
        // Each page lists two tutorials; the second row of the page at index 1 is tapped and must
        // open WebViewActivity with a url ending in /tutorial/4.
        idleUntil("each page lists its tutorials", () -> rows(pages.get(0)).getCount() == 2 && rows(pages.get(1)).getCount() == 2);
        assertEquals("教程 3", ((Tutorial) rows(pages.get(1)).getItem(0)).getTutorial_title());
        tapRow(pages.get(1), 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(true, web.getStringExtra("url").endsWith("/tutorial/4"));
    }

    /**
     * Idles first so pending transactions commit, then flattens the activity's fragments and, one
     * level down, each one's child fragments; null top-level entries are skipped, and a null child
     * list is passed over.
     */
    private static List<Fragment> allFragments(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> all = new ArrayList<Fragment>();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab != null) {
                all.add(tab);
                if (tab.getChildFragmentManager().getFragments() != null) {
                    all.addAll(tab.getChildFragmentManager().getFragments());
                }
            }
        }
        return all;
    }
}
