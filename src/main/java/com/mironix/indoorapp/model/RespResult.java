/*
 * Holds one msg string, which is set through its setter.
 */
package com.mironix.indoorapp.model;

public class RespResult {
	private String msg;

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
