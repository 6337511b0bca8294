/*
 * Shows the coupons of one state (active, used or expired) in a pull-to-refresh list and reports
 * the results to a CouponListener. The list is loaded once when the fragment's activity is created
 * and again on each pull-down, always as offset 0 and count 100 through CouponModel. Results come
 * back through the SampleResponseListener1 methods. The start callback shows a loading dialog, and
 * a success replaces the adapter contents and reports the new count. A failure shows the server
 * message, and the finish callback ends both progress indicators. Only taps on active coupons are
 * passed on as a selection.
 */
package cn.pritenia.Meiye.presenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.CouponAdapter;
import cn.pritenia.Meiye.entity.coupon.Coupon;
import cn.pritenia.Meiye.model.CouponModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.LoadingDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CouponListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, SampleResponseListener1, PullToRefreshBase.OnRefreshListener<ListView> {

    public CouponListFragment() {
    }

    // The type is kept in the arguments too, so a fragment that the system recreates gets it back.
    public CouponListFragment(COUPON_UI_TYPE type) {
        uiType = type;
        Bundle args = new Bundle();
        args.putSerializable("uiType", type);
        setArguments(args);
    }

    // -- Listener --

    public interface CouponListener {
        void onCouponSelected(Coupon coupon);

        void onCountChanged(int count, COUPON_UI_TYPE type);
    }

    // -- Fragment Field --

    private Activity mActivity;
    private View mView;

    // -- UI Field --

    private PullToRefreshListView listView;
    private LoadingDialog loadingDialog;

    // -- Adapter --

    private LayoutInflater inflater;
    private CouponAdapter couponAdapter;

    // -- Data Model --

    private CouponModel couponModel = new CouponModel();

    // -- Outside Callback --

    private CouponListener callback;

    // -- Coupon Field --

    public static enum COUPON_UI_TYPE {
        ACTIVE, USED, EXPIRED
    }

    private COUPON_UI_TYPE uiType;

    // Set once the loading dialog has been shown, so it only appears for the first request
    private boolean requesting;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        mView = getView();
        // This needs an arguments bundle holding "uiType". The typed constructor stores it, and
        // the system restores the arguments when it recreates the fragment.
        uiType = (COUPON_UI_TYPE) getArguments().getSerializable("uiType");
        // A fragment that the system recreated reports to the screen that holds it.
        if (callback == null && mActivity instanceof CouponListener) {
            callback = (CouponListener) mActivity;
        }
        loadingDialog = new LoadingDialog(mActivity);
        inflater = LayoutInflater.from(mActivity);

        listView = (PullToRefreshListView) getView().findViewById(R.id.recycler_view);
        // Only pull-down is enabled and there is no paging, because every request asks for the
        // first 100 coupons.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        couponAdapter = new CouponAdapter(getActivity(), uiType);
        listView.setAdapter(couponAdapter);

        // The first load is not a pull-down, so onRefresh is not involved. Its result still goes
        // through onRequestSuccess like any refresh.
        couponModel.getCouponList(this, 0, 100, uiType);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // This repeats the initial request. The success handler clears the adapter first, so the
        // list is replaced rather than extended.
        couponModel.getCouponList(this, 0, 100, uiType);
    }

    @Override
    public void onRequestStart() {
        // After the first request, refreshes show no dialog. The pull-to-refresh header is then
        // the only progress indicator.
        if (requesting){
            return;
        }
        loadingDialog.showDialog(true);
        requesting = true;
    }

    @Override
    public void onRequestSuccess(Object result) {
        // Clearing first makes each response the whole list. The count reported is the size of
        // this response: with 7 coupons, the listener gets onCountChanged(7, uiType).
        couponAdapter.clear();
        List<Coupon> coupons = (List<Coupon>) result;
        couponAdapter.addCoupons(coupons);
        couponAdapter.notifyDataSetChanged();

        if (callback != null){
            callback.onCountChanged(coupons.size(), uiType);
        }
    }

    @Override
    public void onRequestFail(ResponseException exception) {
        // The list keeps its previous contents, and the short toast carries the server's result
        // message.
        ToastUtil.showToastShort(getActivity(), exception.getResultMsg());
    }

    @Override
    public void onRequestFinish() {
        loadingDialog.dismiss();
        listView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts the header views of the inner ListView, so they are subtracted
        // to get the adapter index. With one header, position 3 selects coupon 2.
        ListView headerListView = listView.getRefreshableView();
        int headerSize = headerListView.getHeaderViewsCount();
        Coupon coupon = couponAdapter.getCoupon(position - headerSize);
        // Used and expired coupons can be tapped but are never reported as a selection.
        if (uiType == COUPON_UI_TYPE.ACTIVE) {
            if (callback != null) callback.onCouponSelected(coupon);
        }
    }

    /**
     * A callback set here before onActivityCreated stops the host activity from being taken as the
     * callback.
     */
    public void setCallback(CouponListener callback) {
        this.callback = callback;
    }

}
