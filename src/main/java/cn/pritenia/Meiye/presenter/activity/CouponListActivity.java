/*
 * Shows coupons on three ViewPager pages (active, used, expired) under three tabs, and each tab
 * shows a count. Clicking a tab changes the pager page, and the page listener moves the selected
 * state between tabs while tracking currentIndex. The pager adapter creates each
 * CouponListFragment lazily and registers this activity as its callback. Fragments then report
 * their counts through onCountChanged, which reformats the matching tab label. An optional intent
 * extra picks the starting page, and ACTIVE is used when it is absent.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.coupon.Coupon;
import cn.pritenia.Meiye.presenter.fragment.CouponListFragment;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

public class CouponListActivity extends BaseActivity
implements View.OnClickListener, CouponListFragment.CouponListener{
	
	/**
	 * Index of the page whose tab is highlighted; it starts at 0 to match activeTab being selected
	 * in onCreate.
	 */
	private int currentIndex = 0;

	private ViewPager viewPager;
	
	/**
	 * Starting page taken from the intent; it stays null when the extra is absent until the
	 * default is applied below.
	 */
	private CouponListFragment.COUPON_UI_TYPE uiType;
	
	private View activeTab;
	
	private TextView activeCountText;
	
	private View usedTab;
	
	private TextView usedCountText;
	
	private View expiredTab;
	
	private TextView expiredCountText;
	
	private CouponListFragment activeFragment;
	
	private CouponListFragment usedFragment;
	
	private CouponListFragment expiredFragment;
	
	private CouponPagerAdapter pagerAdapter;
	
	@Override
	protected View getTopBarView() {
		return buildTopBar();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().hasExtra("INTENT_extra_coupon_ui_type")) {
			uiType = (CouponListFragment.COUPON_UI_TYPE)getIntent().getSerializableExtra("INTENT_extra_coupon_ui_type");
		}
		
		// The listener is assigned to the field declared further down and is registered on the
		// pager only after the tab views it touches have been found.
		mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int i) {}

			@Override
			public void onPageScrolled(int i, float v, int i1) {}

			@Override
			public void onPageSelected(int i) {
				// The old tab is deselected before the new one is selected, so only one tab shows
				// as selected; going from page 0 to page 2 deselects activeTab and selects
				// expiredTab. Indexes outside 0 to 2 hit the default branches and change no tab.
				if(currentIndex != i) {
					switch(currentIndex) {
						case 0:
							activeTab.setSelected(false);
							break;
						
						case 1:
							usedTab.setSelected(false);
							break;
						
						case 2:
							expiredTab.setSelected(false);
							break;
						
						default:
							break;
					}
					
					currentIndex = i;
					switch(currentIndex) {
						case 0:
							activeTab.setSelected(true);
							break;
						
						case 1:
							usedTab.setSelected(true);
							break;
						
						case 2:
							expiredTab.setSelected(true);
							break;
						
						default:
							break;
					}
				}
			}
		};
		
		activeTab = findViewById(R.id.coupon_active);
		activeCountText = (TextView)activeTab.findViewById(R.id.coupon_tab_1);
		usedTab = findViewById(R.id.coupon_used);
		usedCountText = (TextView)usedTab.findViewById(R.id.coupon_tab_2);
		expiredTab = findViewById(R.id.coupon_expired);
		expiredCountText = (TextView)expiredTab.findViewById(R.id.coupon_tab_3);
		// Each label is a format string with one count argument; it shows 0 until the fragments
		// report real counts through onCountChanged.
		activeCountText.setText(String.format(getString(R.string.coupon_active), 0));
		usedCountText.setText(String.format(getString(R.string.coupon_used),0));
		expiredCountText.setText(String.format(getString(R.string.coupon_expired), 0));
		
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		// A limit of 3 keeps every one of the three pages alive, so each fragment can keep
		// updating its tab count while off screen.
		viewPager.setOffscreenPageLimit(3);
		
		// Matches the initial currentIndex of 0, so that the listener's deselect step clears the
		// right tab.
		activeTab.setSelected(true);
		activeTab.setOnClickListener(this);
		usedTab.setOnClickListener(this);
		expiredTab.setOnClickListener(this);
		viewPager.addOnPageChangeListener(mOnPageChangeListener);
		
		pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		if(uiType == null) {
			uiType = CouponListFragment.COUPON_UI_TYPE.ACTIVE;
		}
		
		// The page listener moves the highlight and currentIndex from tab 0 to the chosen tab.
		switch(uiType) {
			case ACTIVE:
				viewPager.setCurrentItem(0);
				break;
			
			case USED:
				viewPager.setCurrentItem(1);
				break;
			
			case EXPIRED:
				viewPager.setCurrentItem(2);
				break;
		}
	}
	
	@Override
	public void onClick(View view) {
		// Tab ids map to page indexes 0, 1 and 2; only the page changes here, and the page
		// listener moves the highlight.
		switch(view.getId()) {
			case R.id.coupon_active:
				viewPager.setCurrentItem(0);
				break;
			
			case R.id.coupon_used:
				viewPager.setCurrentItem(1);
				break;
			
			case R.id.coupon_expired:
				viewPager.setCurrentItem(2);
				break;
		}
	}

	protected SampleTopBar2 buildTopBar() {
		SampleTopBar2 topBar = new SampleTopBar2(this) {
			@Override
			protected int getLeftButtonIcon() {
				return R.drawable.icon_return;
			}
			@Override
			protected OnClickListener getLeftButtonClickListener() {
				return new OnClickListener() {
					@Override
					public void onClick(View view) {
						CouponListActivity.this.finish();
					}
				};
			}
			@Override
			protected CharSequence getTitleText() {
				return getString(R.string.coupons);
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
			protected OnClickListener getRightButtonClickListener() {
				return null;
			}
		};

		return topBar;
	}
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	
	@Override
	public void onCouponSelected(Coupon coupon) {
	}
	
	@Override
	public void onCountChanged(int count, CouponListFragment.COUPON_UI_TYPE type) {
		// The type chooses which label to refresh; a count of 4 for USED fills the coupon_used
		// format with 4.
		switch(type) {
			case ACTIVE:
				activeCountText.setText(String.format(getString(R.string.coupon_active), count));
				break;
			
			case USED:
				usedCountText.setText(String.format(getString(R.string.coupon_used), count));
				break;
			
			case EXPIRED:
				expiredCountText.setText(String.format(getString(R.string.coupon_expired), count));
				break;
		}
	}

	/**
	 * Always reports three pages; any position other than 0 or 1 maps to the expired page.
	 */
	public class CouponPagerAdapter extends FragmentStatePagerAdapter {

		public CouponPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// Fragments are cached in the activity's fields, so a repeated getItem call for a
			// position returns the same instance. Each one is built once with its UI type and this
			// activity as its callback.
			if(position == 0) {
				if(activeFragment==null) {
					activeFragment = new CouponListFragment(CouponListFragment.COUPON_UI_TYPE.ACTIVE);
					activeFragment.setCallback(CouponListActivity.this);
				}
				fragment = activeFragment;
			} else if(position == 1) {
				if(usedFragment==null) {
					usedFragment = new CouponListFragment(CouponListFragment.COUPON_UI_TYPE.USED);
					usedFragment.setCallback(CouponListActivity.this);
				}
				fragment = usedFragment;
			} else {
				if(expiredFragment==null) {
					expiredFragment = new CouponListFragment(CouponListFragment.COUPON_UI_TYPE.EXPIRED);
					expiredFragment.setCallback(CouponListActivity.this);
				}
				fragment = expiredFragment;
			}
			
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
