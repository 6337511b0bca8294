/*
 * Shows scarves in a three-column pull-to-refresh grid, 18 per page, for one tag passed in the
 * arguments or for all scarves. Requests go through loadScarves after the refreshing flag is set.
 * On success that flag decides whether the inner adapter's list is cleared before the page is
 * added, and the cursor becomes the next pull-up offset. The inner adapter sizes every image cell
 * from the screen width and loads thumbnails with the image loader. Taps go to an installed
 * listener, or else open the product display screen.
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
import cn.pritenia.Meiye.entity.Scarf;
import cn.pritenia.Meiye.entity.TagDetail;
import cn.pritenia.Meiye.model.ScarfApi;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.activity.ProductDisplayActivity;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//丝巾列表
public class ScarfListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SampleResponseListener1, PullToRefreshBase.OnRefreshListener2<GridView> {
    private PullToRefreshGridView pullToRefreshGrid;
    private ScarfAdapter scarfAdapter;
    private OnScarfClickListener itemClickListener;
    /**
     * Read from the arguments once; when present, all loads use the tag query.
     */
    private TagDetail tagDetail;

    /**
     * Must be set before each request, since onRequestSuccess reads it to choose between clearing
     * and appending.
     */
    private boolean refreshing;
    private ScarfApi scarfModel = new ScarfApi();
    /**
     * Total scarves shown, used as the next pull-up offset; two pages of 18 make it 36.
     */
    private int cursor = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullToRefreshGrid = (PullToRefreshGridView) getView().findViewById(R.id.recycler_view);
        pullToRefreshGrid.setOnItemClickListener(this);
        GridView grid = pullToRefreshGrid.getRefreshableView();
        grid.setNumColumns(3);
        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshGrid.setOnRefreshListener(this);
        scarfAdapter = new ScarfAdapter();
        pullToRefreshGrid.setAdapter(scarfAdapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("TagDetail")) {
                tagDetail = (TagDetail) bundle.getSerializable("TagDetail");
            }
        }
        loadScarves(0, 18);
    }

    /**
     * The first load, pull-downs and pull-ups all come through here, so the tag choice is applied
     * the same way each time.
     */
    private void loadScarves(int startIndex, int numbersOfPage) {
        if (tagDetail != null) {
            scarfModel.getScarfListByTag(tagDetail.getTag_id(), startIndex, numbersOfPage, this);
        } else {
            scarfModel.getScarfList(this, startIndex, numbersOfPage);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object result) {
        // A refresh empties the adapter and restarts counting, so only the new page remains.
        if (refreshing) {
            scarfAdapter.clearScarves();
            cursor = 0;
        }
        List<Scarf> scarves = (List<Scarf>) result;
        cursor += scarves.size();
        scarfAdapter.addScarves(scarves);
        scarfAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException ex) {

    }

    @Override
    public void onRequestFinish() {
        // Called after success or failure, so the pull indicator never stays visible.
        pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = true;
        loadScarves(0, 18);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = false;
        loadScarves(cursor, 18);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter's list directly.
        Scarf item = scarfAdapter.getScarf(position);
        if (itemClickListener != null) {
            itemClickListener.onScarfClick(item);
        } else {
            // Navigation needs a non-null display id; the serialized scarf goes along with it.
            if (item.getProduct_display_id() != null) {
                Intent intent = new Intent(getActivity(), ProductDisplayActivity.class);
                intent.putExtra("intent_extra_product_display_id", item.getProduct_display_id());
                intent.putExtra("intent_extra_scarf", item);
                startActivity(intent);
            }
        }
    }

    /**
     * When set, taps are reported here instead of opening the product screen.
     */
    public void setOnScarfClickListener(OnScarfClickListener onScarfClickListener) {
        itemClickListener = onScarfClickListener;
    }

    public interface OnScarfClickListener {
        void onScarfClick(Scarf scarf);
    }

    /**
     * Holds the loaded scarves and computes one cell layout that every grid image shares.
     */
    public class ScarfAdapter extends BaseAdapter {
        private List<Scarf> scarves = new ArrayList<>();
        private LayoutInflater inflater;
        private RelativeLayout.LayoutParams itemLayoutParams;

        /**
         * Cell width is the screen width less three 10dp gaps, split three ways: on a 1080px
         * screen where 10dp is 30px, (1080-90)/3 = 330px, with 15px left, right and top margins.
         */
        public ScarfAdapter() {
            this.inflater = LayoutInflater.from(getActivity());
            int[] display = Misc.getScreenDisplay(getActivity());
            int width = Misc.dip2px(getActivity(), 10);
            int imgWidth = (display[0] - width * 3) / 3;
            itemLayoutParams = new RelativeLayout.LayoutParams(imgWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.leftMargin = width / 2;
            itemLayoutParams.rightMargin = width / 2;
            itemLayoutParams.topMargin = width / 2;
        }

        /**
         * Appends to the existing list; clearing before a refresh is the caller's job.
         */
        public void addScarves(List<Scarf> scarves) {
            this.scarves.addAll(scarves);
        }

        public void clearScarves() {
            scarves.clear();
        }

        @Override
        public Object getItem(int position) {
            return getScarf(position);
        }

        @Override
        public int getCount() {
            return scarves == null ? 0 : scarves.size();
        }

        public Scarf getScarf(int position) {
            return scarves.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids cannot tell scarves apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused; only new ones are inflated.
                convertView = inflater.inflate(R.layout.grid_item_3_1line, null);
            }
            Scarf item = scarves.get(position);

            //image
            ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            // The same layout params object is applied to every image, so all cells share one
            // width.
            imageView.setLayoutParams(itemLayoutParams);
            ImageLoader.getInstance().displayImage(item.getScarf_thumb_img(), imageView, DisplayOptionsHolder.getOptions());

            return convertView;
        }
    }
}
