/*
 * Gathers what one HTTP request needs before it is sent: query or form parameters, headers, an
 * optional raw HttpEntity body and the request method. Parameters and headers are kept in
 * LinkedHashMaps, so they keep insertion order, and adding a key a second time replaces its value
 * in place.
 */
package cn.pritenia.Meiye.model.internet.bean;

import org.apache.http.HttpEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request's input: query or form params, headers, a raw body and the method HttpClient sets.
 */
public class InputBean {

    public enum RequestMethod {
        GET, POST, PUT, DELETE;

        /**
         * Returns the constant's name, for example "POST", for use as the HTTP method string.
         */
        public String getName() {
            return name();
        }
    }

    /**
     * Values are Objects, so callers may put non-string values; the getter hands out this live
     * map, not a copy.
     */
    private Map<String, Object> queryParams = new LinkedHashMap<String, Object>();
    private Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpEntity httpEntity;
    /**
     * Null until set.
     */
    private RequestMethod requestMethod;
    private boolean cacheable;

    public void putQueryParam(String key, Object value) {
        queryParams.put(key, value);
    }

    public Map<String, Object> getQueryParams() {
        return queryParams;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpEntity getHttpEntity() {
        return httpEntity;
    }

    public void setHttpEntity(HttpEntity httpEntity) {
        this.httpEntity = httpEntity;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
