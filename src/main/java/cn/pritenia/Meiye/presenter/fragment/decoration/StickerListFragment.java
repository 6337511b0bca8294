/*
 * Shows the stickers of one tag in a three-column image grid, 18 per page, with pull-down
 * reloading and pull-up appending through StickerApi. The tag comes from the arguments under
 * "StickerTagDetail", and without it the fragment sets nothing up. refreshing and cursor decide
 * whether a response replaces or extends the grid, and where the next page starts. Each cell loads
 * the sticker's image URL, and a tap hands the sticker to a StickerListener.
 */
package cn.pritenia.Meiye.presenter.fragment.decoration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.ImageGridAdapter;
import cn.pritenia.Meiye.entity.Sticker;
import cn.pritenia.Meiye.entity.TagDetail;
import cn.pritenia.Meiye.model.StickerApi;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.utils.Misc;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class StickerListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, SampleResponseListener1,
        PullToRefreshBase.OnRefreshListener2<GridView> {

    public interface StickerListener {
        void onStickerSelected(Sticker sticker);
    }

    // -- UI Field --

    private PullToRefreshGridView gridView;

    private ImageGridAdapter<Sticker> adapter;

    // -- Outside Callback --

    private StickerListener listener;

    // -- Data Model --

    private StickerApi model = new StickerApi();

    private TagDetail tagDetail;
    /**
     * This starts true, so the first response clears the still-empty adapter. A pull-down sets it
     * true and a pull-up sets it false.
     */
    private boolean refreshing = true;
    /**
     * This is the number of stickers loaded so far, used as the offset for the next pull-up.
     */
    private int cursor = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // With no tag in the arguments, this returns before the grid, adapter or first request are
        // set up.
        if (null == bundle ||
                !bundle.containsKey("StickerTagDetail")){
            return;
        }

        tagDetail = (TagDetail) bundle.getSerializable("StickerTagDetail");
        gridView = (PullToRefreshGridView) getView().findViewById(R.id.recycler_view);

        gridView.setOnItemClickListener(this);
        GridView view = gridView.getRefreshableView();
        // The three columns here match the column count given to ImageGridAdapter below.
        view.setNumColumns(3);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(this);

        // The adapter is given the column count and a 10dp spacing in pixels. Each cell's image
        // URL is the sticker's image URL.
        adapter = new ImageGridAdapter<Sticker>(getActivity(), 3,
                Misc.dip2px(getActivity(), 10)) {
            @Override
            public String getImageUrl(Sticker item) {
                return item.getSticker_img_url();
            }
        };
        adapter.setBackground(R.color.white);

        gridView.setAdapter(adapter);

        // This requests the first 18 stickers of the tag.
        model.getStickerList(tagDetail.getTag_id(), 0, 18, this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the adapter index.
        Sticker sticker = adapter.getItem(position);
        if (null != listener){
            listener.onStickerSelected(sticker);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = true;
        model.getStickerList(tagDetail.getTag_id(), 0, 18, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = false;
        // The next page starts at cursor, so after one full page this asks from offset 18.
        model.getStickerList(tagDetail.getTag_id(), cursor, 18, this);
    }

    // -- Request Response --

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(Object result) {
        // A pull-down result replaces the grid. Pages of 18 and then 7 leave cursor at 25.
        if (refreshing){
            adapter.clear();
            cursor = 0;
        }

        List<Sticker> stickers = (List<Sticker>) result;
        cursor += stickers.size();

        adapter.addItems(stickers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException exception) {
    }

    @Override
    public void onRequestFinish() {
        // This ends the pull indicator on either side; a failed request leaves the grid unchanged.
        gridView.onRefreshComplete();
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }
}
