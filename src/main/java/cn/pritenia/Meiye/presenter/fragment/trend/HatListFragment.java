/*
 * Shows hats in a three-column pull-to-refresh grid, 18 per page, either for one tag passed in the
 * arguments or for all hats. Each request goes through loadHats, and the refreshing flag is set
 * just before it. On success that flag decides whether the grid is replaced or extended, and the
 * cursor tracks how many hats are shown for the next pull-up. Taps go to an installed listener, or
 * else open the product display screen.
 */
package cn.pritenia.Meiye.presenter.fragment.trend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.ImageGridAdapter;
import cn.pritenia.Meiye.entity.Hat;
import cn.pritenia.Meiye.entity.TagDetail;
import cn.pritenia.Meiye.model.HatModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.activity.ProductDisplayActivity;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.utils.Misc;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

//帽子列表
public class HatListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SampleResponseListener1, PullToRefreshBase.OnRefreshListener2<GridView> {
    private PullToRefreshGridView pullToRefreshGrid;

    private ImageGridAdapter<Hat> hatAdapter;
    private OnHatClickListener itemClickListener;
    /**
     * Present only when the arguments carry one; it switches every load to the tag query.
     */
    private TagDetail tagDetail;

    /**
     * Set by the pull handlers before loading; the first load leaves it false and appends to the
     * empty adapter.
     */
    private boolean refreshing;
    private HatModel hatModel = new HatModel();
    /**
     * Offset for the next pull-up; a first page of 18 makes the next request start at 18.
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
        // Three columns with 7dp spacing; each cell shows the hat's thumbnail URL.
        hatAdapter = new ImageGridAdapter<Hat>(getActivity(), 3, Misc.dip2px(getContext(), 7.0f)) {
            @Override
            public String getImageUrl(Hat item) {
                return getHatImageUrl(item);
            }

            public String getHatImageUrl(Hat hat) {
                return hat.getHat_thumb_url();
            }
        };
        pullToRefreshGrid.setAdapter(hatAdapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("TagDetail")) {
                tagDetail = (TagDetail) bundle.getSerializable("TagDetail");
            }
        }
        loadHats(0, 18);
    }

    /**
     * Every load goes through here, so the tag filter stays the same for the first load,
     * pull-downs and pull-ups.
     */
    private void loadHats(int startIndex, int numbersOfPage) {
        if (tagDetail != null) {
            hatModel.loadHatsByTag(tagDetail.getTag_id(), startIndex, numbersOfPage, this);
        } else {
            hatModel.loadHats(this, startIndex, numbersOfPage);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object result) {
        // A refresh drops the shown hats and restarts counting before the new page is added.
        if (refreshing) {
            hatAdapter.clear();
            cursor = 0;
        }
        List<Hat> hats = (List<Hat>) result;
        cursor += hats.size();
        hatAdapter.addItems(hats);
        hatAdapter.notifyDataSetChanged();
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
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = true;
        loadHats(0, 18);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = false;
        loadHats(cursor, 18);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Hat item = hatAdapter.getItem(position);
        if (itemClickListener != null) {
            itemClickListener.onHatClick(item);
        } else {
            // A null display id stops navigation; a non-empty one is preferred, otherwise a
            // non-empty product id is sent, and the serialized hat is always attached.
            if (item.getProduct_display_id() != null) {
                Intent intent = new Intent(getActivity(), ProductDisplayActivity.class);
                if (!TextUtils.isEmpty(item.getProduct_display_id())) {
                    intent.putExtra("intent_extra_product_display_id", item.getProduct_display_id());
                } else if (!TextUtils.isEmpty(item.getProduct_id())) {
                    intent.putExtra("intent_extra_product_id", item.getProduct_id());
                }
                intent.putExtra("intent_extra_hat", item);
                startActivity(intent);
            }
        }
    }

    /**
     * When set, taps are reported here and no screen is opened.
     */
    public void setOnHatClickListener(OnHatClickListener onHatClickListener) {
        itemClickListener = onHatClickListener;
    }

    public interface OnHatClickListener {
        void onHatClick(Hat hat);
    }

}
