/*
 * Shows one tag's tutorials as a pull-to-refresh list of thumbnail images, fetched ten at a time
 * through TutorialApi with this fragment as the response listener. The first page is requested
 * once the activity exists. A pull-down asks for offset 0 again and sets isRefreshing, so the
 * success callback replaces the list; a pull-up asks from the current size and appends. The
 * tutorials list backs both the adapter and the tap handler, and the finish callback ends the pull
 * animation.
 */
package cn.pritenia.Meiye.presenter.fragment.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Tutorial;
import cn.pritenia.Meiye.entity.TutorialTagDetail;
import cn.pritenia.Meiye.model.TutorialApi;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutorials of one tag (argument "TutorialTagDetail"), ten per page; a tap opens the tutorial's
 * page in the inner browser.
 */
public class BaseTutorialFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SampleResponseListener1, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private TutorialTagDetail tagDetail;
    /**
     * Stays false until the first pull-down, so the first load appends to the empty list; each
     * pull-up sets it back to false.
     */
    private boolean isRefreshing;
    private final List<Tutorial> tutorials = new ArrayList<Tutorial>();
    private TutorialAdapter adapter = new TutorialAdapter();
    private TutorialApi tutorialApi = new TutorialApi();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every later request reuses this tag, so it must be in the arguments before the activity
        // is created.
        tagDetail = (TutorialTagDetail) getArguments().getSerializable("TutorialTagDetail");
        listView = (PullToRefreshListView) getView().findViewById(R.id.recycler_view);
        listView.setOnItemClickListener(this);
        // BOTH turns on pull-down and pull-up, which reach the two OnRefreshListener2 methods
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        // Offset 0, ten items: the first page.
        tutorialApi.getTutorialList(tagDetail, this, 0, 10);
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(Object obj) {
        // After a pull-down the fresh first page replaces the shown rows instead of being appended
        // after them as duplicates.
        if (isRefreshing) {
            tutorials.clear();
        }
        // The result is cast unchecked, so the API must deliver a List of Tutorial here.
        tutorials.addAll((List<Tutorial>) obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException responseException) {
    }

    @Override
    public void onRequestFinish() {
        listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reported positions count the list's header views, so they are subtracted: with one
        // header, a tap at position 1 opens tutorials.get(0).
        Tutorial tutorial = tutorials.get(position - listView.getRefreshableView().getHeaderViewsCount());
        Misc.startInnerBrowser(getActivity(), tutorial.getTutorial_target_url());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = true;
        tutorialApi.getTutorialList(tagDetail, this, 0, 10);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = false;
        // The offset is the number already loaded: with 20 shown, this asks for items 20 to 29.
        tutorialApi.getTutorialList(tagDetail, this, tutorials.size(), 10);
    }

    private class TutorialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tutorials.size();
        }

        @Override
        public Object getItem(int position) {
            return tutorials.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and only its image is set again below.
            View view = convertView != null ? convertView : getActivity().getLayoutInflater().inflate(R.layout.trend_hot_item_1, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.topic_item_image);
            ImageLoader.getInstance().displayImage(tutorials.get(position).getTutorial_thumb_img_url(), image, DisplayOptionsHolder.getOptions());
            return view;
        }
    }
}
