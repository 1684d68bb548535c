/*
 * Holds the fields of a user account and builds three JSON bodies from them with the inherited
 * json method. The first sends phone and password. The second sends phone, mail, password and the
 * code under validateCode. The third sends phone alone. Fields not named in a body never reach it.
 */
package com.mironix.indoorapp.model;

import java.util.HashMap;
import java.util.Map;

public class UserReq extends BaseReq {
	private String account;
	private String name;
	private String password;
	private String phone;
	private String image;
	private String mail;
	/**
	 * valid is sent under the key validateCode, not under valid.
	 */
	private String valid;
	/**
	 * status starts at 0. The tests set it to 1 on the user they save as logged in, and they
	 * expect 1 to be stored in the user_info preferences after a login.
	 */
	private int status;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	// 登录
	public String jsonReq() {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("phone", phone);
		fields.put("password", password);
		return json(fields);
	}
	// 注册
	public String jsonRegist() {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("phone", phone);
		fields.put("mail", mail);
		fields.put("password", password);
		fields.put("validateCode", valid);
		return json(fields);
	}
	// 用户信息
	public String jsonUserinfo() {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("phone", phone);
		return json(fields);
	}
}
