/*
 * Builds a quoted key=value order string from an Order and passes it to Alipay's PayTask.pay on a
 * newly started thread. Whatever pay returns goes back to the caller's Handler as one message, so
 * the caller reads the result on that Handler's looper.
 */
package com.mironix.indoorapp.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.mironix.indoorapp.model.Order;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.LogUtil;

/**
 * Pays an order through PayTask on a worker thread and sends the raw result string to the
 * handler as what=1, obj=result.
 */
public class AlipayHander {
    private static final String TAG = "AlipayHander";

    private Activity mActivity;
    private Handler mHandler;
    private Order mOrder;

    public AlipayHander(Activity activity, Handler handler, Order order) {
        mActivity = activity;
        mHandler = handler;
        mOrder = order;
    }

    /**
     * The order string is built and logged on the calling thread before the worker starts, so the
     * worker only sees the text as it stood at that moment.
     */
    public void post() {
        final String orderInfo = getOrderInfo();
        LogUtil.LOGI(TAG, "orderInfo=" + orderInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(mActivity).pay(orderInfo);
                Message msg = mHandler.obtainMessage(1, result);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    // remainTime is the order's minutes left to pay
    private String getOrderInfo() {
        // Each value sits in double quotes and the pairs are joined by &. For example, pay id 123,
        // total 20.00 and remain time 30 give
        // out_trade_no="123"…&total_fee="20.00"…&it_b_pay="30m".
        StringBuilder sb = new StringBuilder();
        sb.append("out_trade_no=\"").append(mOrder.getPayId()).append("\"");
        sb.append("&subject=\"").append(mOrder.getOrderTitle()).append("\"");
        sb.append("&body=\"").append(mOrder.getBody()).append("\"");
        sb.append("&total_fee=\"").append(mOrder.getTotalMoney()).append("\"");
        sb.append("&notify_url=\"").append(Config.getOrderNotity()).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"").append(mOrder.getRemainTime()).append("m\"");
        return sb.toString();
    }
}
