/*
 * Stand-in for Alipay's PayTask: the payment service can't be reached here, so every order comes
 * back unpaid, in the service's result form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String answer = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }
}
