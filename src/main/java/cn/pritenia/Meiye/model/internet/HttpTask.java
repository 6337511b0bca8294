/*
 * Runs one HTTP call as an AsyncTask and maps its outcome onto SampleHttpResponseListener.
 * onPreExecute calls onStart. doInBackground runs doRequest off the UI thread; doRequest builds
 * the OkHttp request from the InputBean and returns {status code, body text}, or null when the
 * call threw an IOException. onPostExecute passes that array to handleResult, which picks
 * onSuccess, onBusinessException or onHttpException and then onFinish. Each task serves a single
 * request, and the listener is its only state.
 */
package cn.pritenia.Meiye.model.internet;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.presenter.AgentApplication;
import cn.pritenia.Meiye.utils.LoggerDebug;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class HttpTask<U extends InputBean> extends AsyncTask<Object, Integer, Object[]> {

    private static final String InternetClient_Tag = "InternetClient";

    /**
     * Set once in the constructor and used for every callback, all of which run on the UI thread.
     */
    private SampleHttpResponseListener listener;

    /**
     * Content type for bodies built from an HttpEntity, and for the empty bodies sent when there
     * is nothing else to send.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public HttpTask(SampleHttpResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    // 执行任务结果：Object[]定义为0：statusCode,1:response
    @Override
    protected Object[] doInBackground(Object... params) {

        return doRequest(params);
    }

    // 更新进度
    @Override
    protected void onProgressUpdate(Integer[] values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(Object[] result) {
        handleResult(result);
    }

    /**
     *
     * @param params
     *            数组，params[0]:url, params[1]:InputBean, params[2]:client
     * @return Object[0]:statusCode Object[1]:response
     */
    protected Object[] doRequest(Object... params) {

    	LoggerDebug.i(InternetClient_Tag, "------------------begin-------------------");
        // 请求向量
        String url = (String) params[0];
        // The params are positional, in the order HttpClient passes them: URL, InputBean, then
        // OkHttpClient. The cast to U is unchecked.
        U inputBean = (U) params[1];
        OkHttpClient client = (OkHttpClient) params[2];

        // 初始化返回参数
        Object[] resultParams = new Object[2];

        Headers headers = buildHeaders(inputBean);
        Request.Builder builder = new Request.Builder();

        if (headers != null) {
            // Skipped when the bean has no headers, because buildHeaders then returns null.
            builder.headers(headers);
        }
        // POST and PUT carry the parameters in the body. Every other method, a null one included,
        // has them appended to the URL instead.
        if (inputBean.getRequestMethod() == InputBean.RequestMethod.POST) {
            builder.post(buildRequestBody(inputBean));
        } else if (inputBean.getRequestMethod() == InputBean.RequestMethod.PUT) {
            builder.put(buildRequestBody(inputBean));
        } else {
            if (inputBean.getRequestMethod() == InputBean.RequestMethod.DELETE) {
                builder.delete();
            } else if (inputBean.getRequestMethod() == InputBean.RequestMethod.GET) {
                builder.get();
            }
            url = buildUrl(url, inputBean.getQueryParams());
        }

        String method = "";
        if (inputBean.getRequestMethod() == null) {
        } else {
            method = inputBean.getRequestMethod().getName();
        }

        // 第一步：输出请求的地址、params、headers（只输出名称）
        LoggerDebug.i(InternetClient_Tag, "http " + method + " request url:\n" + url);
        if (headers != null) {
            LoggerDebug.i(InternetClient_Tag, "http " + method + " request headers:\n" + inputBean.getHeaders().keySet().toString());
        }
        if (inputBean.getQueryParams() != null) {
            LoggerDebug.i(InternetClient_Tag, "http " + method + " request params:\n" + inputBean.getQueryParams().keySet().toString());
        }

        if (inputBean.isCacheable()) {
            // A cacheable bean lets OkHttp answer from its cache for up to 600 seconds (10
            // minutes); otherwise the network is always asked.
            builder.cacheControl(new CacheControl.Builder().maxAge(600, TimeUnit.SECONDS).build());
        } else {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }

        Request request = builder.url(url).build();

        LoggerDebug.i(InternetClient_Tag, "request to string:\n" + request.toString());

        // 执行网络请求，返回请求结果
        try {
            Response response = client.newCall(request).execute();
            // A non-2xx reply still has its body read, so handleResult can pass the server's text
            // to the error callback. A null response is recorded as status 0 with a fixed message.
            if (response == null || !response.isSuccessful()) {
                LoggerDebug.e(InternetClient_Tag, "exception:\n" + response);
                resultParams[0] = response == null ? 0 : response.code();
                resultParams[1] = response == null ? "网络请求失败" : response.body().string();
            } else {
                String responseStr = response.body().string();
                resultParams[0] = response.code();
                resultParams[1] = responseStr;
            }
        } catch (IOException e) {
            // 不管请求是否成功，一律进行回调
            resultParams = null;
            e.printStackTrace();
        }

        // A null result tells handleResult that the call itself failed without a status, and
        // handleResult reports that as status 0.
        return resultParams;
    }

    /**
     * Joins the URL and the buildQuery text with the right separator. For example, ".../list/"
     * with {page=2} gives ".../list?page=2" because the trailing slash is dropped, and
     * ".../list?a=1" gives ".../list?a=1&page=2". A URL ending in ? or & is used as it is, and an
     * empty URL yields an empty string.
     */
    private String buildUrl(String url, Map<String, Object> params) {

        StringBuilder buf = new StringBuilder("");
        if (TextUtils.isEmpty(url)) {
            return buf.toString();
        }
        if (!url.contains("?")) {
            if (url.endsWith("/")) {
                buf.append(url.substring(0, url.length() - 1)).append("?");
            } else {
                buf.append(url).append("?");
            }
        } else {
            if (url.endsWith("?") || url.endsWith("&")) {
                buf.append(url);
            } else {
                buf.append(url).append("&");
            }
        }
        buf.append(buildQuery(params));
        return buf.toString();
    }

    private String buildQuery(Map<String, Object> params) {

        StringBuilder query = new StringBuilder("");
        String split = "";
        // Keys and values are appended as plain text joined by &, with no URL encoding. An empty
        // map gives an empty string, which leaves the trailing ? or & on the URL.
        for (Entry<String, Object> entry : params.entrySet()) {
            query.append(split);
            query.append(entry.getKey());
            query.append("=");
            query.append(entry.getValue());
            split = "&";
        }
        return query.toString();
    }

    protected void updateProgress(Integer[] values) {
        super.onProgressUpdate(values);
    }

    /**
     * Statuses 200 to 299 count as success. For example, 204 goes to handleSuccess, 302 or a null
     * result (status 0) ends in onHttpException, and 404 or 500 ends in onBusinessException.
     * onFinish follows in every case.
     */
    protected void handleResult(Object[] result) {
        if (result == null) {
            // 网络请求失败
            handleError(0, AgentApplication.getInstance().getResources().getString(R.string.request_error_text), listener);
        } else if ((int) result[0] >= 200 && (int) result[0] < 300) {
            handleSuccess((String) result[1], listener);
        } else {
            handleError((int) result[0], (String) result[1], listener);
        }
        listener.onFinish();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onFinish();
    }

    private static Headers buildHeaders(InputBean inputBean) {

        Headers headers = null;
        Headers.Builder builder = new Headers.Builder();

        // 如果有InputBean里面设置的头信息，set到http头中
        if (inputBean != null && inputBean.getHeaders() != null) {
            Map<String, String> headerParams = inputBean.getHeaders();
            // An empty header map also yields null, so doRequest sets no headers.
            if (headerParams.size() != 0) {
                for (Entry<String, String> entry : headerParams.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
                headers = builder.build();
            }
        }
        return headers;
    }

    private static void handleSuccess(String response, SampleHttpResponseListener listener) {

        LoggerDebug.i(InternetClient_Tag, "response length:" + (response == null ? 0 : response.length()));
        try {
            // Exceptions thrown by the listener's own onSuccess, such as a parse error, become
            // onOtherException calls instead of escaping on the UI thread.
            listener.onSuccess(response);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onOtherException(e);
        }
    }

    private static void handleError(int statusCode, String content, SampleHttpResponseListener listener) {

        LoggerDebug.e(InternetClient_Tag, "response, statusCode:" + statusCode);
        LoggerDebug.e(InternetClient_Tag, "response, message:" + content);

        // A status of 400 or above keeps the server body as the message. Lower statuses, including
        // 0 for a failed call, get the generic request error text as the result message, while the
        // raw content goes into the exception's constructor.
        if (statusCode >= 400) {
            listener.onBusinessException(new BusinessException("" + statusCode, content));
        } else {
            HttpResponseException response = new HttpResponseException("" + statusCode, content);
            response.setResultMsg(AgentApplication.getInstance().getResources().getString(R.string.request_error_text));
            listener.onHttpException(response);
        }
    }

    private static RequestBody buildRequestBody(InputBean inputBean) {

        RequestBody requestBody = null;
        if (inputBean != null) {
            // Query parameters take priority over an HttpEntity. A non-empty map becomes a form
            // body made from each value's string form, and the entity is then ignored.
            if (inputBean.getQueryParams().size() > 0) {
                FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
                for (Entry<String, Object> param : inputBean.getQueryParams().entrySet()) {
                    formEncodingBuilder.add(param.getKey(), "" + param.getValue());
                }
                requestBody = formEncodingBuilder.build();
            } else {
                // The entity is read as UTF-8 text and sent as JSON. If reading fails or there is
                // no entity, an empty JSON body is sent, so POST and PUT always have a body.
                HttpEntity entity = inputBean.getHttpEntity();
                if (entity != null) {
                    String bodyContent = null;
                    try {
                        bodyContent = EntityUtils.toString(entity, "UTF-8");
                        requestBody = RequestBody.create(JSON_MEDIA_TYPE, bodyContent);
                        LoggerDebug.i(InternetClient_Tag, "http request body length:" + requestBody.contentLength());
                        LoggerDebug.i(InternetClient_Tag, "http request body type:" + requestBody.contentType());
                        LoggerDebug.i(InternetClient_Tag, "http request body content:\n" + bodyContent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        requestBody = RequestBody.create(JSON_MEDIA_TYPE, "");
                    }
                } else {
                    requestBody = RequestBody.create(JSON_MEDIA_TYPE, "");
                }
            }
        } else {
            requestBody = RequestBody.create(JSON_MEDIA_TYPE, "");
        }

        return requestBody;
    }

}
