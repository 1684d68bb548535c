/*
 * Holds one product type: its id, name, image URL and code, and its list of Attribute name and
 * value pairs. StadiumDetail keeps a list of these in productTypes.
 */
package com.mironix.indoorapp.model;

import java.util.List;

public class Product {
	private String id;
	private String name;
	private String simage_url;
	private String code;
	private List<Attribute> attributes;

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

	public String getSimage_url() {
		return simage_url;
	}

	public void setSimage_url(String simage_url) {
		this.simage_url = simage_url;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

}
