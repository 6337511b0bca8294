/*
 * Talks to a REST customer endpoint to list, create, update, mark as default and delete shipping
 * addresses, and also supplies a fixed province table for address forms. Each request method
 * builds an InputBean with a bearer Authorization header made from TokenStore's access token. It
 * hands that bean to HttpClient with an anonymous SampleHttpResponseListener whose callbacks are
 * passed on to the caller's listener as start, then success or fail, then finish. Create and
 * update check the form fields first and send a JSON body, the list call parses a JSON array, and
 * delete reads a boolean word from the body. The static province helpers rebuild the same table on
 * every call.
 */
package cn.pritenia.Meiye.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.entity.ReceivingAddressEntity;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.AgentApplication;
import cn.pritenia.Meiye.utils.FormatUtil;
import cn.pritenia.Meiye.utils.Misc;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AddressModel {

    /**
     * Adds two outcomes for loadAddresses so callers need not inspect the list themselves: a
     * non-empty parsed list goes to onAddressesLoaded, and a null or empty one goes to
     * onAddressesEmpty.
     */
    public interface AddressListListener extends SampleResponseListener1 {
        void onAddressesLoaded(List<ReceivingAddressEntity> addressEntities);

        void onAddressesEmpty();
    }

    /**
     * Fetches addresses by GET with the query parameter type=shipping; start and finish come from
     * HttpClient's own onStart and onFinish callbacks rather than being sent up front.
     */
    public void loadAddresses(final AddressListListener listener) {
        InputBean inputBean = new InputBean();
        // Assumes TokenStore holds a token: calling getAccess_token on a null entity throws
        // NullPointerException before any listener callback runs.
        AccessTokenEntity accessToken = TokenStore.getAccessToken();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken.getAccess_token()));
        inputBean.putQueryParam("type", "shipping");
        HttpClient.get("https://m.example/rest/customer", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onRequestStart();
                }
            }

            @Override
            public void onSuccess(String responseString) {
                // fastjson maps each element of the JSON array to a ReceivingAddressEntity; both a
                // null result and an empty list are routed to onAddressesEmpty below.
                List<ReceivingAddressEntity> addresses = JSON.parseArray(responseString, ReceivingAddressEntity.class);
                if (listener != null) {
                    if (addresses == null || addresses.isEmpty()) {
                        listener.onAddressesEmpty();
                    } else {
                        listener.onAddressesLoaded(addresses);
                    }
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                // Failures that are neither HTTP nor business errors are wrapped so the caller
                // still receives a ResponseException, carrying a localized retry message instead
                // of the raw throwable's text.
                ResponseException e = new ResponseException(t);
                e.setResultMsg(Misc.getString(R.string.retry_because_get_address_info_fail));
                if (listener != null) {
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onRequestFinish();
                }
            }
        });
    }

    /**
     * Checks the form fields, then POSTs them as a JSON object; the response is parsed into a
     * ReceivingAddressEntity and passed to onRequestSuccess.
     */
    public void createAddress(final SampleResponseListener1 listener,
                              String addressName, String addressMobile, String province,
                              String streetAddress, String postalCode, Boolean isDefault) {
        // onRequestStart fires before the checks, so a failed check still sees start, fail and
        // finish.
        if (listener != null) {
            listener.onRequestStart();
        }

        // One ResponseException is shared by all checks, and only the first failing check reports.
        // The order is name, mobile, province, street, so with both name and mobile blank only the
        // name message is sent.
        ResponseException resultInfo = new ResponseException();
        Context ctx = AgentApplication.getInstance();
        if (!TokenStore.isNotBlank(addressName)) {
            resultInfo.setResultMsg(ctx.getString(R.string.please_input_valid_name));
            listener.onRequestFail(resultInfo);
            listener.onRequestFinish();
            return;
        }
        // The blank test runs first, so FormatUtil.isMobile only ever sees a non-blank value.
        if (!TokenStore.isNotBlank(addressMobile) || !FormatUtil.isMobile(addressMobile)) {
            resultInfo.setResultMsg(ctx.getString(R.string.please_input_valid_mobile));
            listener.onRequestFail(resultInfo);
            listener.onRequestFinish();
            return;
        }
        if (!TokenStore.isNotBlank(province)) {
            resultInfo.setResultMsg(ctx.getString(R.string.please_input_valid_shengfen));
            listener.onRequestFail(resultInfo);
            listener.onRequestFinish();
            return;
        }
        if (!TokenStore.isNotBlank(streetAddress)) {
            resultInfo.setResultMsg(ctx.getString(R.string.please_input_valid_address));
            listener.onRequestFail(resultInfo);
            listener.onRequestFinish();
            return;
        }
        InputBean inputBean = new InputBean();
        AccessTokenEntity accessToken = TokenStore.getAccessToken();
        // Same bearer header as the other requests; a missing stored token would throw here, after
        // onRequestStart has already fired.
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken.getAccess_token()));
        // Declares a JSON body to match the JSONObject serialized into the entity below.
        inputBean.addHeader("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            // type and country are fixed values, so every address sent from here is a shipping
            // address with country cn.
            jsonObject.put("type", "shipping");
            jsonObject.put("country", "cn");
            jsonObject.put("name_line", addressName);
            jsonObject.put("field_mobile", addressMobile);
            jsonObject.put("administrative_area", province);
            jsonObject.put("thoroughfare", streetAddress);
            // Optional fields are left out of the body entirely rather than sent empty: a blank
            // postal code or a null isDefault adds no key at all.
            if (TokenStore.isNotBlank(postalCode)) {
                jsonObject.put("postal_code", postalCode);
            }
            if (isDefault != null) {
                jsonObject.put("field_is_default", isDefault);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ResponseException e = new ResponseException(ex);
            e.setResultMsg(AgentApplication.getInstance().getString(R.string.create_receiving_address_fail));
            listener.onRequestFail(e);
            return;
        }
        try {
            // Explicit UTF-8 keeps non-ASCII names and street text intact in the body; this
            // StringEntity constructor declares UnsupportedEncodingException, which is handled
            // below.
            HttpEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            inputBean.setHttpEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ResponseException networkException = new ResponseException(e);
            networkException.setResultMsg(AgentApplication.getInstance().getString(R.string.create_receiving_address_fail));
            listener.onRequestFail(networkException);
            return;
        }
        HttpClient.post("https://m.example/rest/customer", inputBean, new SampleHttpResponseListener() {
            // Left empty because onRequestStart was already sent at the top of createAddress;
            // forwarding it here as well would report start twice.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseString) {
                // The created address comes back as one JSON object and is passed to
                // onRequestSuccess as a ReceivingAddressEntity.
                ReceivingAddressEntity entity = JSON.parseObject(responseString, ReceivingAddressEntity.class);
                if (listener != null)
                    listener.onRequestSuccess(entity);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            // Unclassified failures get the create-specific message so the user sees which action
            // failed.
            @Override
            public void onOtherException(Throwable t) {
                ResponseException e = new ResponseException(t);
                e.setResultMsg(Misc.getString(R.string.create_receiving_address_fail));
                if (listener != null) {
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onRequestFinish();
            }
        });
    }

    /**
     * Marks one address as default by PUT to customer/{addressId}, with a body that holds only
     * field_is_default=true; no other address fields are sent.
     */
    public void setDefaultAddress(final SampleResponseListener1 listener, String addressId) {
        if (listener != null) {
            listener.onRequestStart();
        }

        InputBean inputBean = new InputBean();
        AccessTokenEntity accessToken = TokenStore.getAccessToken();
        // Token header plus JSON content type, the same as in createAddress; no fields are
        // checked, since the only value sent is fixed.
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken.getAccess_token()));
        inputBean.addHeader("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put declares JSONException, which is why this single fixed put still sits
            // in a try block.
            jsonObject.put("field_is_default", true);
        } catch (Exception ex) {
            ex.printStackTrace();
            ResponseException e = new ResponseException(ex);
            e.setResultMsg(AgentApplication.getInstance().getString(R.string.update_receiving_address_fail));
            listener.onRequestFail(e);
            return;
        }
        try {
            HttpEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            inputBean.setHttpEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ResponseException networkException = new ResponseException(e);
            networkException.setResultMsg(AgentApplication.getInstance().getString(R.string.update_receiving_address_fail));
            listener.onRequestFail(networkException);
            return;
        }
        HttpClient.put("https://m.example/rest/customer/" + addressId, inputBean, new SampleHttpResponseListener() {
            // Empty because onRequestStart was sent at the start of setDefaultAddress.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseString) {
                // The server's reply is parsed as the updated address entity and handed to
                // onRequestSuccess.
                ReceivingAddressEntity entity = JSON.parseObject(responseString, ReceivingAddressEntity.class);
                if (listener != null)
                    listener.onRequestSuccess(entity);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            // The wrapped exception carries the update-failure message, the same one used by
            // updateAddress.
            @Override
            public void onOtherException(Throwable t) {
                if (listener != null) {
                    ResponseException e = new ResponseException(t);
                    e.setResultMsg(Misc.getString(R.string.update_receiving_address_fail));
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onRequestFinish();
            }
        });
    }

    /**
     * Runs the same checks and builds the same JSON body as createAddress, but sends it as PUT to
     * the address's own URL, customer/{addressId}; the reply is parsed as the updated entity.
     */
    public void updateAddress(final SampleResponseListener1 listener,
                              String addressId, String addressName, String addressMobile, String province,
                              String streetAddress, String postalCode, Boolean isDefault) {
        if (listener != null) {
            listener.onRequestStart();
        }

        // The checks run in the same order as in createAddress (name, mobile, province, street),
        // and the first one that fails ends the call after sending fail and then finish.
        ResponseException resultInfo = new ResponseException();
        Context ctx = AgentApplication.getInstance();
        if (!TokenStore.isNotBlank(addressName)) {
            resultInfo.setResultMsg(ctx.getString(R.string.please_input_valid_name));
            listener.onRequestFail(resultInfo);
            listener.onRequestFinish();
            return;
        }
        if (!TokenStore.isNotBlank(addressMobile) || !FormatUtil.isMobile(addressMobile)) {
            resultInfo.setResultMsg(ctx.getString(R.string.please_input_valid_mobile));
            listener.onRequestFail(resultInfo);
            listener.onRequestFinish();
            return;
        }
        if (!TokenStore.isNotBlank(province)) {
            resultInfo.setResultMsg(ctx.getString(R.string.please_input_valid_shengfen));
            listener.onRequestFail(resultInfo);
            listener.onRequestFinish();
            return;
        }
        if (!TokenStore.isNotBlank(streetAddress)) {
            resultInfo.setResultMsg(ctx.getString(R.string.please_input_valid_address));
            listener.onRequestFail(resultInfo);
            listener.onRequestFinish();
            return;
        }
        InputBean inputBean = new InputBean();
        AccessTokenEntity accessToken = TokenStore.getAccessToken();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken.getAccess_token()));
        inputBean.addHeader("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "shipping");
            jsonObject.put("country", "cn");
            jsonObject.put("name_line", addressName);
            jsonObject.put("field_mobile", addressMobile);
            jsonObject.put("administrative_area", province);
            jsonObject.put("thoroughfare", streetAddress);
            // As in createAddress, a blank postal code or a null isDefault leaves that key out of
            // the PUT body.
            if (TokenStore.isNotBlank(postalCode)) {
                jsonObject.put("postal_code", postalCode);
            }
            if (isDefault != null) {
                jsonObject.put("field_is_default", isDefault);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ResponseException e = new ResponseException(ex);
            e.setResultMsg(AgentApplication.getInstance().getString(R.string.update_receiving_address_fail));
            listener.onRequestFail(e);
            return;
        }
        try {
            // UTF-8 is given explicitly so non-ASCII text is kept intact; the checked encoding
            // exception is handled below.
            HttpEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
            inputBean.setHttpEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ResponseException networkException = new ResponseException(e);
            networkException.setResultMsg(AgentApplication.getInstance().getString(R.string.update_receiving_address_fail));
            listener.onRequestFail(networkException);
            return;
        }
        HttpClient.put("https://m.example/rest/customer/" + addressId, inputBean, new SampleHttpResponseListener() {
            // Empty because onRequestStart was already sent before the checks ran.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseString) {
                ReceivingAddressEntity entity = JSON.parseObject(responseString, ReceivingAddressEntity.class);
                if (listener != null)
                    listener.onRequestSuccess(entity);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            // Failures of other kinds are reported with the update message rather than the create
            // one.
            @Override
            public void onOtherException(Throwable t) {
                if (listener != null) {
                    ResponseException e = new ResponseException(t);
                    e.setResultMsg(Misc.getString(R.string.update_receiving_address_fail));
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onRequestFinish();
            }
        });
    }

    /**
     * Deletes with an HTTP DELETE to customer/{addressId}. Unlike the other write methods it sends
     * no start of its own, so start and finish both come from HttpClient's callbacks.
     */
    public void deleteAddress(final SampleResponseListener1 listener, String addressId) {
        AccessTokenEntity accessToken = TokenStore.getAccessToken();
        InputBean inputBean = new InputBean();
        // Carries only the bearer header: a DELETE here has no body and no content type.
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken.getAccess_token()));
        HttpClient.delete("https://m.example/rest/customer/" + addressId, inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onRequestStart();
                }
            }

            @Override
            public void onSuccess(String responseString) {
                // The response body carries a boolean result
                if (!TextUtils.isEmpty(responseString)) {
                    // Uses substring tests, not JSON parsing. "true" is checked first, so a body
                    // like {"ok":true} reports true, "[false]" reports false, a body containing
                    // both words reports true, and an empty body or one with neither word falls
                    // through to a failure.
                    if (responseString.contains("true")) {
                        if (listener != null) listener.onRequestSuccess(true);
                        return;
                    } else if (responseString.contains("false")) {
                        if (listener != null) listener.onRequestSuccess(false);
                        return;
                    }
                }
                // Reached for an empty body or one containing neither word; it is reported as a
                // delete failure instead of a success with an unknown result.
                if (listener != null) {
                    ResponseException e = new ResponseException();
                    e.setResultMsg(Misc.getString(R.string.delete_address_fail));
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                if (listener != null)
                    listener.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable t) {
                if (listener != null) {
                    ResponseException e = new ResponseException(t);
                    e.setResultMsg(Misc.getString(R.string.delete_address_fail));
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onRequestFinish();
                }
            }
        });
    }

    /**
     * Returns a new array of 34 (code, name) pairs on each call, in the fixed order listed below;
     * indexOfProvince relies on this order when it reports positions.
     */
    public static Pair<String, String>[] getProvinces() {
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("34", "安徽省"));
        pairs.add(new Pair<>("92", "澳门"));
        pairs.add(new Pair<>("11", "北京市"));
        pairs.add(new Pair<>("50", "重庆市"));
        pairs.add(new Pair<>("35", "福建省"));
        pairs.add(new Pair<>("62", "甘肃省"));
        pairs.add(new Pair<>("44", "广东省"));
        pairs.add(new Pair<>("45", "广西壮族自治区"));
        pairs.add(new Pair<>("52", "贵州省"));
        pairs.add(new Pair<>("46", "海南省"));
        pairs.add(new Pair<>("13", "河北省"));
        pairs.add(new Pair<>("41", "河南省"));
        pairs.add(new Pair<>("23", "黑龙江省"));
        pairs.add(new Pair<>("42", "湖北省"));
        pairs.add(new Pair<>("43", "湖南省"));
        pairs.add(new Pair<>("22", "吉林省"));
        pairs.add(new Pair<>("32", "江苏省"));
        pairs.add(new Pair<>("36", "江西省"));
        pairs.add(new Pair<>("21", "辽宁省"));
        pairs.add(new Pair<>("15", "内蒙古自治区"));
        pairs.add(new Pair<>("64", "宁夏回族自治区"));
        pairs.add(new Pair<>("63", "青海省"));
        pairs.add(new Pair<>("37", "山东省"));
        pairs.add(new Pair<>("14", "山西省"));
        pairs.add(new Pair<>("61", "陕西省"));
        pairs.add(new Pair<>("31", "上海市"));
        pairs.add(new Pair<>("51", "四川省"));
        pairs.add(new Pair<>("71", "台湾"));
        pairs.add(new Pair<>("12", "天津市"));
        pairs.add(new Pair<>("54", "西藏自治区"));
        pairs.add(new Pair<>("91", "香港"));
        pairs.add(new Pair<>("65", "新疆维吾尔自治区"));
        pairs.add(new Pair<>("53", "云南省"));
        pairs.add(new Pair<>("33", "浙江省"));
        // The array is sized to the list so that toArray fills it in place; because Java has no
        // generic array creation, the raw new Pair[] is assigned unchecked.
        Pair<String, String>[] provinces = new Pair[pairs.size()];
        provinces = pairs.toArray(provinces);
        return provinces;
    }

    /**
     * Does a linear search on the code held in first. A code that is not in the table, or a null
     * code, returns null, because equals(null) is false; for example, "11" returns the pair at
     * index 2.
     */
    public static Pair<String, String> findProvinceByCode(String provinceCode) {
        Pair<String, String>[] provinces = getProvinces();
        for (Pair<String, String> item : provinces) {
            if (item.first.equals(provinceCode)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the position of the pair whose code equals province.first, comparing codes only, so
     * a pair built elsewhere with the same code still matches. For example, code "34" gives 0 and
     * an unknown code gives -1; province must be non-null.
     */
    public static int indexOfProvince(Pair<String, String> province) {
        Pair<String, String>[] list = getProvinces();
        for (int i = 0; i < list.length; i++) {
            if (list[i].first.equals(province.first)) {
                return i;
            }
        }
        return -1;
    }

}
