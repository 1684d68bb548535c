/*
 * Puts phone, startDate and endDate into a map and serialises it with the inherited json. A field
 * that was never set goes into the map as null.
 */
package com.mironix.indoorapp.model;

import java.util.HashMap;
import java.util.Map;

public class OrderListReq extends BaseReq {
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
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("phone", phone);
		fields.put("startDate", startDate);
		fields.put("endDate", endDate);
		return json(fields);
	}
}
