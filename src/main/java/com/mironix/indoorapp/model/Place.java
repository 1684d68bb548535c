/*
 * Holds one place: its id, name, opening and closing times, unit size, status, price, and the
 * PlaceUnit slots that belong to it.
 */
package com.mironix.indoorapp.model;

import java.util.List;

public class Place {
	private String id;
	private String name;
	private String open_time;
	private String close_time;
	private int unitSize;
	private String status;
	private String price;
	/**
	 * getList returns this same list object, not a copy, so any change a caller makes to it
	 * changes this Place too.
	 */
	private List<PlaceUnit> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public void setUnitSize(int unitSize) {
		this.unitSize = unitSize;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<PlaceUnit> getList() {
		return list;
	}

	public void setList(List<PlaceUnit> list) {
		this.list = list;
	}

}
