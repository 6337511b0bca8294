package cn.pritenia.Meiye.model.internet.exception;

/**
 * A failed request as the presenters see it: resultMsg is the text they show.
 */
public class ResponseException extends Exception {

    private String resultCode;
    private String resultMsg;

    /**
     * Leaves resultMsg null until setResultMsg is called.
     */
    public ResponseException() {
    }

    public ResponseException(String resultCode, String resultMsg) {
        super(resultMsg);
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    /**
     * resultMsg stays null here, so presenters that show getResultMsg() get null text.
     */
    public ResponseException(Throwable cause) {
        super(cause);
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
