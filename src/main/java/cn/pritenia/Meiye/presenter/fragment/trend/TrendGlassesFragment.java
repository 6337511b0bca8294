/*
 * Shows a two-column pull-to-refresh wall of brand logos, fetched 10 at a time, with a top bar
 * whose back button is reported to the listener. Tapping a brand opens the glasses list screen for
 * a result with request code 101, and passes along the need-return-data flag from the arguments. A
 * returned glasses item is forwarded to the listener. Pull-down and pull-up set the refreshing
 * flag, which decides on success whether the wall is replaced or extended, while the cursor tracks
 * the next offset.
 */
package cn.pritenia.Meiye.presenter.fragment.trend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Brand;
import cn.pritenia.Meiye.entity.Glasses;
import cn.pritenia.Meiye.model.GlassesModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.activity.GlassesListActivity;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//品牌墙
public class TrendGlassesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SampleResponseListener1, PullToRefreshBase.OnRefreshListener2<GridView> {
    private View topBar;
    private PullToRefreshGridView pullToRefreshGrid;
    private BrandAdapter brandAdapter;
    /**
     * Receives back-button presses and the glasses returned from the list screen; both are ignored
     * while it is null.
     */
    private OnGlassesListener glassesListener;
    /**
     * Read from the arguments and passed unchanged to the list screen for each tapped brand.
     */
    private boolean needReturnData = false;

    /**
     * Set before every request except the first, which leaves it false and appends to the empty
     * adapter.
     */
    private boolean refreshing;
    private GlassesModel brandModel = new GlassesModel();
    /**
     * Brands shown so far; after one page of 10 the next pull-up asks for brands starting at 10.
     */
    private int cursor = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives false.
            needReturnData = bundle.getBoolean("extra_need_return_data");
        }
        topBar = getView().findViewById(R.id.top_bar);
        topBar.findViewById(R.id.left_btn_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (glassesListener != null) {
                    glassesListener.onBackClick();
                }
            }
        });
        pullToRefreshGrid = (PullToRefreshGridView) getView().findViewById(R.id.recycler_view);
        pullToRefreshGrid.setOnItemClickListener(this);
        GridView grid = pullToRefreshGrid.getRefreshableView();
        grid.setNumColumns(2);
        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshGrid.setOnRefreshListener(this);
        brandAdapter = new BrandAdapter();
        pullToRefreshGrid.setAdapter(brandAdapter);
        // The first page starts at offset 0 with 10 brands.
        brandModel.getBrandList(this, 0, 10);
    }

    /**
     * topBar is assigned in onActivityCreated, so calling this earlier finds it null.
     */
    public void setTopBarVisible(boolean visible) {
        topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object result) {
        // A refresh clears the brands and restarts the count so the new page replaces them.
        if (refreshing) {
            brandAdapter.clearBrands();
            cursor = 0;
        }
        List<Brand> brands = (List<Brand>) result;
        cursor += brands.size();
        brandAdapter.addBrands(brands);
        brandAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException ex) {

    }

    @Override
    public void onRequestFinish() {
        // Runs after success or failure so the pull indicator is always dismissed.
        pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Brand item = brandAdapter.getBrand(position);
        Intent intent = new Intent(getActivity(), GlassesListActivity.class);
        intent.putExtra("extra_galsses_brand", item);
        intent.putExtra("extra_need_return_data", needReturnData);
        // Request code 101 is matched in onActivityResult to find the returned glasses.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = true;
        brandModel.getBrandList(this, 0, 10);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = false;
        brandModel.getBrandList(this, cursor, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 101 that carries data is forwarded, whatever its result code, and the
        // glasses extra may be null.
        if (requestCode == 101 && data != null) {
            Glasses glasses = (Glasses) data.getSerializableExtra("activity_result_extra_galasses_detail");
            if (glassesListener != null) {
                glassesListener.onGlassesSelected(glasses);
            }
        }
    }

    public void setOnGlassesListener(OnGlassesListener listener) {
        glassesListener = listener;
    }

    public interface OnGlassesListener {
        void onBackClick();

        void onGlassesSelected(Glasses glasses);
    }

    /**
     * Holds the loaded brands and builds one shared layout for the two-column logo cells.
     */
    public class BrandAdapter extends BaseAdapter {
        private List<Brand> brands = new ArrayList<>();
        private LayoutInflater inflater;
        private RelativeLayout.LayoutParams itemLayoutParams;

        /**
         * Cell width is the screen width less two 5dp gaps, halved: on a 1080px screen where 5dp
         * is 15px, (1080-30)/2 = 525px, with margins of 7px after integer division.
         */
        public BrandAdapter() {
            this.inflater = LayoutInflater.from(getActivity());
            int[] display = Misc.getScreenDisplay(getActivity());
            int width = Misc.dip2px(getActivity(), 5);
            int imgWidth = (display[0] - width * 2) / 2;
            itemLayoutParams = new RelativeLayout.LayoutParams(imgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.leftMargin = width / 2;
            itemLayoutParams.rightMargin = width / 2;
            itemLayoutParams.topMargin = width / 2;
        }

        /**
         * Appends only; clearing before a refresh is done by onRequestSuccess.
         */
        public void addBrands(List<Brand> brands) {
            this.brands.addAll(brands);
        }

        public void clearBrands() {
            brands.clear();
        }

        @Override
        public Object getItem(int position) {
            return getBrand(position);
        }

        @Override
        public int getCount() {
            return brands == null ? 0 : brands.size();
        }

        public Brand getBrand(int position) {
            return brands.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids do not identify brands.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled cell is supplied, then rebinds the logo for this
                // position.
                convertView = inflater.inflate(R.layout.img_grid_item, null);
            }
            Brand item = brands.get(position);

            //image
            ImageView img = (ImageView) convertView.findViewById(R.id.grid_item_image);
            img.setLayoutParams(itemLayoutParams);
            ImageLoader.getInstance().displayImage(item.getBrand_logo_img_url(), img, DisplayOptionsHolder.getOptions());

            return convertView;

        }
    }
}
