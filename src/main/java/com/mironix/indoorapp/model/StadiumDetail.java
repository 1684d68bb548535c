/*
 * A stadium record that starts from an id and a name and is then filled in through setters. It
 * holds description, transport, image, phone, area, opening hours, address, score and pms strings,
 * plus lists of Attribute pairs and Product types.
 */
package com.mironix.indoorapp.model;

import java.util.List;

public class StadiumDetail {
	private String id;
	private String name;
	private String summary;
	private String bus_road;
	private String imgUrl;
	private String phone;
	private String area_code;
	private String area_name;
	/**
	 * The opening and closing times are kept as free strings, and this class applies no format
	 * check to them.
	 */
	private String open_time;
	private String close_time;
	private String address;
	/**
	 * score is a string, so any numeric use has to parse it first.
	 */
	private String score;
	private String pms;
	/**
	 * Both lists are stored and returned by reference. Changing a list that a getter returned
	 * therefore changes this record.
	 */
	private List<Attribute> attributes;
	private List<Product> productTypes;

	/**
	 * id and name can only be given here, because neither has a setter. Every other field stays
	 * null until its setter is called.
	 */
	public StadiumDetail(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getBus_road() {
		return bus_road;
	}

	public void setBus_road(String bus_road) {
		this.bus_road = bus_road;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPms() {
		return pms;
	}

	public void setPms(String pms) {
		this.pms = pms;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public List<Product> getProductTypes() {
		return productTypes;
	}

	public void setProductTypes(List<Product> productTypes) {
		this.productTypes = productTypes;
	}

}
