package com.mironix.indoorapp.model;

import com.mironix.indoorapp.util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderReq extends BaseReq {
	private static final String TAG = "SubmitOrderReq";
	private String phone;
	private String pay;
	private List<PlaceUnit> sportPlaceTimeList;
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPay(String pay) {
		this.pay = pay;
	}
	public List<PlaceUnit> getSportPlaceTimeList() {
		return sportPlaceTimeList;
	}
	public void setSportPlaceTimeList(List<PlaceUnit> sportPlaceTimeList) {
		this.sportPlaceTimeList = sportPlaceTimeList;
	}
	public String jsonReq() {
		try {
			JSONArray ja = new JSONArray();
			for (PlaceUnit pu : sportPlaceTimeList) {
				JSONObject item = new JSONObject();
				item.put("place", pu.getPlace());
				item.put("start", pu.getStart());
				item.put("stop", pu.getStop());
				ja.put(item);
			}
			JSONObject jo = new JSONObject();
			jo.put("phone", phone);
			jo.put("pay", pay);
			jo.put("sportPlaceTimeList", ja);
			jo.put("randTime", randTime);
			jo.put("secret", secret);
			return jo.toString();
		} catch (JSONException e) {
			LogUtil.LOGE(TAG, "jsonReq", e);
			return null;
		}
	}
}
