/*
 * Talks to the storefront's REST service about product bookmarks for the signed-in user: it marks
 * or unmarks a product, asks whether one is marked, and fetches the full bookmark list. Each
 * public method builds an InputBean with a bearer Authorization header from TokenStore's access
 * token, sends it through HttpClient, and turns the SampleHttpResponseListener callbacks into the
 * caller's SampleResponseListener1 callbacks. HTTP and business exceptions pass through unchanged.
 * Other failures and unexpected bodies become a ResponseException, some with a localized message.
 * No state is kept between calls, and every listener call is guarded, so a null listener just
 * fires the request.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.entity.BookmarkResponse;
import cn.pritenia.Meiye.entity.IsFlaged;
import cn.pritenia.Meiye.entity.ProductBookmark;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.Misc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BookmarkModel {

    /**
     * Flags the product when flag is true and unflags it otherwise; both go to the same endpoint,
     * and the action query parameter picks between them. The token is dereferenced directly, so
     * one must be stored before calling. On success the listener receives null, since only the
     * outcome matters.
     */
    public void setProductFlagged(final String productId, final boolean flag, final SampleResponseListener1 listener) {
        AccessTokenEntity accessToken = TokenStore.getAccessToken();
        InputBean inputBean = new InputBean();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken.getAccess_token()));
        inputBean.putQueryParam("flag_name", "bookmark_product");
        inputBean.putQueryParam("entity_id", productId);
        if (flag) {
            inputBean.putQueryParam("action", "flag");
        } else {
            inputBean.putQueryParam("action", "unflag");
        }

        HttpClient.post("https://m.storefront.example/rest/flag/flag", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null)
                    listener.onRequestStart();
            }

            @Override
            public void onSuccess(String data) {
                // The substring test guards the parser: a null body, or one without the word
                // "success" anywhere, is treated as a failure and never parsed.
                if (null != data && data.contains("success")) {
                    BookmarkResponse bookmarkResponse = JSON.parseObject(data, BookmarkResponse.class);
                    // A body that mentions "success" can still report false, e.g.
                    // {"success":false}, which lands here with the same message as a malformed
                    // body.
                    if (bookmarkResponse.isSuccess()) {
                        if (listener != null) listener.onRequestSuccess(null);
                    } else {
                        if (listener != null) {
                            ResponseException networkException = new ResponseException();
                            // The message follows the requested direction: flag true picks the
                            // flag failure string, false the unflag one.
                            if (flag) {
                                networkException.setResultMsg(Misc.getString(R.string.flag_bookmark_fail));
                            } else {
                                networkException.setResultMsg(Misc.getString(R.string.unflag_bookmark_fail));
                            }
                            listener.onRequestFail(networkException);
                        }
                    }
                } else {
                    if (listener != null) {
                        ResponseException networkException = new ResponseException();
                        if (flag) {
                            networkException.setResultMsg(Misc.getString(R.string.flag_bookmark_fail));
                        } else {
                            networkException.setResultMsg(Misc.getString(R.string.unflag_bookmark_fail));
                        }
                        listener.onRequestFail(networkException);
                    }
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                // Transport and business errors keep their own exception and message; only other
                // throwables are wrapped below.
                if (listener != null) listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                if (listener != null) listener.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable e) {
                if (listener != null) {
                    // Wraps the cause so the original throwable stays reachable, while the message
                    // shown is the direction-specific one.
                    ResponseException networkException = new ResponseException(e);
                    if (flag) {
                        networkException.setResultMsg(Misc.getString(R.string.flag_bookmark_fail));
                    } else {
                        networkException.setResultMsg(Misc.getString(R.string.unflag_bookmark_fail));
                    }
                    listener.onRequestFail(networkException);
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
     * Fetches every product the user has bookmarked and delivers a List of ProductBookmark,
     * possibly empty. Like setProductFlagged, it needs a stored access token.
     */
    public void getProductBookmarks(final SampleResponseListener1 listener) {
        AccessTokenEntity accessToken = TokenStore.getAccessToken();
        InputBean inputBean = new InputBean();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken.getAccess_token()));
        HttpClient.get("https://m.storefront.example/rest/myproductbookmarks", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null)
                    listener.onRequestStart();
            }

            @Override
            public void onSuccess(String data) {
                // All parsing sits inside the listener check, so nothing is parsed when no one
                // will receive the result.
                if (listener != null) {
                    List<ProductBookmark> productBookmarks = new ArrayList<>();
                    // A body with no square brackets gives success with an empty list rather than
                    // a failure. "[]" passes the check and parses to zero elements, which also
                    // gives an empty list.
                    if (null != data && data.contains("[") && data.contains("]")) {
                        JSONArray jsonArray = JSON.parseArray(data);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each element is mapped key by key instead of through fastjson bean
                            // binding, so the size and color cleanup in parseProductBookmark
                            // applies.
                            ProductBookmark productBookmark = parseProductBookmark(jsonObject);
                            productBookmarks.add(productBookmark);
                        }
                    }
                    listener.onRequestSuccess(productBookmarks);
                }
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
                    // Only this catch-all path gets the list-fetch message; HTTP and business
                    // errors above keep theirs.
                    networkException.setResultMsg(Misc.getString(R.string.get_product_bookmark_list_fail));
                    listener.onRequestFail(networkException);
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
     * Copies the known keys of one bookmark object into a new ProductBookmark and leaves any
     * absent key at the bean's default. Most fields are read as strings. flag_time uses
     * getLongValue, which gives 0 when the value is null, and product_image_url becomes a List of
     * String.
     */
    private ProductBookmark parseProductBookmark(JSONObject temp) {
        ProductBookmark productBookmark = new ProductBookmark();
        if (temp.containsKey("product_title")) {
            productBookmark.setProduct_title(temp.getString("product_title"));
        }
        if (temp.containsKey("product_status")) {
            productBookmark.setProduct_status(temp.getString("product_status"));
        }
        if (temp.containsKey("product_type")) {
            productBookmark.setProduct_type(temp.getString("product_type"));
        }
        if (temp.containsKey("product_category")) {
            productBookmark.setProduct_category(temp.getString("product_category"));
        }
        if (temp.containsKey("flagged")) {
            productBookmark.setFlagged(temp.getString("flagged"));
        }
        if (temp.containsKey("flag_time")) {
            productBookmark.setFlag_time(temp.getLongValue("flag_time"));
        }
        if (temp.containsKey("flag_uid")) {
            productBookmark.setFlag_uid(temp.getString("flag_uid"));
        }
        if (temp.containsKey("product_image_url")) {
            // The array is written back to JSON text and parsed with String.class so each element
            // becomes a plain string, e.g. ["a.jpg","b.jpg"] gives a two-element list.
            JSONArray jsonArray = temp.getJSONArray("product_image_url");
            List<String> imageUrls = JSON.parseArray(jsonArray.toJSONString(), String.class);
            productBookmark.setProduct_image_url(imageUrls);
        }
        if (temp.containsKey("product_sku")) {
            productBookmark.setProduct_sku(temp.getString("product_sku"));
        }
        // An empty array "[]" leaves size and color unset
        if (temp.containsKey("product_size")) {
            String productSize = temp.getString("product_size");
            // trim lets " [] " count as empty too. Any other value, such as ["M","L"], is stored
            // as the raw JSON text, not split into items.
            if (productSize != null && !productSize.trim().equals("[]")) {
                productBookmark.setProduct_size(productSize);
            }
        }
        if (temp.containsKey("product_color")) {
            String productColor = temp.getString("product_color");
            if (productColor != null && !productColor.trim().equals("[]")) {
                productBookmark.setProduct_color(productColor);
            }
        }
        if (temp.containsKey("product_promoted_price")) {
            productBookmark.setProduct_promoted_price(temp.getString("product_promoted_price"));
        }
        if (temp.containsKey("product_original_price")) {
            productBookmark.setProduct_original_price(temp.getString("product_original_price"));
        }
        if (temp.containsKey("product_id")) {
            productBookmark.setProduct_id(temp.getString("product_id"));
        }
        return productBookmark;
    }

    /**
     * Asks whether the product is bookmarked and passes the answer to onRequestSuccess as the
     * boolean from IsFlaged; it needs a stored token like the other methods.
     */
    public void isProductFlagged(final String productId, final SampleResponseListener1 listener) {
        AccessTokenEntity accessToken = TokenStore.getAccessToken();
        InputBean inputBean = new InputBean();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(accessToken.getAccess_token()));
        inputBean.putQueryParam("flag_name", "bookmark_product");
        inputBean.putQueryParam("entity_id", productId);

        HttpClient.post("https://m.storefront.example/rest/flag/is_flagged", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null)
                    listener.onRequestStart();
            }

            @Override
            public void onSuccess(String data) {
                // A body lacking the word "flagged" fails with a ResponseException that has no
                // message set, and so does the catch-all handler below. setProductFlagged, by
                // contrast, sets a message on each ResponseException it creates.
                if (null != data && data.contains("flagged")) {
                    IsFlaged isFlaged = JSON.parseObject(data, IsFlaged.class);
                    if (listener != null) listener.onRequestSuccess(isFlaged.isFlagged());
                } else {
                    if (listener != null) {
                        ResponseException networkException = new ResponseException();
                        listener.onRequestFail(networkException);
                    }
                }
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
                    listener.onRequestFail(networkException);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onRequestFinish();
            }
        });
    }
}
