/*
 * Lists the scripts belonging to one tag, 50 per page, with pull-down reloading from the start and
 * pull-up appending the next page through ScriptApi. The tag arrives as a TagDetail in the
 * arguments under "ScriptTagDetail". Without it, no view is wired and nothing is requested.
 * refreshing and cursor decide whether a response replaces or extends the list, and how far the
 * next page starts. Each row shows the script body, and a tap hands the script to a
 * ScriptListener.
 */
package cn.pritenia.Meiye.presenter.fragment.decoration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.TextItemAdapter;
import cn.pritenia.Meiye.entity.Script;
import cn.pritenia.Meiye.entity.TagDetail;
import cn.pritenia.Meiye.model.ScriptApi;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ScriptListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, SampleResponseListener1,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    public interface ScriptListener {
        void onScriptSelected(Script script);
    }

    // -- UI Field --

    private PullToRefreshListView listView;

    private TextItemAdapter<Script> adapter;

    // -- Outside Callback --

    private ScriptListener listener;

    // -- Data Model --

    private ScriptApi model = new ScriptApi();

    private TagDetail tagDetail;
    /**
     * This starts true, so the first response clears the still-empty adapter. A pull-down sets it
     * true and a pull-up sets it false.
     */
    private boolean refreshing = true;
    /**
     * This is the number of scripts loaded so far, used as the offset for the next pull-up.
     */
    private int cursor = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // With no tag in the arguments, this returns before the list view, adapter or first
        // request are set up.
        if (null == bundle ||
                !bundle.containsKey("ScriptTagDetail")){
            return;
        }

        tagDetail = (TagDetail) bundle.getSerializable("ScriptTagDetail");
        listView = (PullToRefreshListView) getView().findViewById(R.id.recycler_view);

        listView.setOnItemClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // The anonymous adapter labels each row with the script's body text.
        adapter = new TextItemAdapter<Script>(getActivity()) {
            @Override
            public String getLabel(Script item) {
                return getScriptBody(item);
            }

            public String getScriptBody(Script script) {
                return script.getScript_body();
            }
        };

        listView.setAdapter(adapter);

        // This requests the first 50 scripts of the tag and appends them to the empty adapter.
        model.getScriptList(tagDetail.getTag_id(), 0, 50, this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = this.listView.getRefreshableView();
        // Header views in the inner ListView shift click positions, so they are subtracted to get
        // the adapter index.
        int headerSize = listView.getHeaderViewsCount();

        Script script = adapter.getItem(position - headerSize);
        if (null != listener){
            listener.onScriptSelected(script);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = true;
        model.getScriptList(tagDetail.getTag_id(), 0, 50, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = false;
        // The next page starts at cursor, so a first page of 50 makes this request ask from offset
        // 50.
        model.getScriptList(tagDetail.getTag_id(), cursor, 50, this);
    }

    // -- Request Response --

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestSuccess(Object result) {
        // A pull-down result replaces the list. A page of 50 followed by a page of 23 leaves
        // cursor at 73.
        if (refreshing){
            adapter.clear();
            cursor = 0;
        }

        List<Script> scripts = (List<Script>) result;
        cursor += scripts.size();

        adapter.addAll(scripts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException exception) {
    }

    @Override
    public void onRequestFinish() {
        // This ends the pull indicator on either side; a failed request leaves the list unchanged.
        listView.onRefreshComplete();
    }

    public void setListener(ScriptListener listener) {
        this.listener = listener;
    }
}
