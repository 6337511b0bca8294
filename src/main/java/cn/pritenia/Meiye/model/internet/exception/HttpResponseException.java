package cn.pritenia.Meiye.model.internet.exception;

/**
 * A failed connection or an unexpected status below 400.
 */
public class HttpResponseException extends ResponseException {

    /**
     * Both values go to ResponseException, and resultMsg also becomes getMessage().
     */
    public HttpResponseException(String resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
