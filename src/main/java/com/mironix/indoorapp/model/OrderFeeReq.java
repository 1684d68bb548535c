/*
 * Builds JSON bodies for one order with the inherited json method. Both bodies carry orderId and
 * phone, and jsonReq also adds payPassword.
 */
package com.mironix.indoorapp.model;

import java.util.HashMap;
import java.util.Map;

public class OrderFeeReq extends BaseReq {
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
		Map<String, Object> fields = orderFields();
		fields.put("payPassword", payPassword);
		return json(fields);
	}
	// 支付宝支付与订单查询
	public String jsonAlipay() {
		return json(orderFields());
	}
	/**
	 * Each call makes a new map, so the payPassword that jsonReq adds never shows up in
	 * jsonAlipay's body.
	 */
	private Map<String, Object> orderFields() {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("orderId", orderid);
		fields.put("phone", phone);
		return fields;
	}
}
