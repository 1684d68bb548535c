/*
 * A from, to and cost triple of strings. Because it is Serializable, it can be put into a Bundle
 * or an Intent extra.
 */
package com.mironix.indoorapp.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SportRule implements Serializable {
	private String from;
	private String to;
	private String cost;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

}
