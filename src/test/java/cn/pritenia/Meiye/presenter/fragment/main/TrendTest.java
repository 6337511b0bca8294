/*
 * Drives the Trend tab of MainActivity under Robolectric, with one test for each of its five
 * pages: hairstyles, scarves, hats, accessories and glasses. Each test opens its page through
 * page(), waits through loaded() until the page's list holds the expected number of rows, then
 * taps a row or button. It then checks the activity or intent that follows, mostly by the title
 * carried in a Serializable extra. page() stores the MainActivity it builds in main, and later
 * calls such as follow(main, …) and started(main, …) read it, so every test must call page()
 * first.
 */
package cn.pritenia.Meiye.presenter.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.Accessory;
import cn.pritenia.Meiye.entity.Glasses;
import cn.pritenia.Meiye.entity.HairDetail;
import cn.pritenia.Meiye.entity.Hat;
import cn.pritenia.Meiye.entity.Scarf;
import cn.pritenia.Meiye.model.HairModel;
import cn.pritenia.Meiye.presenter.activity.GlassesListActivity;
import cn.pritenia.Meiye.presenter.activity.HairDetailActivity;
import cn.pritenia.Meiye.presenter.activity.MainActivity;
import cn.pritenia.Meiye.presenter.activity.ModellingActivity;
import cn.pritenia.Meiye.presenter.activity.ProductDisplayActivity;
import cn.pritenia.Meiye.presenter.fragment.trend.AccessoryListFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.HatListFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.ScarfListFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.TrendGlassesFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.TrendHairstyleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Trend tab's five walls, each opened from its tab. */
@RunWith(RobolectricTestRunner.class)
public class TrendTest extends StandInTest {

    /**
     * Set anew by each page() call. JUnit creates a new instance for every test method, so tests
     * never share it.
     */
    private MainActivity main;

    @Test
    public void glassesBrandsThenABrandsPairOpenTheTryOn() throws Exception {
        // The page's own top bar is expected to be hidden while the page sits inside the Trend
        // tab.
        TrendGlassesFragment brands = page(R.id.tab_5, TrendGlassesFragment.class);
        assertEquals(View.GONE, brands.getView().findViewById(R.id.top_bar).getVisibility());
        // The brands grid must list 3 brands. Row 0 is the first brand, and tapping it leads to
        // GlassesListActivity, reached from main.
        PullToRefreshAdapterViewBase<?> grid = loaded(brands, 3);
        tapRow(grid, 0);
        final GlassesListActivity pairs = follow(main, GlassesListActivity.class);
        // The brand's list reuses the recycler_view id. The cast is needed because findViewById
        // gives a plain View.
        final PullToRefreshAdapterViewBase<?> pairGrid = (PullToRefreshAdapterViewBase<?>) pairs.findViewById(R.id.recycler_view);
        idleUntil("the brand's glasses are listed", () -> rows(pairGrid).getCount() == 3);
        // Index 1 is the second pair of that brand, which must carry the title "眼镜 4".
        tapRow(pairGrid, 1);
        Intent tryOn = started(pairs, ModellingActivity.class);
        assertEquals("眼镜 4", ((Glasses) tryOn.getSerializableExtra("extra_glasses_detail")).getGlasses_title());
    }

    @Test
    public void aHatOpensTheTryOn() throws Exception {
        // The hat page lists 5 hats. Index 2 is the third, checked below as "帽子 3".
        PullToRefreshAdapterViewBase<?> grid = loaded(page(R.id.tab_3, HatListFragment.class), 5);
        tapRow(grid, 2);
        Intent tryOn = started(main, ModellingActivity.class);
        assertEquals("帽子 3", ((Hat) tryOn.getSerializableExtra("extra_hat_detail")).getHat_title());
    }

    @Test
    public void aScarfOpensTheTryOn() throws Exception {
        // Index 1 is the second of the 5 scarves, "围巾 2".
        PullToRefreshAdapterViewBase<?> grid = loaded(page(R.id.tab_2, ScarfListFragment.class), 5);
        tapRow(grid, 1);
        Intent tryOn = started(main, ModellingActivity.class);
        assertEquals("围巾 2", ((Scarf) tryOn.getSerializableExtra("extra_scarf_detail")).getScarf_title());
    }

