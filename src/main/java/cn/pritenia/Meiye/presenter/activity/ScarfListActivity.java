/*
 * Shows scarf tags as a row of tab items above a ViewPager and returns the scarf the user picks to
 * the caller. onCreate wires the pager to ScarfPagerAdapter, whose pages come from the shared
 * fragments list. It then asks ScarfApi for the tags, with this activity as listener. On success
 * each TagDetail yields one inflated top item tagged with its index and one ScarfListFragment
 * carrying the tag, so item i and page i always match. Tapping an item moves the pager, and the
 * page listener moves the highlight. A scarf click from any fragment becomes the activity result
 * before it finishes.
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
import cn.pritenia.Meiye.entity.Scarf;
import cn.pritenia.Meiye.entity.TagDetail;
import cn.pritenia.Meiye.model.ScarfApi;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.fragment.trend.ScarfListFragment;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import java.util.ArrayList;
import java.util.List;

public class ScarfListActivity extends BaseActivity implements View.OnClickListener,SampleResponseListener1,ScarfListFragment.OnScarfClickListener{

    private LayoutInflater layoutInflater;
    private ViewPager viewPager;
    private LinearLayout topItemsContainer;
    private ScarfPagerAdapter pagerAdapter;
    /**
     * Used once, in onCreate, to fetch the tag list.
     */
    private ScarfApi scarfModel =new ScarfApi();
    /**
     * Index of the top item currently highlighted; it starts at 0 to match item 0, which is
     * selected when the tabs are built.
     */
    private int currentIndex = 0;
    /**
     * The pager adapter reads this list directly, so any addition must be followed by
     * notifyDataSetChanged before the pager can see it.
     */
    private List<ScarfListFragment> fragments = new ArrayList<>();

    @Override
    protected View getTopBarView() {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutInflater = LayoutInflater.from(this);
        topItemsContainer = (LinearLayout)findViewById(R.id.top_items_container);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tags does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);

        // The adapter is set before any tags exist, so the pager starts with a count of 0 until
        // onRequestSuccess fills the list.
        pagerAdapter = new ScarfPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The request is sent last because the success callback uses the inflater, container,
        // adapter and pager assigned above.
        scarfModel.getScarfTags(this);
    }
    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object result) {

        // The listener contract hands back an Object; a result that is not a List of TagDetail
        // fails here with a ClassCastException.
        List<TagDetail> scarfTags = (List<TagDetail>) result;

        for(int i=0;i<scarfTags.size();i++){
            TagDetail t = scarfTags.get(i);
            // The item is inflated without a parent; its size comes from the layout params passed
            // to addView below.
            LinearLayout topItem = (LinearLayout)layoutInflater.inflate(R.layout.sample_top_item_layout,null);
            ((TextView)topItem.findViewById(R.id.top_item_tv)).setText(t.getTag_name());
            // The loop index stored as the tag is what onClick reads back to choose the matching
            // page.
            topItem.setTag(i);
            topItem.setOnClickListener(this);
            // Dimension resources are floats and are truncated to whole pixels; each tab uses the
            // small item width and the top bar height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.default_top_bar_item_width_small),(int)getResources().getDimension(R.dimen.default_top_bar_height));
            topItem.setOrientation(LinearLayout.VERTICAL);
            topItemsContainer.addView(topItem,lp);

            Bundle bundle = new Bundle();
            // The tag travels in the fragment's arguments under the key "TagDetail", so whatever
            // reads those arguments needs the same key.
            bundle.putSerializable("TagDetail",t);
            ScarfListFragment f = (ScarfListFragment) ScarfListFragment.instantiate(this,ScarfListFragment.class.getName(),bundle);
            // The click listener is set on the instance, not in the arguments bundle.
            f.setOnScarfClickListener(this);
            fragments.add(f);
            // Selecting item 0 here matches currentIndex's starting value, so the first
            // page-change callback deselects the right item.
            if(i==0){
                topItem.setSelected(true);
            }
        }

        // With an empty tag list nothing is added and the pager stays empty. With three tags there
        // are three items, three pages, and page 0 shown.
        if(scarfTags.size()>0){
            pagerAdapter.notifyDataSetChanged();
            // If the pager is already at 0, no page-selected event may follow, which is why item 0
            // was highlighted directly in the loop.
            viewPager.setCurrentItem(0);
        }

    }

    @Override
    public void onRequestFail(ResponseException exception) {
        ToastUtil.showToastShort(this, exception.getResultMsg());
    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate, so the pager no longer calls into this activity once it
        // is destroyed.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Taps from the inflated tabs match this case only if their root view carries this id.
            case R.id.sample_top_item:
                // The tag is always an Integer set in onRequestSuccess, so the unboxing cast holds
                // for these items.
                int position = (Integer)v.getTag();
                viewPager.setCurrentItem(position);
                break;
        }
    }

    // Keeps the selected state of the top items in sync with the current page
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: with currentIndex 0, selecting page 2 deselects child 0, stores 2 and
            // selects child 2. Selecting the current page again changes nothing. The null checks
            // skip indexes that have no tab.
            if(currentIndex != position) {
                View preItem = topItemsContainer.getChildAt(currentIndex);
                if(preItem != null){
                    preItem.setSelected(false);
                }

                currentIndex = position;
                View postItem = topItemsContainer.getChildAt(currentIndex);
                if(postItem != null) {
                    postItem.setSelected(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    protected SampleTopBar1 createTopBar(){
        SampleTopBar1 topbar = new SampleTopBar1(this) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_cancel;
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
                return getResources().getString(R.string.select_scarf);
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
            protected OnClickListener getRightOperationClickListener() {
                return null;
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected OnClickListener getRightButtonClickListener() {
                return null;
            }
        };

        // The shadow line under the bar is hidden, presumably so the tab row sits directly below
        // it.
        topbar.setShadowLineVisibility(View.GONE);
        return topbar;
    }

    /**
     * A non-static inner class, so it shares the activity's fragments list instead of holding its
     * own copy of the pages.
     */
    public class ScarfPagerAdapter extends FragmentStatePagerAdapter{

        public ScarfPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onScarfClick(Scarf scarf) {
            Intent intent = new Intent();
            // The caller reads the chosen scarf from the result intent under the key "Scarf".
            intent.putExtra("Scarf",scarf);
            setResult(RESULT_OK, intent);
            finish();

    }
}
