/*
 * Fetches sticker lists by tag and paged sticker tags by HTTP GET, parses the JSON with fastjson
 * and forwards start, success, failure and finish to a SampleResponseListener1. HTTP and business
 * exceptions reach onRequestFail unchanged. Any other throwable is wrapped in a ResponseException
 * with the retry message.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Sticker;
import cn.pritenia.Meiye.entity.TagDetail;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.Misc;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class StickerApi {
    /**
     * Sends offset, limit and sticker_tag_id as given. The tag id and the listener come in a
     * different argument order from getStickerTags.
     */
    public void getStickerList(String stickerTagId, int offset, int limit, final SampleResponseListener1 listener) {
        InputBean params = new InputBean();
        params.putQueryParam("offset", offset);
        params.putQueryParam("limit", limit);
        params.putQueryParam("sticker_tag_id", stickerTagId);
        HttpClient.get("https://m.beautyapp.example/rest/stickerslist", params, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String resp) {
                List<Sticker> list = JSON.parseArray(resp, Sticker.class);
                listener.onRequestSuccess(list);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onRequestFail(e);
            }

            // A failure outside the HTTP and business kinds keeps its cause but shows the fixed
            // retry message.
            @Override
            public void onOtherException(Throwable cause) {
                ResponseException t = new ResponseException(cause);
                t.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(t);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }

    /**
     * Unlike the scarf, script and tutorial tag requests, sticker tags are paged, so offset and
     * limit must be supplied.
     */
    public void getStickerTags(int offset, int limit, final SampleResponseListener1 listener) {
        InputBean params = new InputBean();
        params.putQueryParam("offset", offset);
        params.putQueryParam("limit", limit);
        HttpClient.get("https://m.beautyapp.example/rest/stickertagslist", params, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String resp) {
                // Results are parsed as TagDetail, the same type the scarf and script tag lists
                // use.
                List<TagDetail> list = JSON.parseArray(resp, TagDetail.class);
                listener.onRequestSuccess(list);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable cause) {
                ResponseException t = new ResponseException(cause);
                t.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(t);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }

}
