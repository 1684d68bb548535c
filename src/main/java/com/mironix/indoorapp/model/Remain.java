/*
 * Pairs a string key with an int count called rest.
 */
package com.mironix.indoorapp.model;

public class Remain {
	private String key;
	private int rest;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRest(int rest) {
		this.rest = rest;
	}

}
