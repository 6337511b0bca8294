/*
 * Shows a pull-to-refresh list of topic banners and opens TopicActivity for a tapped topic. Once
 * the activity is created, it wires up the list, installs a TopicAdapter and asks TopicApi for the
 * first batch, with this fragment as the response listener. Pulling down reloads from 0, and
 * pulling up asks for more starting at cursor. Both results arrive in onRequestSuccess, where
 * isRefreshing decides whether the adapter is cleared first. onRequestFinish ends the list's
 * refresh animation.
 */
package cn.pritenia.Meiye.presenter.fragment.hot;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Topic;
import cn.pritenia.Meiye.model.TopicApi;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.activity.TopicActivity;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotTopicFragment extends BaseFragment
        implements View.OnClickListener,
        AdapterView.OnItemClickListener, SampleResponseListener1,
        PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView listView;
    /**
     * Set by the pull gesture that started the latest request; true makes the next success replace
     * the rows instead of appending to them.
     */
    private boolean isRefreshing;
    private TopicAdapter adapter;
    private TopicApi topicLoader = new TopicApi();
    /**
     * Number of topics received since the last reload, passed as the starting point of the next
     * pull-up request.
     */
    private int cursor = 0;



    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 每个Fragment的View确认下自己是什么ID
        listView = (PullToRefreshListView) getView().findViewById(R.id.recycler_view);
        listView.setOnItemClickListener(this);
        // BOTH allows pulling from the top to reload and from the bottom to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new TopicAdapter();
        listView.setAdapter(adapter);
        // The first load runs with isRefreshing still false, so its result is appended to the
        // empty adapter.
        topicLoader.getTopicList(this, 0, 10);
    }

    @Override public void onClick(View v) {

    }


    @Override public void onRequestStart() {

    }

    /**
     * Both reload and load-more end here. After a reload the old rows and cursor are reset before
     * adding, so cursor always matches the rows held. For example, 10 loaded and then 7 more gives
     * cursor 17, and a later pull-down returning 10 resets it to 10.
     */
    @Override public void onRequestSuccess(Object obj) {
        if (isRefreshing) {
            adapter.clearTopics();
            cursor = 0;
        }
        // The listener hands back an untyped object, and this cast relies on TopicApi delivering a
        // List<Topic>.
        @SuppressWarnings("unchecked") List<Topic> list = (List<Topic>) obj;
        cursor += list.size();
        adapter.addTopics(list);
        adapter.notifyDataSetChanged();
    }

    @Override public void onRequestFail(ResponseException responseException) {

    }

    @Override public void onRequestFinish() {
        // Ends the pull-to-refresh animation once the request has finished.
        listView.onRefreshComplete();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions reported by the list include its header rows, so they are shifted to adapter
        // indices; with one header, position 1 maps to topic 0.
        int headerViewsCount = listView.getRefreshableView().getHeaderViewsCount();
        Topic topic = adapter.getTopic(position - headerViewsCount);
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        // TopicActivity must read the topic under this same key.
        intent.putExtra("extra_topic_entity", topic);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Marks the request as a reload so that onRequestSuccess discards the current rows.
        isRefreshing = true;
        topicLoader.getTopicList(this, 0, 10);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the topics that come after the ones already held.
        isRefreshing = false;
        topicLoader.getTopicList(this, cursor, 10);
    }

    /**
     * Backing list for the ListView. It changes only through addTopics and clearTopics, and
     * onRequestSuccess follows those with notifyDataSetChanged.
     */
    public class TopicAdapter extends BaseAdapter{
        List<Topic> list = new ArrayList<Topic>();
        private LayoutInflater inflater;
        private RelativeLayout.LayoutParams itemLayoutParams;

        @Override public Object getItem(int position) {
            return getTopic(position);
        }

        public TopicAdapter() {
            inflater = LayoutInflater.from(getActivity());
            int[] screenDisplay = Misc.getScreenDisplay(getActivity());
            int dp10 = Misc.dip2px(getActivity(), 10.0F);
            int width = screenDisplay[0] - dp10;
            itemLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.leftMargin = dp10 / 2;
            itemLayoutParams.rightMargin = dp10 / 2;
            itemLayoutParams.topMargin = dp10 / 4;
            itemLayoutParams.bottomMargin = dp10 / 4;
        }

        public void addTopics(List<Topic> data) {
            list.addAll(data);
        }
        public void clearTopics() {
            list.clear();
        }
        @Override public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Topic getTopic(int position) {
            return list.get(position);
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Topic t = list.get(position);
            View view;
            // A recycled row is reused instead of being inflated again.
            if(convertView == null)
                view = inflater.inflate(R.layout.trend_hot_item_1, null);
            else
                view = convertView;
            ImageView topicImage = (ImageView) view.findViewById(R.id.topic_item_image);
            // The image is rebound on every call because a recycled row still shows the banner of
            // the topic it held before.
            ImageLoader.getInstance().displayImage(t.getTopic_banner_img_url(), topicImage, DisplayOptionsHolder.getOptions());
            return view;
        }


    }
}
