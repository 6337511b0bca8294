package cn.pritenia.Meiye.model.internet.exception;

/**
 * A response with status 400 or above; resultMsg holds the server's body.
 */
public class BusinessException extends ResponseException {

    /**
     * resultMsg also becomes the exception's getMessage() through ResponseException.
     */
    public BusinessException(String resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
