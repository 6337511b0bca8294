/*
 * Fetches a paged topic list by HTTP GET, parses the JSON body into Topic objects with fastjson
 * and relays each request stage to a SampleResponseListener1.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Topic;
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

public class TopicApi {
	/**
	 * offset and limit are sent unchanged, and the parsed list, empty or not, is the success
	 * result.
	 */
	public void getTopicList(final SampleResponseListener1 listener, int offset, int limit){
		InputBean params = new InputBean();
		params.putQueryParam("offset", offset);
		params.putQueryParam("limit", limit);
		HttpClient.get("https://m.beautyapp.example/rest/topicslist", params , new SampleHttpResponseListener() {
			@Override
			public void onStart() {
				listener.onRequestStart();
			}
			@Override
			public void onSuccess(String resp) {
				List<Topic> list = JSON.parseArray(resp, Topic.class);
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
			// HTTP and business exceptions go straight to onRequestFail. Anything else is wrapped
			// with its cause and the fixed retry message.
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
