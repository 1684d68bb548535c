// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (a payment service). It pays nothing:
// pay always answers unpaid (resultStatus 6001, cancelled) unless a test's own call to
// setResultStatus sets another answer, which holds for the next pay call only.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "6001";
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    public static synchronized void setResultStatus(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextStatus != null ? nextStatus : UNPAID;
        nextStatus = null;
        return status;
    }

    public String pay(String orderInfo) {
        String status = takeResultStatus();
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={};result={" + result + "}";
    }
}
