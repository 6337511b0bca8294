/*
 * Hosts five trend pages in a ViewPager with a matching row of five tab buttons, and keeps the two
 * in sync in both directions: a tab click moves the pager, and the page-change listener moves the
 * highlight. The nested adapter creates each page fragment lazily and caches it in a field of this
 * fragment. It also wires the scarf and hat lists back here, so their item clicks open
 * ModellingActivity with the chosen item as an extra. Because the instance is retained, the cached
 * pages and the listener outlive activity re-creation while the views are rebuilt in onCreateView.
 */
package cn.pritenia.Meiye.presenter.fragment.main;

import android.content.Intent;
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
import cn.pritenia.Meiye.entity.Hat;
import cn.pritenia.Meiye.entity.Scarf;
import cn.pritenia.Meiye.presenter.activity.ModellingActivity;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.AccessoryListFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.HatListFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.ScarfListFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.TrendGlassesFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.TrendHairstyleFragment;

public class TrendFragment extends BaseTabFragment implements View.OnClickListener, HatListFragment.OnHatClickListener, ScarfListFragment.OnScarfClickListener{

    ViewPager viewPager;
    TrendPagerAdapter pagerAdapter;
    /**
     * Position of the highlighted tab, 0 to 4; the page listener reads it to know which button to
     * unselect.
     */
    private int currentIndex = 0;

    private View tab1View, tab2View, tab3View, tab4View, tab5View;

    private BaseFragment scarfListFragment;
    private BaseFragment hatListFragment;
    private BaseFragment accessoryListFragment;
    private BaseFragment glassesFragment;
    private BaseFragment hairstyleFragment;

    ViewPager.OnPageChangeListener mOnPageChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this object, and with it the cached page fragments and the listener built below,
        // across activity re-creation; only the views are recreated.
        setRetainInstance(true);

        // Built once here rather than in onCreateView, so the same instance can be removed again
        // in onDestroyView.
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Does nothing when the reported page equals currentIndex. Otherwise the old
                // button is unselected before currentIndex moves. For example, swiping from 1 to 3
                // clears tab2View and then selects tab4View.
                if(currentIndex != position){
                    switch (currentIndex){
                        case 0: tab1View.setSelected(false); break;
                        case 1: tab2View.setSelected(false); break;
                        case 2: tab3View.setSelected(false); break;
                        case 3: tab4View.setSelected(false); break;
                        case 4: tab5View.setSelected(false); break;
                    }
                    currentIndex = position;
                    switch (currentIndex){
                        case 0: tab1View.setSelected(true); break;
                        case 1: tab2View.setSelected(true); break;
                        case 2: tab3View.setSelected(true); break;
                        case 3: tab4View.setSelected(true); break;
                        case 4: tab5View.setSelected(true); break;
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
        View v = super.onCreateView(inflater, container, savedInstanceState);

        tab1View = v.findViewById(R.id.tab_1);
        tab2View = v.findViewById(R.id.tab_2);
        tab3View = v.findViewById(R.id.tab_3);
        tab4View = v.findViewById(R.id.tab_4);
        tab5View = v.findViewById(R.id.tab_5);

        viewPager = (ViewPager)v.findViewById(R.id.view_pager);
        // A limit of 4 with 5 pages keeps every page alive once created, so switching tabs does
        // not destroy a page.
        viewPager.setOffscreenPageLimit(4);

        // Set by hand because the page listener ignores a selection equal to currentIndex, which
        // is 0 here.
        tab1View.setSelected(true);
        currentIndex = 0;
        tab1View.setOnClickListener(this);
        tab4View.setOnClickListener(this);
        tab2View.setOnClickListener(this);
        tab3View.setOnClickListener(this);
        tab5View.setOnClickListener(this);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);

        // Uses the child fragment manager so the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new TrendPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A retained instance had its currentIndex set back to 0 above, with the tab and page.
        viewPager.setCurrentItem(0);

        return v;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Detaches the listener from the old pager, so the retained instance does not stay
        // registered on a discarded view.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onClick(View v) {
        // Buttons map to pages in order, tab_1 to page 0 through tab_5 to page 4. The highlight
        // then follows through onPageSelected rather than being set here.
        switch (v.getId()){
            case R.id.tab_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tab_4:
                viewPager.setCurrentItem(3);
                break;
            case R.id.tab_5:
                viewPager.setCurrentItem(4);
                break;
        }
    }

    @Override
    public void onHatClick(Hat hat) {
        // Called by the hat list that getItem sets up. The Hat goes in as an extra under
        // extra_hat_detail, which compiles only because Hat is Serializable or Parcelable.
        Intent intent = new Intent(getActivity(), ModellingActivity.class);
        intent.putExtra("extra_hat_detail", hat);
        startActivity(intent);
    }

    @Override
    public void onScarfClick(Scarf scarf) {
        // Same path as onHatClick, with the scarf stored under extra_scarf_detail.
        Intent intent = new Intent(getActivity(), ModellingActivity.class);
        intent.putExtra("extra_scarf_detail", scarf);
        startActivity(intent);
    }

    /**
     * Inner rather than static, so getItem can read and fill the outer fragment's cache fields and
     * pass TrendFragment.this as the click listener.
     */
    public class TrendPagerAdapter extends FragmentStatePagerAdapter {
        public TrendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page order is 0 hairstyle, 1 scarves, 2 hats, 3 accessories, and any other position
            // glasses. Each page is made once and reused, so an adapter rebuilt after view
            // re-creation hands back the same instances. The click listener is set only when a
            // list is first created.
            if(position == 0){
                if(hairstyleFragment == null)hairstyleFragment = new TrendHairstyleFragment();
                return hairstyleFragment;
            }
            else if(position == 1){
                if(scarfListFragment == null){
                    scarfListFragment = new ScarfListFragment();
                    ((ScarfListFragment)scarfListFragment).setOnScarfClickListener(TrendFragment.this);
                }
                return scarfListFragment;
            }
            else if(position == 2){
                if(hatListFragment == null){
                    hatListFragment = new HatListFragment();
                    ((HatListFragment)hatListFragment).setOnHatClickListener(TrendFragment.this);
                }
                return hatListFragment;
            }
            else if(position == 3){
                if(accessoryListFragment == null)accessoryListFragment = new AccessoryListFragment();
                return accessoryListFragment;
            }
            else {
                if(glassesFragment == null)glassesFragment = new TrendGlassesFragment();
                return glassesFragment;
            }
        }

        @Override
        public int getCount() {
            // Fixed at five to match the five tab buttons and the five cases in the page listener.
            return 5;
        }
    }
}
