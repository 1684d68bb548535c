package com.mironix.indoorapp.model;

import com.mironix.indoorapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReq extends BaseReq {
	private static final String TAG = "UserReq";
	private String account;
	private String name;
	private String password;
	private String phone;
	private String image;
	private String mail;
	private String valid;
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
		try {
			JSONObject jo = new JSONObject();
			jo.put("phone", phone);
			jo.put("password", password);
			jo.put("randTime", randTime);
			jo.put("secret", secret);
			return jo.toString();
		} catch (JSONException e) {
			LogUtil.LOGE(TAG, "jsonReq", e);
			return null;
		}
	}
	// 注册
	public String jsonRegist() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("phone", phone);
			jo.put("mail", mail);
			jo.put("password", password);
			jo.put("validateCode", valid);
			jo.put("randTime", randTime);
			jo.put("secret", secret);
			return jo.toString();
		} catch (JSONException e) {
			LogUtil.LOGE(TAG, "jsonRegist", e);
			return null;
		}
	}
	// 用户信息
	public String jsonUserinfo() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("phone", phone);
			jo.put("randTime", randTime);
			jo.put("secret", secret);
			return jo.toString();
		} catch (JSONException e) {
			LogUtil.LOGE(TAG, "jsonUserinfo", e);
			return null;
		}
	}
}
