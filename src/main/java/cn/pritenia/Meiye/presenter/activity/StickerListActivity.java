/*
 * Lets the user pick a sticker: after the sticker tags load, it builds one tab in the top strip
 * and one StickerListFragment page for each tag. Tabs and pages share positions, since tab i
 * carries i as its view tag and fragments.get(i) is page i of the pager. Tapping a tab moves the
 * pager, and the page-change listener then moves the highlight using currentIndex. A sticker
 * picked in any fragment is returned to the caller as the activity result, and the screen closes.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Sticker;
import cn.pritenia.Meiye.entity.TagDetail;
import cn.pritenia.Meiye.model.StickerApi;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.fragment.decoration.StickerListFragment;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import java.util.ArrayList;
import java.util.List;

public class StickerListActivity extends BaseActivity implements View.OnClickListener,SampleResponseListener1, StickerListFragment.StickerListener {

    private ViewPager viewPager;
    private LinearLayout topItemsContainer;
    private StickerPagerAdapter pagerAdapter;
    private LayoutInflater layoutInflater;
    private StickerApi stickerModel = new StickerApi();
    /**
     * Position of the highlighted tab; it starts at 0 to match the tab that onRequestSuccess marks
     * selected.
     */
    private int currentIndex = 0;
    /**
     * Backs the pager adapter and stays empty until the tags arrive, so the pager has no pages
     * before then.
     */
    private List<StickerListFragment> fragments = new ArrayList<>();


    @Override
    protected View getTopBarView() {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        topItemsContainer = (LinearLayout) findViewById(R.id.top_items_container);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        pagerAdapter = new StickerPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Reports to this activity's own listener methods; start, fail and finish do nothing, so a
        // failed load leaves no tabs and no pages.
        stickerModel.getStickerTags(0, 10, this);
    }


    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object data) {
        List<TagDetail> tags = (List<TagDetail>) data;
        for (int i = 0; i < tags.size(); i++) {
            TagDetail tag = tags.get(i);
            LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.sticker_top_item_layout, null);
            TextView textView = (TextView) itemLayout.findViewById(R.id.top_item_tv);
            textView.setText(tag.getTag_name());
            // The loop index is both the tab's view tag and its fragment's position in fragments,
            // which is what links a tab click to a page.
            itemLayout.setTag(i);
            itemLayout.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.default_top_bar_item_width), (int) getResources().getDimension(R.dimen.default_top_bar_height));
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            topItemsContainer.addView(itemLayout, lp);
            Bundle stickerlistArgs = new Bundle();
            // Each fragment gets its tag through its arguments under "StickerTagDetail"; the
            // listener is set on the instance instead.
            stickerlistArgs.putSerializable("StickerTagDetail", tag);
            StickerListFragment f = (StickerListFragment) Fragment.instantiate(this, StickerListFragment.class.getName(), stickerlistArgs);
            f.setListener(this);
            fragments.add(f);
            // The first tab starts highlighted to match currentIndex 0.
            if (i == 0) {
                itemLayout.setSelected(true);
            }
        }
        // The pager is refreshed only when at least one tag came back.
        if (tags.size() > 0) {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Moves the selected state from the old tab to the new one; missing children are
            // skipped.
            if (currentIndex != i) {
                View lastChild = topItemsContainer.getChildAt(currentIndex);
                if (lastChild != null) {
                    lastChild.setSelected(false);
                }
                currentIndex = i;
                View newChild = topItemsContainer.getChildAt(currentIndex);
                if (newChild != null) {
                    newChild.setSelected(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    public void onRequestFail(ResponseException responseException) {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Detaches the page listener so it no longer touches the tab strip after the activity is
        // destroyed.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tutorial_top_item:
                // Reads the position stored as the view tag in onRequestSuccess; the pager's
                // listener then updates the highlight.
                int index = (Integer) view.getTag();
                viewPager.setCurrentItem(index);
                break;
        }
    }

    /**
     * Serves pages straight from fragments, so its count grows only after tags load and
     * notifyDataSetChanged is called.
     */
    public class StickerPagerAdapter extends FragmentStatePagerAdapter {

        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return (Fragment) fragments.get(i);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker){
        Intent resultData = new Intent();
        // Returns the sticker under the key "Sticker" with RESULT_OK.
        resultData.putExtra("Sticker", sticker);
        setResult(RESULT_OK,resultData);
        finish();
    }

    protected SampleTopBar1 createTopBar() {

        SampleTopBar1 topBar = new SampleTopBar1(this) {

            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_cancel;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes without setResult, so the caller receives Android's default
                        // RESULT_CANCELED.
                        StickerListActivity.this.finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return StickerListActivity.this.getString(R.string.select_sticker);
            }

            @Override
            protected int getRightOperationIcon() {
                return 0;
            }

            @Override
            protected CharSequence getRightOperationText() {
                return null;
            }

            @Override
            protected View.OnClickListener getRightOperationClickListener() {
                return null;
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return null;
            }
        };
        // The top bar supplies no right-side icon, text or listener and hides its shadow line.
        topBar.setShadowLineVisibility(View.GONE);
        return topBar;
    }

}
