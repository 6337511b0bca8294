/*
 * Shows cover thumbnails in a three-column grid that refreshes on pull-down and loads further
 * pages on pull-up, 12 covers at a time, through CoverModel. Two fields drive the paging. A
 * pull-down sets refreshing and requests from offset 0, and a pull-up clears it and requests from
 * cursor. onRequestSuccess then either replaces the grid or appends to it, and advances cursor by
 * the number of covers received. Cover taps and the top bar's back button are forwarded to a
 * CoverListener. The inner adapter sizes every image cell to a third of the screen width minus
 * spacing.
 */
package cn.pritenia.Meiye.presenter.fragment.decoration;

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
import cn.pritenia.Meiye.entity.Cover;
import cn.pritenia.Meiye.model.CoverModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CoverFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, SampleResponseListener1,
        PullToRefreshBase.OnRefreshListener2<GridView> {

    public interface CoverListener {
        void onCoverSelected(Cover cover);

        void onCoverBackClicked();
    }

    // -- UI Field --

    private PullToRefreshGridView gridView;
    private View topBar;

    private CoverAdapter adapter;

    // -- Outside Callback --

    private CoverListener listener;

    // -- Data Model --

    private CoverModel model = new CoverModel();

    /**
     * This is true for pull-down requests and false for pull-up ones. It starts false, so the
     * first load appends to the still-empty adapter.
     */
    private boolean refreshing;
    /**
     * This is the number of covers held so far, used as the offset of the next page.
     */
    private int cursor = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        topBar = getView().findViewById(R.id.top_bar);
        // The back button does nothing until setListener has supplied a listener.
        topBar.findViewById(R.id.left_btn_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener){
                    listener.onCoverBackClicked();
                }
            }
        });
        gridView = (PullToRefreshGridView) getView().findViewById(R.id.recycler_view);

        gridView.setOnItemClickListener(this);
        GridView view = gridView.getRefreshableView();
        // Three columns match the width calculation in CoverAdapter.
        view.setNumColumns(3);
        // BOTH enables pull-down, which goes to onPullDownToRefresh, and pull-up, which goes to
        // onPullUpToRefresh.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(this);

        adapter = new CoverAdapter();
        gridView.setAdapter(adapter);

        model.getCoverList(this, 0, 12);
    }

    /**
     * topBar is assigned only in onActivityCreated, so this must be called after that.
     */
    public void setTopBarVisible(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        topBar.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(Object result) {
        // A pull-down result replaces the grid and restarts the count. A pull-up result is added
        // after the existing covers.
        if (refreshing){
            adapter.clearCovers();
            cursor = 0;
        }

        List<Cover> covers = (List<Cover>) result;
        // After a first page of 12, cursor is 12. A second page of 5 makes it 17, so the next
        // pull-up asks for covers from offset 17.
        cursor += covers.size();

        adapter.addCovers(covers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException exception) {
    }

    @Override
    public void onRequestFinish() {
        // This stops whichever refresh indicator is running. A failed request changes nothing
        // else, so the grid keeps what it showed.
        gridView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cover cover = adapter.getCover(position);
        if (null != listener){
            listener.onCoverSelected(cover);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = true;
        model.getCoverList(this, 0, 12);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = false;
        // This continues from the number of covers already shown, without clearing the grid.
        model.getCoverList(this, cursor, 12);
    }

    // -- Cover Adapter --

    public class CoverAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Cover> covers;
        private RelativeLayout.LayoutParams layoutParams;

        /**
         * The adapter needs the activity at construction, so it is created in onActivityCreated
         * rather than as a field initializer.
         */
        public CoverAdapter() {
            covers = new ArrayList<>();
            inflater = LayoutInflater.from(getActivity());

            int[] displayInfo = Misc.getScreenDisplay(getActivity());
            int space = Misc.dip2px(getActivity(), 10);
            // Three cells and three gaps share the screen width. On a 1080-pixel screen where 10dp
            // is 30 pixels, each cell is (1080 - 90) / 3 = 330 pixels wide, with 15-pixel side and
            // top margins.
            int width = (displayInfo[0] - space * 3) / 3;

            // One LayoutParams instance is shared by every cell, and the cell height follows the
            // image.
            layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = space / 2;
            layoutParams.rightMargin = space / 2;
            layoutParams.topMargin = space / 2;
        }

        public void addCovers(List<Cover> covers) {
            this.covers.addAll(covers);
        }

        public void clearCovers(){
            this.covers.clear();
        }

        @Override
        public int getCount() {
            return covers == null ? 0 : covers.size();
        }

        @Override
        public Object getItem(int position) {
            return getCover(position);
        }

        public Cover getCover(int position){
            return covers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and a new one is inflated only when none is offered.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_3_1line, null);
            }
            Cover cover = covers.get(position);
            ImageView view = (ImageView) convertView.findViewById(R.id.grid_item_image);
            // The shared width is applied again on every bind, because a recycled view may be
            // handed back from any position.
            view.setLayoutParams(layoutParams);

            // Universal Image Loader fetches the thumbnail asynchronously with the app's shared
            // display options.
            ImageLoader.getInstance().displayImage(cover.getCover_thumb_img_url(), view,
                    DisplayOptionsHolder.getOptions());

            return convertView;
        }
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }
}
