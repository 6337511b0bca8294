/*
 * Fetches accessory products and accessory categories from the shop REST service and turns the
 * JSON replies into entity objects. Each request method fills an InputBean with query parameters,
 * issues a GET through HttpClient and maps the HTTP listener's start, success, failure and finish
 * callbacks one to one onto the caller's SampleResponseListener1. Product replies are parsed
 * element by element through parseAccessory. Category replies are bound directly by fastjson.
 * Failures that are neither HTTP nor business errors are wrapped in a ResponseException that
 * carries a localized retry message.
 */
package cn.pritenia.Meiye.model;

import android.text.TextUtils;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Accessory;
import cn.pritenia.Meiye.entity.AccessoryCategory;
import cn.pritenia.Meiye.entity.TidTag;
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

public class AccessoryModel {
    //设计配饰
    public void searchAccessories(final SampleResponseListener1 listener, String tagId, int offset, int limit) {
        // offset and limit are sent unchanged, so the caller does the paging arithmetic; for
        // example, offset 20 with limit 10 asks for the ten items after the first twenty.
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("offset", offset);
        inputBean.putQueryParam("limit", limit);
        // The indexed key product_type[0] sends a one-element array parameter, and only the
        // accessory type is requested.
        inputBean.putQueryParam("product_type[0]", "accessory");
        // A null or empty tagId leaves out the tag_id[0] parameter entirely rather than sending an
        // empty value, so the list is not narrowed by tag.
        if (!TextUtils.isEmpty(tagId)) {
            inputBean.putQueryParam("tag_id[0]", tagId);
        }
        HttpClient.get("https://m.shop-api.example/rest/designproductslist/", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String data) {
                List<Accessory> accessories = new ArrayList<>();
                JSONArray array = JSON.parseArray(data);
                // A null parse result or an empty array still ends in onRequestSuccess, with an
                // empty list instead of a failure.
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        accessories.add(parseAccessory(array.getJSONObject(i)));
                    }
                }
                listener.onRequestSuccess(accessories);
            }

            @Override
            public void onHttpException(HttpResponseException exception) {
                listener.onRequestFail(exception);
            }
            @Override
            public void onBusinessException(BusinessException exception) {
                listener.onRequestFail(exception);
            }

            @Override
            public void onOtherException(Throwable e) {
                ResponseException exception = new ResponseException(e);
                // Wrapping gives the caller a ResponseException in every failure path, with the
                // accessory-specific retry text as its message.
                exception.setResultMsg(Misc.getString(R.string.retry_because_get_accessory_fail));
                listener.onRequestFail(exception);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }

        });
    }

    /**
     * Maps one product JSON object onto an Accessory. Scalar fields are copied directly, so a
     * missing key becomes a null string or a 0 long. The nested thumbnail_images, category_tag and
     * style_tags values are converted only when they are present.
     */
    public static Accessory parseAccessory(JSONObject object) {
        Accessory accessory = new Accessory();
        accessory.setCreated(object.getLongValue("created"));
        accessory.setChanged(object.getLongValue("changed"));
        // An absent thumbnail_images key, or one set to JSON null, leaves the list unset.
        // Otherwise the array is re-serialized and parsed again as a list of strings.
        if (object.get("thumbnail_images") != null) {
            accessory.setThumbnail_images(JSON.parseArray(object.getJSONArray("thumbnail_images").toJSONString(), String.class));
        }
        accessory.setDesign_image(object.getString("design_image"));
        accessory.setStatus(object.getString("status"));
        accessory.setCategory_title(object.getString("category_title"));
        if (object.containsKey("category_tag")) {
            // A category_tag key that is present but null leaves the tag unset instead of storing
            // null.
            Object tidTag = object.getObject("category_tag", TidTag.class);
            if (tidTag != null) {
                accessory.setCategory_tag((TidTag) tidTag);
            }
        }
        accessory.setProduct_type_code(object.getString("product_type_code"));
        accessory.setProduct_type_title(object.getString("product_type_title"));
        accessory.setProduct_title(object.getString("product_title"));
        if (object.containsKey("style_tags")) {
            // style_tags is converted only when its string form contains both brackets, so a value
            // like "[{...}]" becomes a TidTag list. An empty string or a plain text value is
            // skipped and leaves style_tags unset.
            String string = object.getString("style_tags");
            if (string != null && string.contains("[") && string.contains("]")) {
                JSONArray array = object.getJSONArray("style_tags");
                if (array != null) {
                    accessory.setStyle_tags(JSON.parseArray(array.toJSONString(), TidTag.class));
                }
            }
        }
        accessory.setProduct_id(object.getString("product_id"));
        return accessory;
    }
    // 设计配饰分类
    public void loadAccessoryCategories(final SampleResponseListener1 listener) {

        InputBean inputBean = new InputBean();
        // Categories are requested as children of a fixed parent term id.
        inputBean.putQueryParam("parameters[parent]", "105");

        HttpClient.get("https://m.shop-api.example/rest/taxonomy_term", inputBean, new SampleHttpResponseListener() {

            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String data) {
                // The parsed list goes to the caller as is, without the empty-list fallback that
                // searchAccessories applies.
                List<AccessoryCategory> categories = JSON.parseArray(data, AccessoryCategory.class);
                listener.onRequestSuccess(categories);
            }

            @Override
            public void onHttpException(HttpResponseException exception) {
                listener.onRequestFail(exception);
            }

            @Override
            public void onBusinessException(BusinessException exception) {
                listener.onRequestFail(exception);
            }

            @Override
            public void onOtherException(Throwable e) {
                ResponseException exception = new ResponseException(e);
                exception.setResultMsg(Misc.getString(R.string.retry_because_get_accessory_category_fail));
                listener.onRequestFail(exception);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }
}
