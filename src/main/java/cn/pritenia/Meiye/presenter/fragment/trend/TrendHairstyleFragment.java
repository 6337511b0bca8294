/*
 * Shows hair styles from HairModel in a pull-to-refresh list whose rows hold up to four thumbnails
 * each. Pulling down reloads from offset 0, and pulling up asks for the next PAGE_SIZE styles from
 * cursor; both results land in onRequestSuccess, which uses the refreshing flag to decide whether
 * to clear first. A tap opens HairDetailActivity for a result, and both a returned detail and the
 * back button go to the OnHairstyleActionListener set by the host.
 */
package cn.pritenia.Meiye.presenter.fragment.trend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.GridThumbAdapter;
import cn.pritenia.Meiye.entity.GridThumb4Item1Line;
import cn.pritenia.Meiye.entity.HairDetail;
import cn.pritenia.Meiye.entity.HairThumb;
import cn.pritenia.Meiye.model.HairModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.activity.HairDetailActivity;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

// 发型墙: hair styles four to a row; a tap opens the style's detail
public class TrendHairstyleFragment extends BaseFragment implements SampleResponseListener1, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Styles per request; pages are asked for by offset, not by page number.
     */
    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_HAIR_DETAIL = 102;

    private View topBar;
    private PullToRefreshListView pullToRefreshList;
    private GridThumbAdapter<HairThumb> thumbAdapter;
    private OnHairstyleActionListener listener;
    /**
     * Passed on to the detail screen so it returns the chosen style instead of opening the editor.
     */
    private boolean needReturnData = false;
    /**
     * True while the latest request is a pull-down; it tells onRequestSuccess to replace the list
     * rather than append to it.
     */
    private boolean refreshing;
    private HairModel hairModel = new HairModel();
    /**
     * Offset of the next page, equal to the number of styles loaded since the last refresh.
     */
    private int cursor = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            needReturnData = bundle.getBoolean("extra_need_return_data");
        }
        // top_bar and recycler_view must exist in fragment_trend_hairstyle; getView() is non-null
        // only if BaseFragment found that layout.
        topBar = getView().findViewById(R.id.top_bar);
        topBar.findViewById(R.id.left_btn_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
        pullToRefreshList = (PullToRefreshListView) getView().findViewById(R.id.recycler_view);
        // BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setOnRefreshListener(this);
        thumbAdapter = new GridThumbAdapter<HairThumb>(getActivity(), new int[]{3, 4}) {
            @Override
            public void onThumbClick(HairThumb thumb) {
                // The last row is padded with null thumbs, hence this check before opening a
                // detail.
                if (thumb != null) {
                    Intent intent = new Intent(getActivity(), HairDetailActivity.class);
                    intent.putExtra("extra_hair_detail", thumb.getHair_id());
                    intent.putExtra("extra_need_return_data", needReturnData);
                    startActivityForResult(intent, REQUEST_HAIR_DETAIL);
                }
            }

            @Override
            public String getThumbUrl(HairThumb thumb) {
                return thumb.getHair_thumb_img_url();
            }
        };
        pullToRefreshList.setAdapter(thumbAdapter);
        // First page; refreshing is still false, so the result is appended to the empty adapter.
        hairModel.getHairThumbList(this, 0, PAGE_SIZE);
    }

    public void setTopBarVisible(boolean visible) {
        // topBar is set in onActivityCreated, so calling this earlier throws a
        // NullPointerException.
        topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnHairstyleActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(Object result) {
        // A pull-down result clears the rows and resets cursor before appending; with 45 styles
        // loaded, a refresh that returns 20 leaves cursor at 20.
        if (refreshing) {
            thumbAdapter.clear();
            cursor = 0;
        }
        // Unchecked cast: the model must deliver a List of HairThumb.
        List<HairThumb> thumbs = (List<HairThumb>) result;
        cursor += thumbs.size();
        List<GridThumb4Item1Line> lines = new ArrayList<GridThumb4Item1Line>();
        // Groups by four: 10 thumbs give rows starting at 0, 4 and 8, the last holding thumbs 8
        // and 9 plus two nulls from at.
        for (int i = 0; i < thumbs.size(); i += 4) {
            lines.add(new GridThumb4Item1Line<HairThumb>(thumbs.get(i), at(thumbs, i + 1), at(thumbs, i + 2), at(thumbs, i + 3)));
        }
        thumbAdapter.addItems(lines);
        thumbAdapter.notifyDataSetChanged();
    }

    private static HairThumb at(List<HairThumb> thumbs, int index) {
        // Returns null past the end, which pads a short last row.
        return index < thumbs.size() ? thumbs.get(index) : null;
    }

    @Override
    public void onRequestFail(ResponseException ex) {
    }

    @Override
    public void onRequestFinish() {
        // Ends the pull animation started by either gesture.
        pullToRefreshList.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The flag is set before the request, so its result is treated as a refresh.
        refreshing = true;
        hairModel.getHairThumbList(this, 0, PAGE_SIZE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = false;
        // cursor counts styles loaded since the last refresh, so the next page starts right after
        // them.
        hairModel.getHairThumbList(this, cursor, PAGE_SIZE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present and a listener has been set.
        if (requestCode == REQUEST_HAIR_DETAIL && data != null && listener != null) {
            listener.onHairDetailReturned((HairDetail) data.getSerializableExtra("activity_result_extra_hairstyle_detail"));
        }
    }

    public interface OnHairstyleActionListener {
        void onBackClicked();

        void onHairDetailReturned(HairDetail detail);
    }
}
