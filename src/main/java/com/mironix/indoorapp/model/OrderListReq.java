package com.mironix.indoorapp.model;

import com.mironix.indoorapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListReq extends BaseReq {
	private static final String TAG = "OrderListReq";
	private String phone;
	private String startDate;
	private String endDate;
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String jsonReq() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("phone", phone);
			jo.put("startDate", startDate);
			jo.put("endDate", endDate);
			jo.put("randTime", randTime);
			jo.put("secret", secret);
			return jo.toString();
		} catch (JSONException e) {
			LogUtil.LOGE(TAG, "jsonReq", e);
			return null;
		}
	}
}
