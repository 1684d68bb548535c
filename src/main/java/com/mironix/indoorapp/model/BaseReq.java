package com.mironix.indoorapp.model;

/**
 * Shared request fields, protected so subclasses can set them directly.
 */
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

}
