/*
 * Shows a paged, pull-to-refresh list of orders, with the query chosen by the ORDER_UI_TYPE held
 * in the fragment arguments. Every load goes through loadOrders, and this fragment is the response
 * listener, so one set of callbacks handles the first page, reloads and later pages alike. cursor
 * counts the rows loaded so far and sets the offset of the next page; a pull-down sets refreshing
 * so the next success clears the list and restarts cursor at zero. Row actions cancel an order in
 * place or open SettleAccountsActivity, and returning from that screen reloads the list.
 */
package cn.pritenia.Meiye.presenter.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.OrderListAdapter;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.model.OrderModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.activity.SettleAccountsActivity;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.LoadingDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class OrderListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OrderListAdapter.OnOrderOperationListener,
        SampleResponseListener1, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Request code that onActivityResult uses to spot a return from the settle screen.
     */
    private static final int REQ_SETTLE_ACCOUNT = 100;
    private View mView;
    private Activity mActivity;
    /**
     * Number of orders already in the adapter and the offset of the next page; after pages of 10
     * and then 7 it is 17, so the next pull-up asks for offset 17.
     */
    private int cursor = 0;
    /**
     * refreshing tells onRequestSuccess whether to replace or append; loadingShown limits the
     * blocking dialog to the first request.
     */
    private boolean refreshing, loadingShown;
    private OrderModel orderModel = new OrderModel();
    private LayoutInflater inflater;

    // UI
    private PullToRefreshListView listView;
    private OrderListAdapter adapter;
    private LoadingDialog loadingDialog;
    private ORDER_UI_TYPE orderType;

    /**
     * Android recreates fragments through a public no-argument constructor, so the type must come
     * from the arguments instead.
     */
    public OrderListFragment(){
    }

    /**
     * The type is kept in the arguments too, so a fragment that the system recreates gets it back.
     */
    public OrderListFragment(ORDER_UI_TYPE type){
        super();
        this.orderType = type;
        Bundle args = new Bundle();
        args.putSerializable("orderType", type);
        setArguments(args);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        mView = getView();
        // Reading the type back here covers both construction paths, since the no-argument
        // constructor leaves orderType unset.
        orderType = (ORDER_UI_TYPE) getArguments().getSerializable("orderType");
        inflater = LayoutInflater.from(mActivity);
        loadingDialog = new LoadingDialog(mActivity);

        // Setup Views
        listView = (PullToRefreshListView) getView().findViewById(R.id.recycler_view);
        // BOTH turns on pull-down (reload) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        listView.setOnItemClickListener(this);
        adapter = new OrderListAdapter(getActivity());
        adapter.setOnOrderOperationListener(this);
        listView.setAdapter(adapter);

        // Load first page
        loadOrders(0, 10);
    }

    /**
     * Each UI type maps to one OrderModel query; orderType must not be null, because a switch on a
     * null enum throws NullPointerException.
     */
    private void loadOrders(int offset, int limit){
        switch (orderType){
            case ALL:
                orderModel.getActiveOrders(this, offset, limit);
                break;
            case UNPAY:
                orderModel.getCheckoutOrders(this, offset, limit);
                break;
            case UNRECEIVED:
                orderModel.getPendingOrders(this, offset, limit);
                break;
            case UNCOMMENT:
                orderModel.getCompletedOrders(this, offset, limit);
                break;
        }
    }

    // ********************************************************************
    // Methods from SampleResponseListener1
    // ********************************************************************

    @Override
    public void onRequestStart() {
        // Only the first request shows the dialog; later loads rely on the pull-to-refresh
        // indicator, although onRequestFinish still calls dismiss every time.
        if (!loadingShown) {
            loadingDialog.showDialog(true);
            loadingShown = true;
        }
    }

    @Override
    public void onRequestSuccess(Object result) {
        // A pull-down result replaces the list, so the old rows and the count go before the new
        // page is added.
        if (refreshing) {
            adapter.clear();
            cursor = 0;
        }
        // The model is expected to deliver a List of Order; any other result type fails this cast.
        List orders = (List) result;
        cursor += orders.size();
        adapter.addOrders(orders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException error) {
        ToastUtil.showToastShort(getActivity(), error.getResultMsg());
    }

    @Override
    public void onRequestFinish() {
        // onRefreshComplete resets the pull indicator, and it runs after both success and failure.
        loadingDialog.dismiss();
        listView.onRefreshComplete();
    }

    // ********************************************************************
    // Methods from PullToRefreshBase.OnRefreshListener2
    // ********************************************************************

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = true;
        loadOrders(0, 10);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = false;
        loadOrders(cursor, 10);
    }

    // ********************************************************************
    // Methods from AdapterView.OnItemClickListener
    // ********************************************************************

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views are counted in the click position, so they are subtracted; with one header,
        // position 3 is adapter row 2.
        int headerCount = listView.getRefreshableView().getHeaderViewsCount();
        adapter.getOrder(position - headerCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settle screen sets no result, so the list is reloaded whenever it comes back.
        if (requestCode == REQ_SETTLE_ACCOUNT) {
            // Goes through the pull-down path so that refreshing is set and the list is replaced,
            // not appended.
            onPullDownToRefresh(listView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    // ********************************************************************
    // Methods from OrderListAdapter.OnOrderOperationListener
    // ********************************************************************

    @Override
    public void onCancel(final Order order) {
        // A separate listener, so a cancel never changes cursor or refreshing and never hits the
        // paging success handler.
        orderModel.cancelOrder(new SampleResponseListener1() {
            @Override
            public void onRequestStart() {
                loadingDialog.showDialog(false);
            }

            @Override
            public void onRequestSuccess(Object result) {
                ToastUtil.showToastShort(mActivity, R.string.cancel_order_success);

                // The row is dropped locally on success instead of reloading the list.
                adapter.removeOrder(order);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFail(ResponseException error) {
                ToastUtil.showToastShort(mActivity, error.getResultMsg());
            }

            @Override
            public void onRequestFinish() {
                loadingDialog.dismiss();
            }
        }, order.getOrder_number());
    }

    @Override
    public void onPay(Order order) {
        Intent intent = new Intent(mActivity, SettleAccountsActivity.class);
        // The settle screen gets the whole order and a flag under these keys.
        intent.putExtra("INTENT_extra_order", order);
        intent.putExtra("INTENT_extra_need_review_order", true);
        startActivityForResult(intent, REQ_SETTLE_ACCOUNT);
    }

    /**
     * Each constant carries a display label, returned by getDescription.
     */
    public enum ORDER_UI_TYPE{
        ALL("全部"), UNPAY("待付款"),UNRECEIVED("待收货"), UNCOMMENT("待评论");

        private String description;

        private ORDER_UI_TYPE(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
