/*
 * Lets the user pick a hat from lists grouped by tag and hands the pick back to the calling
 * activity. onCreate sets up an empty pager and asks HatModel for the tags, with this activity as
 * the listener. onRequestSuccess then builds one top item and one HatListFragment per tag at the
 * same index. Tapping an item moves the pager, and a page change moves the highlight through
 * currentIndex, so the row and the pager stay in step. When a fragment reports a hat click, the
 * hat goes into the result intent and the activity closes.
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
import cn.pritenia.Meiye.entity.Hat;
import cn.pritenia.Meiye.entity.TagDetail;
import cn.pritenia.Meiye.model.HatModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.fragment.trend.HatListFragment;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import java.util.ArrayList;
import java.util.List;

public class HatListActivity extends BaseActivity implements View.OnClickListener, SampleResponseListener1, HatListFragment.OnHatClickListener
{
    /**
     * Loads the tag list asynchronously; the response comes back through this activity's
     * SampleResponseListener1 callbacks.
     */
    private HatModel                              tagModel           = new HatModel();

    /**
     * Index of the highlighted top item; it starts at 0 to match the first item that
     * onRequestSuccess marks selected.
     */
    private int                                   currentIndex       = 0;
    private LayoutInflater                        layoutInflater;
    private LinearLayout                          topItemsContainer;
    private ViewPager                             viewPager;
    private HatPagerAdapter                       pagerAdapter;
    /**
     * Pages for the adapter, filled only in onRequestSuccess; fragment i belongs to child i of
     * topItemsContainer.
     */
    private List<HatListFragment>                 fragments          = new ArrayList<HatListFragment>();

    private ViewPager.OnPageChangeListener        mOnPageChangeListener = new ViewPager.OnPageChangeListener()
                                                                  {
                                                                      @Override
                                                                      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                                                                      {

                                                                      }

                                                                      @Override
                                                                      public void onPageSelected(int position)
                                                                      {
                                                                          // Moves the selected state from the old item to the
                                                                          // new one; getChildAt gives null for an index with
                                                                          // no child, for example before the tags arrive,
                                                                          // hence the null checks.
                                                                          if (currentIndex != position)
                                                                          {
                                                                              View itemView = topItemsContainer.getChildAt(currentIndex);
                                                                              if (itemView != null)
                                                                              {
                                                                                  itemView.setSelected(false);
                                                                              }
                                                                              // Updated between the two lookups so that the second
                                                                              // lookup reads the newly selected child.
                                                                              currentIndex = position;
                                                                              View itemView2 = topItemsContainer.getChildAt(currentIndex);
                                                                              if (itemView2 != null)
                                                                              {
                                                                                  itemView2.setSelected(true);
                                                                              }
                                                                          }
                                                                      }

                                                                      @Override
                                                                      public void onPageScrollStateChanged(int state)
                                                                      {

                                                                      }
                                                                  };

    @Override
    protected View getTopBarView()
    {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        topItemsContainer = (LinearLayout) findViewById(R.id.top_items_container);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so nearby tag lists are
        // not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        // The adapter starts with zero pages; it reads the fragments list live, so it must be told
        // when that list grows.
        pagerAdapter = new HatPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Starts the request; pages appear only once onRequestSuccess runs.
        tagModel.loadTags(this);
    }

    /**
     * Builds a top bar with a cancel button that finishes without setting a result, the select-hat
     * title, and no right-side controls (0 icons, null text and null listeners).
     */
    protected SampleTopBar1 createTopBar()
    {
        SampleTopBar1 topBar = new SampleTopBar1(this) {

            @Override
            protected int getLeftButtonIcon()
            {
                return R.drawable.icon_cancel;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener()
            {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText()
            {
                return getResources().getString(R.string.select_hat);
            }

            @Override
            protected int getRightOperationIcon()
            {
                return 0;
            }

            @Override
            protected CharSequence getRightOperationText()
            {
                return null;
            }

            @Override
            protected View.OnClickListener getRightOperationClickListener()
            {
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
        topBar.setShadowLineVisibility(View.GONE);
        return topBar;
    }

    @Override
    public void onRequestStart()
    {

    }

    @Override
    public void onRequestSuccess(Object response)
    {
        // The cast assumes loadTags delivers a List of TagDetail; any other object throws
        // ClassCastException here.
        List<TagDetail> tags = (List<TagDetail>) response;

        // One top item and one page per tag
        for (int index = 0; index < tags.size(); index++)
        {
            TagDetail tagDetail = tags.get(index);
            LinearLayout topItemView = (LinearLayout) layoutInflater.inflate(R.layout.sample_top_item_layout, null);
            ((TextView) topItemView.findViewById(R.id.top_item_tv)).setText(tagDetail.getTag_name());
            // The tag carries the page index that onClick reads; for example, the third tag gets
            // tag 2 and opens page 2.
            topItemView.setTag(index);
            topItemView.setOnClickListener(this);
            // Each item has a fixed width and the top bar's height, both read from dimension
            // resources and truncated to whole pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.default_top_bar_item_width_small),
                    (int) getResources().getDimension(R.dimen.default_top_bar_height));
            topItemView.setOrientation(LinearLayout.VERTICAL);
            topItemsContainer.addView(topItemView, layoutParams);
            Bundle bundle = new Bundle();
            // Fragment.instantiate attaches this bundle as the new fragment's arguments, with the
            // tag stored under the key "TagDetail".
            bundle.putSerializable("TagDetail", tagDetail);
            HatListFragment fragment = (HatListFragment) Fragment.instantiate(this, HatListFragment.class.getName(), bundle);
            // The click listener is set on the instance rather than passed in the arguments.
            fragment.setOnHatClickListener(this);
            fragments.add(fragment);

            // Highlights the first item to match currentIndex 0 and the page shown first.
            if (index == 0)
            {
                topItemView.setSelected(true);
            }
        }

        // With an empty list the pager stays empty and is not refreshed.
        if (tags.size() > 0)
        {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }

    }

    @Override
    public void onRequestFail(ResponseException exception)
    {
        ToastUtil.showToastShort(this, exception.getResultMsg());

    }

    @Override
    public void onRequestFinish()
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Detaches the page listener that was added in onCreate.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            // Only views with the id sample_top_item switch pages; setCurrentItem then fires
            // onPageSelected, which moves the highlight.
            case R.id.sample_top_item:
                int pagerIndex = (Integer) v.getTag();
                viewPager.setCurrentItem(pagerIndex);
                break;

            default:
                break;
        }

    }

    /**
     * Serves pages straight from the fragments list; as a state adapter it may destroy pages
     * beyond the offscreen limit and save their state.
     */
    public class HatPagerAdapter extends FragmentStatePagerAdapter
    {

        public HatPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }

    /**
     * Returns the chosen hat to the caller under the key "Hat" with RESULT_OK, then closes the
     * picker.
     */
    @Override
    public void onHatClick(Hat hat)
    {
        Intent intent = new Intent();
        intent.putExtra("Hat", hat);
        setResult(RESULT_OK, intent);
        finish();
    }

}
