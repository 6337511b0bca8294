/*
 * Lists salons for one city in a pull-to-refresh list, ten per request. On start it loads the city
 * list and opens the first city; a city chosen in CityListActivity replaces it through
 * onActivityResult. isNewQuery and cursor are set before each request and read when the response
 * arrives: a new query clears the adapter and restarts the cursor, while a pull-up appends the
 * next page from the cursor. Tapping a row opens the salon's target URL in the in-app browser.
 */
package cn.pritenia.Meiye.presenter.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Salon;
import cn.pritenia.Meiye.entity.SalonCity;
import cn.pritenia.Meiye.model.SalonModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.activity.CityListActivity;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.LoadingDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺页面
 *
 */
public class SalonFragment extends BaseTabFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SampleResponseListener1, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView leftBtnIcon;
    private TextView leftBtnText;
    private TextView titleText;
    private PullToRefreshListView pullToRefreshListView;
    private LoadingDialog progressDialog;
    private SalonModel salonModel = new SalonModel();
    private LinearLayout leftBtnFrame;

    private SalonCity selectedCity;
    private SalonAdapter salonAdapter;

    /**
     * Set before every loadSalons call and read in onRequestSuccess to decide whether to replace
     * or append.
     */
    private boolean isNewQuery;
    /**
     * Counts the salons received since the last new query; after two full pages it is 20, so the
     * next pull-up asks from offset 20.
     */
    private int cursor = 0; // 上拉加载更多时的分页索引

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        leftBtnFrame = (LinearLayout) getView().findViewById(R.id.left_btn_frame);
        leftBtnIcon = (ImageView) getView().findViewById(R.id.left_btn_icon);
        leftBtnText = (TextView) getView().findViewById(R.id.left_btn_text);
        titleText = (TextView) getView().findViewById(R.id.title_tv);
        leftBtnFrame.setOnClickListener(this);

        titleText.setText(R.string.beauty_salon);

        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.recycler_view);
        pullToRefreshListView.setOnItemClickListener(this);
        // BOTH enables pull-down to reload and pull-up to load more.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);

        salonAdapter = new SalonAdapter();
        pullToRefreshListView.setAdapter(salonAdapter);

        progressDialog = new LoadingDialog(getActivity());

        // The city request uses its own listener without the loading dialog; a null or empty
        // result loads no city and no salons.
        salonModel.loadCities(new SampleResponseListener1() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(Object object) {
                if (object != null) {
                    List<SalonCity> resultList = (List<SalonCity>) object;
                    if (!resultList.isEmpty()) {
                        loadSalonsForCity(resultList.get(0));
                    }
                }
            }

            @Override
            public void onRequestFail(ResponseException e) {
            }

            @Override
            public void onRequestFinish() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn_frame:
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                // Request code 3 must match the check in onActivityResult.
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * Stores the city, shows its name on the left button when it is not null, and always requests
     * the first page of 10.
     */
    private void loadSalonsForCity(SalonCity city) {
        this.selectedCity = city;

        if (this.selectedCity != null) {
            leftBtnText.setText(selectedCity.getCity_name());
        }
        isNewQuery = true;
        salonModel.loadSalons(selectedCity, 0, 10, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any result carrying a "SalonCity" extra switches the
        // city.
        if (requestCode == 3 && data != null
                && data.hasExtra("SalonCity")) {
            SalonCity city = (SalonCity) data.getSerializableExtra("SalonCity");
            loadSalonsForCity(city);
        }
    }

    @Override
    public void onRequestStart() {
        // Shown for every salon request, first page or more.
        progressDialog.show();
    }

    @Override
    public void onRequestSuccess(Object object) {
        // E.g. a new query returning 10 salons leaves cursor at 10; a pull-up returning 4 more
        // makes it 14.
        if (isNewQuery) {
            salonAdapter.clear();
            cursor = 0;
        }
        List<Salon> resultList = (List<Salon>) object;
        cursor += resultList.size();
        salonAdapter.addSalons(resultList);
        salonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException e) {

    }

    @Override
    public void onRequestFinish() {
        // Ends both the dialog and the pull indicator, whichever direction started the request.
        progressDialog.dismiss();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the pull-to-refresh header views, so those are subtracted to get
        // the adapter index.
        int headerViewsCount = pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
        Salon salon = salonAdapter.getSalon(position - headerViewsCount);
        Misc.startInnerBrowser(getActivity(), salon.getTarget_url());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isNewQuery = true;
        salonModel.loadSalons(selectedCity, 0, 10, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Appends from the cursor without clearing, so rows already loaded stay.
        isNewQuery = false;
        salonModel.loadSalons(selectedCity, cursor, 10, this);
    }

    /**
     * Holds every salon loaded since the last new query; clear and addSalons are driven by
     * onRequestSuccess.
     */
    public class SalonAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<Salon> list = new ArrayList<Salon>();
        private LinearLayout.LayoutParams itemLayoutParams;

        @Override
        public Object getItem(int position) {
            return getSalon(position);
        }

        public SalonAdapter() {
            inflater = LayoutInflater.from(getActivity());
            int[] displays = Misc.getScreenDisplay(getActivity());
            int dip10px = Misc.dip2px(getActivity(), 10);
            int viewWidth = displays[0];
            // One params object is shared by all row images: full screen width, height wrapping
            // the image.
            itemLayoutParams = new LinearLayout.LayoutParams(
                    viewWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A quarter of 10dp in whole pixels, e.g. 30px / 4 = 7px above and below each image.
            itemLayoutParams.topMargin = dip10px / 4;
            itemLayoutParams.bottomMargin = dip10px / 4;
        }

        public void addSalons(List<Salon> salonList) {
            list.addAll(salonList);
        }

        public void clear() {
            list.clear();
        }


        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Salon getSalon(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are always 0; clicks are resolved by position in onItemClick.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Salon data = list.get(position);
            // Recycled rows are reused, and only the image is reset for the new position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.salon_item_layout, null);
            }

            ImageView iv = (ImageView) convertView.findViewById(R.id.salon_iv);
            iv.setLayoutParams(itemLayoutParams);
            ImageLoader.getInstance().displayImage(data.getThumb_img(), iv, DisplayOptionsHolder.getOptions());

            return convertView;
        }
    }
}
