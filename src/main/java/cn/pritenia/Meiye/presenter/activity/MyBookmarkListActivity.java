/*
 * Lists the user's product bookmarks and opens ProductDisplayActivity for the product tapped.
 * BookmarkModel.getProductBookmarks is called once in onCreate and again on each pull-to-refresh,
 * with this activity as the SampleResponseListener1. The callbacks put the returned list into
 * ProductBookmarkAdapter and release the pull indicator. The adapter field must be set before the
 * first request is issued, because the success callback writes to it.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.ProductBookmarkAdapter;
import cn.pritenia.Meiye.entity.ProductBookmark;
import cn.pritenia.Meiye.model.BookmarkModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MyBookmarkListActivity extends BaseActivity implements SampleResponseListener1 {

    private PullToRefreshListView pullRefreshList;
    private ProductBookmarkAdapter bookmarkAdapter;
    private BookmarkModel bookmarkModel = new BookmarkModel();

    @Override
    protected View getTopBarView() {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.cars_fragment_listView);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull re-runs the same request as onCreate. The new list replaces the old one
                // in onRequestSuccess, and the indicator is released in onRequestFinish.
                bookmarkModel.getProductBookmarks(MyBookmarkListActivity.this);
            }
        });

        pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, including the pull-to-refresh header, so
                // they are subtracted to get the adapter index. Example: one header and a tap on
                // the third row gives position 3 and adapter index 2.
                int headerViewCounts = pullRefreshList.getRefreshableView().getHeaderViewsCount();
                ProductBookmark item = (ProductBookmark) bookmarkAdapter.getItem(position - headerViewCounts);
                Intent intent = new Intent(MyBookmarkListActivity.this, ProductDisplayActivity.class);
                // Only the product id is passed on; ProductDisplayActivity reads it under
                // "intent_extra_product_id".
                intent.putExtra("intent_extra_product_id", item.getProduct_id());
                startActivity(intent);
            }
        });

        // The adapter is created and attached before the request below, so a response always finds
        // a non-null adapter to fill.
        bookmarkAdapter = new ProductBookmarkAdapter(this);
        pullRefreshList.setAdapter(bookmarkAdapter);

        bookmarkModel.getProductBookmarks(this);
    }

    @Override
    public void onRequestStart() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(Object result) {
        // The cast assumes the result is a List of ProductBookmark; it is not checked at runtime.
        List<ProductBookmark> bookmarks = (List<ProductBookmark>) result;
        // setBookmarks hands the whole list to the adapter, and notifyDataSetChanged then redraws
        // the rows.
        bookmarkAdapter.setBookmarks(bookmarks);
        bookmarkAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException exception) {

    }

    @Override
    public void onRequestFinish() {
        // The refresh indicator is released here rather than in the success or fail handler, so
        // both outcomes end the spinner in one place.
        pullRefreshList.onRefreshComplete();
    }

    protected SampleTopBar2 createTopBar() {
        return new SampleTopBar2(this) {

            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_return;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyBookmarkListActivity.this.finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return MyBookmarkListActivity.this.getString(R.string.my_bookmark);
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return 0;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return null;
            }
        };
    }

}
