package com.mironix.indoorapp.model;

import com.mironix.indoorapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFeeReq extends BaseReq {
	private static final String TAG = "OrderFeeReq";
	private String orderid;
	private String phone;
	private String payPassword;
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}
	// 余额支付
	public String jsonReq() {
		try {
			JSONObject jo = new JSONObject(jsonAlipay());
			jo.put("payPassword", payPassword);
			return jo.toString();
		} catch (JSONException e) {
			LogUtil.LOGE(TAG, "jsonReq", e);
			return null;
		}
	}
	// 支付宝支付与订单查询
	public String jsonAlipay() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("orderId", orderid);
			jo.put("phone", phone);
			jo.put("randTime", randTime);
			jo.put("secret", secret);
			return jo.toString();
		} catch (JSONException e) {
			LogUtil.LOGE(TAG, "jsonAlipay", e);
			return null;
		}
	}
}
