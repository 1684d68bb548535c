/*
 * Holds one time slot of a place as strings: the place, start, stop, status and a selected flag.
 */
package com.mironix.indoorapp.model;

public class PlaceUnit {
	private String id;
	private String place;
	private String start;
	private String stop;
	private String status;
	private String selected;

	public PlaceUnit() {
	}

	/**
	 * The id is the place id and the hour joined by a dash. For example, ("A3", 9) gives "A3-9".
	 * Every other field stays null.
	 */
	public PlaceUnit(String placeId, int hour) {
		this.id = placeId + "-" + hour;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getStop() {
		return stop;
	}

	public void setStop(String stop) {
		this.stop = stop;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

}
