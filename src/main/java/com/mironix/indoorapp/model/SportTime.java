/*
 * Holds a time label, a count and a status flag. getStatus returns the boolean directly, instead
 * of using the isStatus form.
 */
package com.mironix.indoorapp.model;

public class SportTime {
	private String time;
	private int count;
	private boolean status;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}
