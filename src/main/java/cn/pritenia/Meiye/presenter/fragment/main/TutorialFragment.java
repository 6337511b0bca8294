/*
 * Shows one tutorial page per tag fetched from TutorialApi, with a row of tag buttons above a
 * ViewPager. onActivityCreated wires the pager to an adapter that reads the shared
 * tutorialFragments list, then requests the tags. onRequestSuccess rebuilds both the button row
 * and that list from the response and refreshes the adapter. Button clicks move the pager by the
 * index stored in each button's tag, and the page listener moves the highlight by child index, so
 * row position i and page i must stay aligned.
 */
package cn.pritenia.Meiye.presenter.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.TutorialTagDetail;
import cn.pritenia.Meiye.model.TutorialApi;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.fragment.tutorial.BaseTutorialFragment;
import cn.pritenia.Meiye.utils.Misc;

import java.util.ArrayList;
import java.util.List;

public class TutorialFragment extends BaseTabFragment implements View.OnClickListener, SampleResponseListener1 {

    private LinearLayout topItemsContainer;
    private ViewPager viewPager;

    private TutorialPagerAdapter pagerAdapter;

    private TutorialApi tagLoader = new TutorialApi();

    private LayoutInflater layoutInflater;

    /**
     * Index of the highlighted button in topItemsContainer, kept equal to the pager position.
     */
    private int currentIndex = 0;

    /**
     * Backing list for the adapter. It starts empty, so the pager shows no pages until the tags
     * arrive.
     */
    private List<BaseTutorialFragment> tutorialFragments = new ArrayList<>();

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (currentIndex != position) {
                // getChildAt returns null for an index outside the row, for example before any
                // tags have loaded, hence the null checks.
                View oldView = topItemsContainer.getChildAt(currentIndex);
                if (oldView != null) oldView.setSelected(false);
                currentIndex = position;
                View newView = topItemsContainer.getChildAt(currentIndex);
                if (newView != null) newView.setSelected(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutInflater = LayoutInflater.from(getActivity());
        topItemsContainer = (LinearLayout) getView().findViewById(R.id.top_items_container);
        viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        pagerAdapter = new TutorialPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Comes last because onRequestSuccess uses layoutInflater, topItemsContainer and
        // pagerAdapter, which are all set above.
        tagLoader.getTutorialTags(this);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object object) {
        // Clears the old buttons and pages first, so a repeated response replaces the earlier ones
        // instead of appending to them.
        tutorialFragments.clear();
        topItemsContainer.removeAllViews();
        List<TutorialTagDetail> detailList = (List<TutorialTagDetail>) object;
        TutorialTagDetail tagDetail;
        for (int i = 0; i < detailList.size(); ++i) {
            tagDetail = detailList.get(i);
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.tutorial_top_item_layout, null);
            ((TextView) layout.findViewById(R.id.tutorial_top_item_tv)).setText(tagDetail.getTutorial_tag_name());
            // onClick passes this loop index to setCurrentItem, which ties button i to page i.
            layout.setTag(i);
            layout.setOnClickListener(this);
            // Each button is sized to a width of 80 passed through Misc.dip2px and the default
            // top-bar height from resources.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Misc.dip2px(getContext(), 80), (int) getResources()
                    .getDimension(R.dimen.default_top_bar_height));
            layout.setOrientation(LinearLayout.VERTICAL);
            topItemsContainer.addView(layout, layoutParams);
            //为每一个add一个Fragment
            Bundle args = new Bundle();
            args.putSerializable("TutorialTagDetail", tagDetail);
            // Each page is a BaseTutorialFragment that receives its tag detail as a Serializable
            // argument under TutorialTagDetail.
            Fragment fragment = BaseTutorialFragment.instantiate(getActivity(), BaseTutorialFragment.class.getName(), args);
            tutorialFragments.add((BaseTutorialFragment) fragment);
            // Only the first button starts highlighted, matching the page that setCurrentItem(0)
            // shows below.
            if (i == 0) {
                layout.setSelected(true);
            }
        }
        // For a list of three tags, the adapter then reports getCount 3 and the pager moves to the
        // first tag's page.
        if (detailList.size() > 0) {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onRequestFail(ResponseException ex) {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutorial_top_item:
                // The tag is the Integer set in onRequestSuccess, unboxed here to the page index.
                int position = (int) v.getTag();
                viewPager.setCurrentItem(position);
                break;
        }
    }

    public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for the position rather than creating a new one; the
            // position must be below tutorialFragments.size().
            return tutorialFragments.get(position);
        }

        @Override
        public int getCount() {
            return tutorialFragments.size();
        }
    }
}
