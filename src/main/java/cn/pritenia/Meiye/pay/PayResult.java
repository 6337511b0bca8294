/*
 * Extracts the resultStatus value from the payment service's answer string. parseResult must run
 * before getResultStatus; until then, or when the key is missing, the status is null.
 */
package cn.pritenia.Meiye.pay;

/**
 * The answer of the payment service, "resultStatus={..};memo={..};result={..}"; the status 9000
 * means paid.
 */
public class PayResult {

    private static final String STATUS_KEY = "resultStatus={";

    private final String raw;
    private String resultStatus;

    public PayResult(String raw) {
        this.raw = raw;
    }

    public void parseResult() {
        int start = raw == null ? -1 : raw.indexOf(STATUS_KEY);
        int end = start < 0 ? -1 : raw.indexOf('}', start);
        // For "resultStatus={9000};memo={}", start is 0 and the closing brace is at 18, so the
        // substring from 14 to 18 gives "9000"; a missing key or brace leaves null.
        resultStatus = end < 0 ? null : raw.substring(start + STATUS_KEY.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
