/*
 * Shows orders in four ViewPager pages (all, unpaid, unreceived, uncommented), each an
 * OrderListFragment built for its ORDER_UI_TYPE, with four tab views kept in step with the page.
 * Tapping a tab moves the pager, and the page-change listener then moves the tab highlight and
 * records the index in currentIndex. An optional ORDER_UI_TYPE extra picks the starting page and
 * falls back to ALL. The listener is attached before the adapter is set and before the starting
 * page is chosen, so that initial jump also updates the tabs.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.presenter.fragment.order.OrderListFragment;
import cn.pritenia.Meiye.presenter.fragment.order.OrderListFragment.ORDER_UI_TYPE;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private View allTab;
    private View unpayTab;
    private View unreceivedTab;
    private View uncommentTab;
    /**
     * Index of the page whose tab is highlighted. It starts at 0 to match allTab being selected in
     * onCreate, and only onPageSelected changes it.
     */
    private int currentIndex = 0;
    private OrderPagerAdapter pagerAdapter;
    /**
     * Read from the intent when present, otherwise null until it is defaulted to ALL below.
     */
    private ORDER_UI_TYPE orderUiType;

    /**
     * Each fragment is created at most once per activity instance, lazily in
     * OrderPagerAdapter.getItem, and then reused.
     */
    private OrderListFragment allFragment;
    private OrderListFragment unpayFragment;
    private OrderListFragment unreceivedFragment;
    private OrderListFragment uncommentFragment;

    @Override
    protected View getTopBarView() {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("INTENT_extra_order_ui_type")) {
            // The enum arrives as a Serializable extra, for example the UNRECEIVED value sent by
            // PayResultActivity.
            orderUiType = (ORDER_UI_TYPE) getIntent().getSerializableExtra("INTENT_extra_order_ui_type");
        }

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                // Un-highlights the old tab, then highlights the new one. Example: from page 0, a
                // swipe to page 2 deselects allTab, sets currentIndex to 2 and selects
                // unreceivedTab. Reselecting the current page changes nothing.
                if (currentIndex != position) {
                    switch (currentIndex) {
                        case 0:
                            allTab.setSelected(false);
                            break;
                        case 1:
                            unpayTab.setSelected(false);
                            break;
                        case 2:
                            unreceivedTab.setSelected(false);
                            break;
                        case 3:
                            uncommentTab.setSelected(false);
                            break;
                    }

                    currentIndex = position;
                    switch (currentIndex) {
                        case 0:
                            allTab.setSelected(true);
                            break;
                        case 1:
                            unpayTab.setSelected(true);
                            break;
                        case 2:
                            unreceivedTab.setSelected(true);
                            break;
                        case 3:
                            uncommentTab.setSelected(true);
                            break;
                    }
                }
            }
        };

        allTab = findViewById(R.id.order_all);
        unpayTab = findViewById(R.id.order_unpay);
        unreceivedTab = findViewById(R.id.order_unreceived);
        uncommentTab = findViewById(R.id.order_uncomment);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 3 keeps the three pages besides the visible one attached, so all four order
        // lists stay alive while switching.
        viewPager.setOffscreenPageLimit(3);

        // The first tab is highlighted by hand because currentIndex starts at 0 and selecting page
        // 0 again does not trigger the listener.
        allTab.setSelected(true);
        allTab.setOnClickListener(this);
        unpayTab.setOnClickListener(this);
        unreceivedTab.setOnClickListener(this);
        uncommentTab.setOnClickListener(this);

        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // A missing or null extra falls back to ALL, so the switch below always has a case to
        // take.
        if (orderUiType == null) {
            orderUiType = ORDER_UI_TYPE.ALL;
        }

        // The enum order maps onto the tab and page order 0–3. For a value other than ALL,
        // setCurrentItem fires onPageSelected, which moves the highlight off allTab.
        switch (orderUiType) {
            case ALL:
                viewPager.setCurrentItem(0);
                break;
            case UNPAY:
                viewPager.setCurrentItem(1);
                break;
            case UNRECEIVED:
                viewPager.setCurrentItem(2);
                break;
            case UNCOMMENT:
                viewPager.setCurrentItem(3);
                break;
        }

    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Serves the four order pages. getCount is fixed at 4, and any index from 3 up falls into the
     * last branch and returns the uncommented list.
     */
    public class OrderPagerAdapter extends FragmentStatePagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // A fragment is kept in its activity field after it is first made, so later calls for
            // the same index return the same instance.
            Fragment fragment = null;
            if (i == 0) {
                if (allFragment == null)
                    allFragment = new OrderListFragment(ORDER_UI_TYPE.ALL);
                fragment = allFragment;
            } else if (i == 1) {
                if (unpayFragment == null)
                    unpayFragment = new OrderListFragment(ORDER_UI_TYPE.UNPAY);
                fragment = unpayFragment;
            } else if (i == 2) {
                if (unreceivedFragment == null)
                    unreceivedFragment = new OrderListFragment(ORDER_UI_TYPE.UNRECEIVED);
                fragment = unreceivedFragment;
            } else {
                if (uncommentFragment == null)
                    uncommentFragment = new OrderListFragment(ORDER_UI_TYPE.UNCOMMENT);
                fragment = uncommentFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    @Override
    public void onClick(View v) {
        // The tabs only move the pager; the highlight change is left to the page-change listener,
        // so tapping and swiping go through the same path.
        switch (v.getId()) {
            case R.id.order_all:
                viewPager.setCurrentItem(0);
                break;
            case R.id.order_unpay:
                viewPager.setCurrentItem(1);
                break;
            case R.id.order_unreceived:
                viewPager.setCurrentItem(2);
                break;
            case R.id.order_uncomment:
                viewPager.setCurrentItem(3);
                break;
        }
    }

    protected SampleTopBar2 createTopBar() {
        return new SampleTopBar2(this) {

            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_return;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OrderListActivity.this.finish();

                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return OrderListActivity.this.getString(R.string.my_order);
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return 0;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return null;
            }
        };
    }
}
