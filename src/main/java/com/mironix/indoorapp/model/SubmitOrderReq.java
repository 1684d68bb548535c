/*
 * Builds an order-submission body holding phone, pay and a sportPlaceTimeList array, with one
 * {place, start, stop} object for each PlaceUnit.
 */
package com.mironix.indoorapp.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitOrderReq extends BaseReq {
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
		JSONArray ja = new JSONArray();
		// The list must be set before jsonReq is called, since iterating a null list throws. An
		// empty list gives an empty array. Only place, start and stop are copied from each unit;
		// id, status and selected are left out.
		for (PlaceUnit pu : sportPlaceTimeList) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("place", pu.getPlace());
			item.put("start", pu.getStart());
			item.put("stop", pu.getStop());
			ja.put(new JSONObject(item));
		}
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("phone", phone);
		fields.put("pay", pay);
		fields.put("sportPlaceTimeList", ja);
		return json(fields);
	}
}
