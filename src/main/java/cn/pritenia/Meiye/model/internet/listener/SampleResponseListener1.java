package cn.pritenia.Meiye.model.internet.listener;

import cn.pritenia.Meiye.model.internet.exception.ResponseException;

/**
 * What a model class reports to its presenter.
 */
public interface SampleResponseListener1 {

    void onRequestStart();

    /**
     * result's type depends on the request, and callers cast it, for example to a List of
     * HairThumb.
     */
    void onRequestSuccess(Object result);

    void onRequestFail(ResponseException e);

    void onRequestFinish();
}
