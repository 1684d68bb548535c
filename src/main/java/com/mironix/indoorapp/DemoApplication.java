/*
 * Holds the signed-in user for the whole app. On process start it initializes the Baidu map SDK,
 * then loads the user from the private "user_info" preferences. save and quit write the current
 * user back under the same keys. Status 1 means logged in; any other status, including the default
 * 0, counts as logged out.
 */
package com.mironix.indoorapp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.mironix.indoorapp.model.UserReq;

public class DemoApplication extends Application {
	private UserReq userReq;
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		readSharedPreferences();
	}
	
	public UserReq user(){
		return userReq;
	}
	
	public void save(UserReq ur){
		userReq = ur;
		writeSharedPreferences();
	}
	
	/**
	 * Only clears the status to 0; account, password and the other fields stay stored.
	 */
	public void quit(){
		userReq.setStatus(0);
		writeSharedPreferences();
	}
	
	public boolean isLogin(){
		return userReq != null ? (userReq.getStatus() == 1) : false;
	}
	
	private void readSharedPreferences(){
		// A fresh object is built even when nothing is stored, so after onCreate the user is never
		// null and every field holds its default.
		userReq = new UserReq();
		SharedPreferences user = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		userReq.setAccount(user.getString("account", ""));
		userReq.setName(user.getString("name", ""));
		userReq.setPassword(user.getString("password", ""));
		userReq.setPhone(user.getString("phone", ""));
		// Image is the one field whose default is null rather than an empty string.
		userReq.setImage(user.getString("image", null));
		userReq.setMail(user.getString("mail", ""));
		userReq.setStatus(user.getInt("status", 0));
	}
	
	private void writeSharedPreferences(){
		SharedPreferences prefs = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("account", userReq.getAccount());
		editor.putString("name", userReq.getName());
		editor.putString("password", userReq.getPassword());
		editor.putString("phone", userReq.getPhone());
		editor.putString("image", userReq.getImage());
		editor.putString("mail", userReq.getMail());
		editor.putInt("status", userReq.getStatus());
		// commit writes to disk synchronously before returning.
		editor.commit();
	}
}
