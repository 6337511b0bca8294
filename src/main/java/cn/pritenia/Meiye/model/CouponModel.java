/*
 * Loads one page of the user's coupons from the storefront and gives the caller only those
 * matching the requested tab: active, used or expired. The request carries a bearer header from
 * TokenStore, so a token must be stored first, and the paging values go out as strings. Filtering
 * happens on the client after the page arrives, so a page may deliver fewer coupons than limit.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.entity.coupon.Coupon;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.fragment.CouponListFragment;
import cn.pritenia.Meiye.utils.Misc;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CouponModel {

    /**
     * offset and limit are sent as given; couponType is read only in the response handler to pick
     * the filter.
     */
    public void getCouponList(final SampleResponseListener1 listener, int offset, int limit, final CouponListFragment.COUPON_UI_TYPE couponType) {
        AccessTokenEntity accessToken = TokenStore.getAccessToken();
        InputBean inputBean = new InputBean();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken.getAccess_token()));
        inputBean.putQueryParam("expand_entities", "3");
        inputBean.putQueryParam("offset", offset + "");
        inputBean.putQueryParam("limit", limit + "");
        HttpClient.get("https://m.storefront.example/rest/coupon", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null) listener.onRequestStart();
            }

            @Override
            public void onSuccess(String data) {
                // The whole body is bound to Coupon objects by fastjson before any filtering.
                List<Coupon> coupons = JSON.parseArray(data, Coupon.class);

                // Keep only the coupons that belong to the requested tab
                List<Coupon> couponsWithSelect = new ArrayList<>();
                for (Coupon coupon : coupons) {
                    // The tabs overlap. A coupon that is both expired and used (say usage 2)
                    // appears under USED and under EXPIRED, while ACTIVE needs not expired and
                    // usage below 1. Any couponType without a case adds nothing, giving an empty
                    // list.
                    switch (couponType) {
                        case ACTIVE:
                            if (!coupon.getExpired() && (coupon.getUsage() < 1)) {
                                couponsWithSelect.add(coupon);
                            }
                            break;
                        case USED:
                            if (coupon.getUsage() >= 1) {
                                couponsWithSelect.add(coupon);
                            }
                            break;
                        case EXPIRED:
                            if (coupon.getExpired()) {
                                couponsWithSelect.add(coupon);
                            }
                            break;
                    }
                }
                // With limit 20 and 5 matching coupons, the listener gets a 5-element list. The
                // list is a fresh ArrayList, so it is not null here.
                if (listener != null) listener.onRequestSuccess(couponsWithSelect);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                if (listener != null) listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                if (listener != null) listener.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable e) {
                if (listener != null) {
                    ResponseException networkException = new ResponseException(e);
                    networkException.setResultMsg(Misc.getString(R.string.get_coupon_list_fail));
                    listener.onRequestFail(networkException);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) listener.onRequestFinish();
            }
        });
    }
}
