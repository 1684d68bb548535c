/*
 * Builds absolute service URLs by appending a fixed action path to one base address, and hands out
 * two fixed key strings. Each getter concatenates on every call, so all endpoints share the same
 * base and move together when it changes.
 */
package com.mironix.indoorapp.util;

/**
 * 后台服务地址的配置类。
 */
public class Config {
	// 服务地址，可由系统属性 indoor.service.url 指向别的服务器
	private static final String SERVICE_URL = System.getProperty("indoor.service.url", "https://www.indoor-sports.example");
	/**
	 * Every path here starts with a slash, so the base address, read once from the system property
	 * when the class loads, should not end with one; setting the property after Config is first
	 * used has no effect.
	 */
	private static final String RUNTIME = "/App-getCurrentTimeAjax.action";// 得到服务器时间
	private static final String LONGIN = "/App-loginAjax.action";// 登录接口
	private static final String STADIUM = "/App-getSportSiteListAjax.action";// 得到所有运动场地列表
	private static final String STADIUM_DETAIL = "/App-getSportSiteDetailAjax.action";// 得到运动场地某个信息
	private static final String STADIUM_PLACE = "/App-getSportPlaceStatusAjax.action";// 得到运动场地的订单状态
	private static final String VALIDATE_CODE = "/App-getValidateCodeAjax.action";// 得到验证码
	private static final String ADD_CUSTOMER = "/App-addCustomerAjax.action";// APP注册
	private static final String SUBMIT_ORDER = "/App-submitOrderAjax.action";// 提交订单
	private static final String ORDER_LIST = "/App-getOrderListAjax.action";// 得到订单列表
	private static final String ORDER_INFO = "/App-getOrderInfoAjax.action";// 得到订单的信息
	private static final String ORDER_ALIPAY = "/App-aliPayAjax.action";// 得到支付宝的支付地址
	private static final String ORDER_FEEPAY = "/App-feePayAjax.action";// 得到现金回调
	private static final String ORDER_NOTITY = "/AlipayNotify-sportOrder.action";// 通知地址
	private static final String VALIDATE_CODE4GM = "/App-getValidateCodeForGMAjax.action";// 得到验证码找回密码
	private static final String RESET_PASSWORD = "/App-resetPasswordAjax.action";// 重置密码
	private static final String CHANGE_PASSWORD = "/App-changePasswordAjax.action";// 修改密码
	private static final String USERINFO = "/App-getUserInfoAjax.action";// 得到用户信息
	/**
	 * Unlike the action paths, this points at a JSON document under the same base.
	 */
	private static final String UPDATE_VERSION = "/app/android/update_version.json";// 得到版本信息
	/**
	 * Returned unchanged by getKey and getPrivateKey; neither becomes part of any URL.
	 */
	private static final String USER_KEY = "YOUR_USER_KEY";// 用户密钥
	private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";// 私有密钥

	/**
	 * Each getter returns base plus path only, with no encoding and no query string added.
	 */
	public static String getRuntime() {
		return SERVICE_URL + RUNTIME;
	}

	public static String getLogin() {
		return SERVICE_URL + LONGIN;
	}

	public static String getStadium() {
		return SERVICE_URL + STADIUM;
	}

	public static String getStadiumDetail() {
		return SERVICE_URL + STADIUM_DETAIL;
	}

	public static String getStadiumPlace() {
		return SERVICE_URL + STADIUM_PLACE;
	}

	public static String getValidateCode() {
		return SERVICE_URL + VALIDATE_CODE;
	}

	public static String getRegister() {
		return SERVICE_URL + ADD_CUSTOMER;
	}

	public static String getSubmitOrder() {
		return SERVICE_URL + SUBMIT_ORDER;
	}

	public static String getOrderList() {
		return SERVICE_URL + ORDER_LIST;
	}

	public static String getOrderInfo() {
		return SERVICE_URL + ORDER_INFO;
	}

	public static String getOrderAlipay() {
		return SERVICE_URL + ORDER_ALIPAY;
	}

	public static String getOrderFeepay() {
		return SERVICE_URL + ORDER_FEEPAY;
	}

	public static String getValidateCode4GM() {
		return SERVICE_URL + VALIDATE_CODE4GM;
	}

	public static String getResetPassword() {
		return SERVICE_URL + RESET_PASSWORD;
	}

	public static String getChangePassword() {
		return SERVICE_URL + CHANGE_PASSWORD;
	}

	public static String getUserinfo() {
		return SERVICE_URL + USERINFO;
	}

	/**
	 * The notify address is built like the others, so it follows the same base address as every
	 * request URL.
	 */
	public static String getOrderNotity() {
		return SERVICE_URL + ORDER_NOTITY;
	}
	
	public static String getVersion() {
		return SERVICE_URL + UPDATE_VERSION;
	}

	public static String getKey() {
		return USER_KEY;
	}

	public static String getPrivateKey() {
		return PRIVATE_KEY;
	}

}