    @Test
    public void accessoriesFilteredByCategoryOpenTheirProduct() throws Exception {
        AccessoryListFragment accessories = page(R.id.tab_4, AccessoryListFragment.class);
        final PullToRefreshAdapterViewBase<?> grid = loaded(accessories, 5);
        accessories.getView().findViewById(R.id.category_button).performClick();
        // popup() is checked for null first because the category popup may not exist yet when the
        // condition is first tested.
        idleUntil("the categories show", () -> popup() != null && withText(popup(), "项链") != null);
        click(popup(), "项链");
        // Choosing 项链 must shrink the list from 5 rows to the 2 necklaces.
        idleUntil("only necklaces are listed", () -> rows(grid).getCount() == 2);
        assertEquals("饰品 4", ((Accessory) rows(grid).getItem(1)).getProduct_title());
        // The filtered reload must also leave the pull-to-refresh list out of its refreshing
        // state.
        assertTrue(!grid.isRefreshing());

        tapRow(grid, 0);
        final ProductDisplayActivity product = follow(main, ProductDisplayActivity.class);
        // Row 0 of the filtered list opens a product page, whose title is compared once it has
        // loaded.
        idleUntil("its product shows", () -> "珍珠耳饰 白色 均码".equals(((TextView) product.findViewById(R.id.product_title)).getText().toString()));
    }

    @Test
    public void hairstyleWallOpensAStyleThatSharesAndIsTried() throws Exception {
        TrendHairstyleFragment wall = page(R.id.tab_1, TrendHairstyleFragment.class);
        assertEquals(View.GONE, wall.getView().findViewById(R.id.top_bar).getVisibility());
        // The hairstyle wall is a PullToRefreshListView with 2 rows. Its refreshable view serves
        // below as the parent for building a row.
        PullToRefreshListView list = (PullToRefreshListView) loaded(wall, 2);
        // Row 0 is built straight from the adapter with no recycled view. Clicking its second
        // thumbnail opens the style checked below as "发型 2".
        rows(list).getView(0, null, list.getRefreshableView()).findViewById(R.id.grid_thumb_item_2).performClick();
        final HairDetailActivity style = follow(main, HairDetailActivity.class);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so a non-null
        // value means the style's body has been loaded.
        idleUntil("the style is loaded", () -> shadowOf((android.webkit.WebView) style.findViewById(R.id.hairtyle_detail_body)).getLastLoadDataWithBaseURL() != null);

        style.findViewById(R.id.right_btn_frame).performClick();
        // The share button starts a chooser rather than a named activity, so no class is given
        // here and the action is checked instead.
        Intent chooser = started(style, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the style's title, a newline, then its link.
        assertEquals("发型 2\nhttp://m.beauty-app.example/node/2", share.getStringExtra(Intent.EXTRA_TEXT));

        style.findViewById(R.id.try_this_hairstyle).performClick();
        Intent tryOn = started(style, ModellingActivity.class);
        assertEquals("发型 2", ((HairDetail) tryOn.getSerializableExtra("extra_hairstyle_detail")).getHair_title());

        // A second detail screen is built from a copy of the first one's intent, with the style id
        // replaced by 999.
        HairDetailActivity unknown = Robolectric.buildActivity(HairDetailActivity.class, new Intent(style.getIntent()).putExtra("extra_hair_detail", "999")).setup().get();
        Recorder after = new Recorder();
        // The same detail request for 999 is made directly, and its result is taken before the
        // check below.
        new HairModel().getHairDetail(after, "999");
        after.result();
        // With no style for id 999, the try-on button must not be clickable.
        assertFalse(unknown.findViewById(R.id.try_this_hairstyle).isClickable());
    }

    /** Opens the Trend tab, then one of its pages by its tab. */
    private <F extends Fragment> F page(int tab, Class<F> type) {
        // setup() takes the activity through create, start and resume before any tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        // The main looper is idled after each click so that fragment transactions and posted work
        // finish before the pages are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pages are child fragments of TrendFragment, so the search goes through the activity's
        // fragments and then each TrendFragment's child manager. The first page of the requested
        // type is returned.
        for (Fragment tabFragment : main.getSupportFragmentManager().getFragments()) {
            if (tabFragment instanceof TrendFragment) {
                for (Fragment page : tabFragment.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return type.cast(page);
                    }
                }
            }
        }
        // Reached only when no page of that type has been added, which fails the test.
        throw new AssertionError("no page " + type);
    }

    private static PullToRefreshAdapterViewBase<?> loaded(Fragment page, final int count) throws InterruptedException {
        final PullToRefreshAdapterViewBase<?> list = (PullToRefreshAdapterViewBase<?>) page.getView().findViewById(R.id.recycler_view);
        // Needs page.getView() to be non-null, so the page must already be created, as page()
        // ensures.
        idleUntil("the page is listed", () -> rows(list).getCount() == count);
        return list;
    }
}
