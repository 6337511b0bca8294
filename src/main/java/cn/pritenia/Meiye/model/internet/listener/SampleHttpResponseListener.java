package cn.pritenia.Meiye.model.internet.listener;

import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;

/**
 * Called by HttpTask on the UI thread: onStart, then one result, then onFinish.
 */
public interface SampleHttpResponseListener {

    void onStart();

    /**
     * content is the response body as text.
     */
    void onSuccess(String content);

    void onHttpException(HttpResponseException e);

    void onBusinessException(BusinessException e);

    /**
     * For failures that are neither an HTTP nor a business exception.
     */
    void onOtherException(Throwable t);

    void onFinish();
}
