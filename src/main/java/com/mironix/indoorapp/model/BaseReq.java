/*
 * Holds the random time and secret that go into every request body built through json.
 */
package com.mironix.indoorapp.model;

import java.util.Map;

import org.json.JSONObject;

public class BaseReq {
	// 随机时间和密钥
	protected String randTime;
	protected String secret;

	public String getRandTime() {
		return randTime;
	}

	public void setRandTime(String randTime) {
		this.randTime = randTime;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	// 请求的 jsonString：各字段加上随机时间和密钥
	protected String json(Map<String, Object> fields) {
		fields.put("randTime", randTime);
		fields.put("secret", secret);
		return new JSONObject(fields).toString();
	}

}
