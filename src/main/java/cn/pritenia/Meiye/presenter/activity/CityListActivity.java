/*
 * Shows a pull-to-refresh list of salon cities loaded through SalonModel and hands the tapped city
 * back to the caller. onCreate sets up the list, its adapter and its listeners, then starts the
 * first load, and each pull calls loadCities again. Results arrive through the
 * SampleResponseListener1 callbacks. onRequestSuccess replaces the adapter's contents, and
 * onRequestFinish ends the refresh animation. Tapping a row puts the SalonCity under the extra key
 * "SalonCity", sets RESULT_OK and finishes.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.TextItemAdapter;
import cn.pritenia.Meiye.entity.SalonCity;
import cn.pritenia.Meiye.model.SalonModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CityListActivity extends BaseActivity
implements AdapterView.OnItemClickListener, SampleResponseListener1, PullToRefreshBase.OnRefreshListener {
	
	private PullToRefreshListView listView;
	private TextItemAdapter<SalonCity> adapter;
	private SalonModel cityModel = new SalonModel();

	@Override
	protected View getTopBarView() {
		return createTopBar();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (PullToRefreshListView)findViewById(R.id.recycler_view);
		listView.setOnItemClickListener(this);
		// Only a pull down from the top of the list triggers onRefresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		// The adapter is created raw, so getLabel receives a plain Object and casts it; every item
		// added must be a SalonCity.
		adapter = new TextItemAdapter(this) {
			@Override
			public String getLabel(Object obj) {
				return getCityName((SalonCity)obj);
			}
			
			public String getCityName(SalonCity city) {
				return city.getCity_name();
			}
		};
		
		listView.setAdapter(adapter);
		// This activity is passed as the listener, so the result of this load and of every later
		// pull lands in the onRequest callbacks below.
		cityModel.loadCities(this);
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The position i counts the list's header views, so the header count is subtracted to get
		// the adapter index; with one header, i = 1 selects adapter item 0.
		int startIndex = listView.getRefreshableView().getHeaderViewsCount();
		SalonCity group = adapter.getItem(i - startIndex);

		Intent intent = new Intent();
		intent.putExtra("SalonCity", group);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRequestStart() {}

	@Override
	public void onRequestSuccess(Object data) {
		// The data is cast to a List of SalonCity, and the adapter is cleared first so that a
		// refresh replaces the rows rather than appending to them.
		List<SalonCity> cities = (List<SalonCity>)data;
		adapter.clear();
		adapter.addAll(cities);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestFail(ResponseException e) {
		
	}

	@Override
	public void onRequestFinish() {
		// Stops the pull-to-refresh indicator when a request ends, whether onCreate or a pull
		// started it.
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		cityModel.loadCities(this);
	}
	
	protected SampleTopBar1 createTopBar(){
		SampleTopBar1 topBar = new SampleTopBar1(this){
			@Override
			protected int getLeftButtonIcon(){
				return R.drawable.icon_cancel;
			}
			
			@Override
			protected OnClickListener getLeftButtonClickListener(){
				return new OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				};
			}
			@Override
			protected CharSequence getTitleText() {
				return getString(R.string.select_city);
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
		
		// The shadow line under this top bar is hidden.
		topBar.setShadowLineVisibility(View.GONE);
		return topBar;
	}
}
