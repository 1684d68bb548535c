/*
 * Serializable bean describing a sport at a stadium, with its rule list, a maximum count and a
 * minimum order unit; it has no logic beyond getters and setters.
 */
package com.mironix.indoorapp.model;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class Sport implements Serializable {
	/**
	 * id and maxCount are ints, so they read as 0 until set; the other fields read as null.
	 */
	private int id;
	private String name;
	private List<SportRule> rule;
	private String stadiumId;
	private int maxCount;
	private String minOrderUnit;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SportRule> getRule() {
		return rule;
	}

	public void setRule(List<SportRule> rule) {
		this.rule = rule;
	}

	public String getStadiumId() {
		return stadiumId;
	}

	public void setStadiumId(String stadiumId) {
		this.stadiumId = stadiumId;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public String getMinOrderUnit() {
		return minOrderUnit;
	}

	public void setMinOrderUnit(String minOrderUnit) {
		this.minOrderUnit = minOrderUnit;
	}
	
}
