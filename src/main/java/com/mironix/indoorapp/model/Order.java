/*
 * Serializable bean for one order, with every scalar held as a String, including money and times.
 * Besides plain getters and setters, getBody builds the same one-site-time-per-line text that the
 * order list row shows.
 */
package com.mironix.indoorapp.model;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class Order implements Serializable {
	private String orderStaus;
	private String orderId;
	private String orderTitle;
	private String createTime;
	private String remainTime;
	private String orderSeq;
	/**
	 * Each entry becomes one line of text in getBody.
	 */
	private List<String> siteTimeList;
	private String fpPrintYn;
	private String payId;
	private String sportTypeName;
	/**
	 * Kept as text, so the list row shows the value unchanged before the currency suffix.
	 */
	private String totalMoney;
	private String sportTypeSmallImage;
	public String getOrderStaus() {
		return orderStaus;
	}
	public void setOrderStaus(String orderStaus) {
		this.orderStaus = orderStaus;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
	public String getFpPrintYn() {
		return fpPrintYn;
	}
	public void setFpPrintYn(String fpPrintYn) {
		this.fpPrintYn = fpPrintYn;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderTitle() {
		return orderTitle;
	}
	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getOrderSeq() {
		return orderSeq;
	}
	public void setOrderSeq(String orderSeq) {
		this.orderSeq = orderSeq;
	}
	public String getRemainTime() {
		return remainTime;
	}
	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}
	public List<String> getSiteTimeList() {
		return siteTimeList;
	}
	public void setSiteTimeList(List<String> siteTimeList) {
		this.siteTimeList = siteTimeList;
	}
	public String getPayId() {
		return payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
	}
	public String getBody(){
		// Appends a newline after each entry and then removes the last one, so two entries give
		// two lines with no trailing break and an empty list gives an empty string; a null list
		// throws NullPointerException.
		StringBuffer sb = new StringBuffer();
		for (String item : getSiteTimeList()) {
			sb.append(item).append("\n");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	public String getSportTypeSmallImage() {
		return sportTypeSmallImage;
	}
	public void setSportTypeSmallImage(String sportTypeSmallImage) {
		this.sportTypeSmallImage = sportTypeSmallImage;
	}
	public String getSportTypeName() {
		return sportTypeName;
	}
	public void setSportTypeName(String sportTypeName) {
		this.sportTypeName = sportTypeName;
	}

}
