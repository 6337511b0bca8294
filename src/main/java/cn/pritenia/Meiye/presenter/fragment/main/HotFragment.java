/*
 * Hosts the hot tab: a ViewPager with a single page showing HotTopicFragment, plus a tab view
 * whose selected state follows the current page. onCreate keeps the instance across configuration
 * changes and builds a page listener once. onCreateView attaches that listener and a new adapter
 * to each freshly created view, and onDestroyView detaches it. currentIndex records the page last
 * reported, so the listener changes the tab state only when the page really changes.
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
import android.view.ViewGroup;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.presenter.fragment.hot.HotTopicFragment;

public class HotFragment extends BaseTabFragment implements View.OnClickListener {
    private View tabView;
    private ViewPager viewPager;
    private HotPagerAdapter pagerAdapter;
    /**
     * Created lazily by the adapter and kept here, so every position, and each new adapter after
     * the view is rebuilt, gets the same instance.
     */
    private BaseFragment topicFragment;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int currentIndex = 0;


    public class HotPagerAdapter extends FragmentStatePagerAdapter {
        public HotPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 creates the topic page on first use; any other position falls through to the
         * same cached fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    if (topicFragment == null) {
                        topicFragment = new HotTopicFragment();
                    }
                    fragment = topicFragment;
                    break;
                case 1:
                default:
                    fragment = topicFragment;

            }
            return fragment;
        }

        @Override public int getCount() {
            // Only one page exists, so the pager requests only position 0.
            return 1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps topicFragment and mOnPageChangeListener across
        // configuration changes.
        setRetainInstance(true);
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Deselects the tab of the old page and selects the tab of the new one, and only
                // page 0 has a tab. For example, moving from 0 to 1 clears tabView and moving back
                // sets it again.
                if (currentIndex != position) {
                    switch (currentIndex) {
                        case 0:
                            tabView.setSelected(false);
                            break;
                        default:
                            break;
                    }
                    currentIndex = position;
                    switch (currentIndex) {
                        case 0:
                            tabView.setSelected(true);
                            break;
                        default:
                            break;
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inherited view must contain tab_1 and view_pager for the lookups below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tabView = view.findViewById(R.id.tab_1);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabView.setSelected(true);
        tabView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        // The child fragment manager makes the pages children of this fragment.
        pagerAdapter = new HotPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener object outlives this view, so it is removed from the old pager before a
        // rebuilt view adds it to a new one.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onClick(View v) {
        // tab_1 jumps back to the first page, and onPageSelected then marks the tab as selected if
        // the page actually changed.
        switch (v.getId()) {
            case R.id.tab_1:
                viewPager.setCurrentItem(0);
                break;
        }
    }
}
