/*
 * Stand-in for the payment service's SDK, which can't be had here. It never takes a payment: every
 * pay() answers that the user left without paying (status 6001), unless a test has called
 * setResultStatusForTest. Only the members the app calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the status that the next payments answer with.
     */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /**
     * orderInfo is ignored here, unlike Alipay's pay(), which pays that order.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
