/*
 * Stand-in replacement of the app's server, for local runs and tests. It answers the paths in
 * Config on localhost, keeps accounts, venues and orders in memory (seeded from data.json), and
 * prints on its console what the real server sends by SMS.
 */
package com.mironix.indoorapp.server;

import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.DateUtil;
import com.mironix.indoorapp.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class IndoorServer {
	private static final String UNPAID = "未支付";
	private static final String PAID = "已支付";
	// Actions whose requests the app signs with randTime and secret
	private static final List<String> SIGNED = Arrays.asList("getValidateCode", "addCustomer", "login",
			"getUserInfo", "submitOrder", "getOrderList", "getOrderInfo", "feePay", "aliPay");
	private static final String[] USER_FIELDS = {"id", "phone", "name", "image_url", "mail"};
	private static final String[] ORDER_FIELDS = {"orderId", "orderSeq", "orderTitle", "createTime", "orderStatus",
			"totalMoney", "fpPrintYn", "sportTypeName", "sportTypeSmallImage", "siteTimeList"};

	private final String privateKey = System.getProperty("indoor.privateKey", Config.getPrivateKey());
	private final long payMillis = Long.getLong("indoor.payMinutes", 15) * 60000;
	private final File dataFile = new File(System.getProperty("indoor.data", "stubs/server/data.json"));
	private final Map<String, JSONObject> accounts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, JSONObject> cells = new HashMap<>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	private final Random random = new Random();
	private final JSONArray sites;
	private final HttpServer http;
	private int nextId = 1001;

	public static void main(String[] args) throws Exception {
		IndoorServer server = start(Integer.getInteger("indoor.port", 8080));
		System.out.println("IndoorServer listening on http://localhost:" + server.getPort());
	}

	public static IndoorServer start(int port) throws Exception {
		return new IndoorServer(port);
	}

	private IndoorServer(int port) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF_8));
		sites = data.getJSONArray("sites");
		JSONArray acc = data.getJSONArray("accounts");
		for (int i = 0; i < acc.length(); i++) {
			accounts.put(acc.getJSONObject(i).getString("phone"), acc.getJSONObject(i));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File image = new File(dataFile.getAbsoluteFile().getParentFile(), "images/" + new File(path).getName());
		if (path.startsWith("/images/") && image.isFile()) {
			byte[] png = Files.readAllBytes(image.toPath());
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(png);
			}
			return;
		}
		int status = 200;
		String body;
		try {
			if (path.equals("/app/android/update_version.json")) {
				body = new String(Files.readAllBytes(new File(dataFile.getAbsoluteFile().getParentFile(), "update_version.json").toPath()), UTF_8);
			} else if (path.equals("/App-getCurrentTimeAjax.action")) {
				body = ok().put("randTime", String.valueOf(System.currentTimeMillis())).toString();
			} else if (path.startsWith("/App-") && path.endsWith("Ajax.action") && "POST".equals(ex.getRequestMethod())) {
				String action = path.substring(5, path.length() - 11);
				String json = form(new String(ex.getRequestBody().readAllBytes(), UTF_8)).get("jsonString");
				JSONObject req = new JSONObject(json == null ? "{}" : json);
				boolean refused = (SIGNED.contains(action) || req.has("secret")) && !req.optString("secret").equals(MD5Util.getMD5(privateKey + req.optString("randTime")));
				body = (refused ? fail("请求校验失败！") : answer(action, req)).toString();
			} else {
				status = 404;
				body = fail("没有这个地址：" + path).toString();
			}
		} catch (Exception e) {
			body = "{\"success\":false,\"msg\":" + JSONObject.quote("请求有误：" + e) + "}";
		}
		byte[] out = body.replace("{host}", "http://" + ex.getRequestHeaders().getFirst("Host")).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JSONObject answer(String action, JSONObject req) throws Exception {
		String phone = req.optString("phone");
		JSONObject user = accounts.get(phone);
		JSONObject order = orders.get(req.optString("orderId"));
		switch (action) {
		case "getValidateCode":
			return sendCode("reg:", phone);
		case "getValidateCodeForGM":
			return user == null ? fail("该手机号码尚未注册！") : sendCode("gm:", phone);
		case "addCustomer":
			if (user != null) return fail("该手机号码已注册！");
			if (!useCode("reg:", phone, req)) return fail("验证码错误！");
			if (req.optString("password").isEmpty()) return fail("密码不能为空！");
			accounts.put(phone, new JSONObject().put("id", String.valueOf(accounts.size() + 1)).put("phone", phone).put("name", phone)
					.put("password", req.getString("password")).put("mail", req.optString("mail")).put("image_url", "").put("fee", "0"));
			return ok().put("msg", "注册成功！");
		case "login":
			if (user == null || !user.getString("password").equals(req.optString("password"))) return fail("手机号码或密码错误！");
			return ok().put("userInfo", new JSONObject(user, USER_FIELDS));
		case "resetPassword":
			if (user == null || !useCode("gm:", phone, req)) return fail("验证码错误！");
			String pwd = code();
			user.put("password", pwd);
			System.out.println("SMS to " + phone + ": new password " + pwd);
			return ok().put("msg", "新密码已通过短信发送！");
		case "changePassword":
			if (user == null || !user.getString("password").equals(req.optString("oldPassword"))) return fail("原始密码错误！");
			if (req.optString("newPassword").isEmpty()) return fail("新密码不能为空！");
			user.put("password", req.getString("newPassword"));
			return ok().put("msg", "修改成功！").put("validateCode", code());
		case "getUserInfo":
			if (user == null) return fail("用户不存在！");
			return ok().put("userInfo", new JSONObject(user, USER_FIELDS).put("fee", user.getString("fee")));
		case "getSportSiteDetail": {
			JSONObject site = find(sites, req.optString("sportSiteId"));
			if (site == null) return fail("场馆不存在！");
			JSONObject info = new JSONObject(site.toString());
			JSONArray products = info.getJSONArray("productTypes");
			for (int i = 0; i < products.length(); i++) {
				products.getJSONObject(i).remove("places");
				products.getJSONObject(i).remove("prices");
			}
			return ok().put("sportSiteInfo", info);
		}
		case "getSportPlaceStatus":
			return placeStatus(req);
		case "submitOrder":
			return user == null ? fail("用户不存在！") : submit(phone, req.getJSONArray("sportPlaceTimeList"));
		case "getOrderList": {
			List<JSONObject> all = new ArrayList<>(orders.values());
			Collections.reverse(all);
			JSONArray list = new JSONArray();
			for (JSONObject o : all) {
				String day = o.getString("createTime").substring(0, 10);
				if (o.getString("phone").equals(phone) && day.compareTo(req.optString("startDate")) >= 0
						&& day.compareTo(req.optString("endDate")) <= 0) {
					list.put(view(o));
				}
			}
			return ok().put("list", list);
		}
		case "getOrderInfo":
			return order == null ? fail("订单不存在！") : ok().put("orderInfo", view(order));
		case "feePay": {
			if (order == null || user == null || !phone.equals(order.getString("phone"))) return fail("订单不存在！");
			if (!user.getString("password").equals(req.optString("payPassword"))) return fail("支付密码错误！");
			if (unpayable(order) != null) return fail(unpayable(order));
			BigDecimal fee = new BigDecimal(user.getString("fee"));
			BigDecimal cost = new BigDecimal(order.getString("totalMoney"));
			if (fee.compareTo(cost) < 0) return fail("余额不足！");
			user.put("fee", money(fee.subtract(cost)));
			order.put("orderStatus", PAID);
			return ok().put("msg", "支付成功！");
		}
		case "aliPay":
			if (order == null || !phone.equals(order.getString("phone"))) return fail("订单不存在！");
			if (unpayable(order) != null) return fail(unpayable(order));
			if (!order.has("payId")) order.put("payId", "P" + order.getString("orderSeq"));
			return ok().put("payId", order.getString("payId")).put("remainTime", String.valueOf(remain(order)));
		default:
			return fail("没有这个接口：" + action);
		}
	}

	private JSONObject placeStatus(JSONObject req) throws JSONException {
		JSONObject site = find(sites, req.optString("sportSiteId"));
		JSONObject product = site == null ? null : find(site.getJSONArray("productTypes"), req.optString("sportTypeId"));
		if (product == null) return fail("没有这个场地！");
		int open = hour(site.getString("open_time"));
		int close = hour(site.getString("close_time"));
		JSONArray places = product.getJSONArray("places");
		JSONObject remains = new JSONObject();
		Calendar cal = Calendar.getInstance();
		for (int d = 0; d < 7; d++, cal.add(Calendar.DATE, 1)) {
			String day = DateUtil.formatDay(cal.getTime());
			int free = 0;
			for (int i = 0; i < places.length(); i++) {
				for (int h = open; h < close; h++) {
					if (!booked(places.getJSONObject(i).getString("id") + " " + day + " " + h)) free++;
				}
			}
			remains.put(day, free);
		}
		String day = req.optString("selectDate");
		if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) day = DateUtil.formatDay(new Date());
		JSONArray list = new JSONArray();
		for (int i = 0; i < places.length(); i++) {
			JSONObject p = places.getJSONObject(i);
			JSONObject units = new JSONObject();
			for (int h = open; h < close; h++) {
				units.put(String.valueOf(h), booked(p.getString("id") + " " + day + " " + h)
						? new JSONObject().put("status", "stated") : new JSONObject().put("price", price(product, h)));
			}
			list.put(new JSONObject().put("id", p.getString("id")).put("name", p.getString("name"))
					.put("open_time", site.getString("open_time")).put("close_time", site.getString("close_time"))
					.put("unitSize", 1).put("status", "1").put("price", price(product, open)).put("unitStatus", units));
		}
		return ok().put("startTime", open).put("endTime", close).put("selectDate", day).put("remains", remains).put("places", list);
	}

	private JSONObject submit(String phone, JSONArray items) throws JSONException {
		if (items.length() == 0) return fail("没有选择场地！");
		List<String> keys = new ArrayList<>();
		JSONArray times = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		JSONObject site = null, product = null;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String start = item.getString("start");
			String stop = item.getString("stop");
			String day = start.substring(0, 10);
			JSONObject place = null;
			for (int s = 0; s < sites.length() && place == null; s++) {
				JSONArray products = sites.getJSONObject(s).getJSONArray("productTypes");
				for (int p = 0; p < products.length() && place == null; p++) {
					place = find(products.getJSONObject(p).getJSONArray("places"), item.getString("place"));
					site = sites.getJSONObject(s);
					product = products.getJSONObject(p);
				}
			}
			if (place == null) return fail("场地不存在！");
			for (int h = hour(start.substring(11)); h < hour(stop.substring(11)); h++) {
				String key = place.getString("id") + " " + day + " " + h;
				if (h < hour(site.getString("open_time")) || h >= hour(site.getString("close_time"))) {
					return fail(place.getString("name") + " " + h + ":00 不开放！");
				}
				if (booked(key) || keys.contains(key)) return fail(place.getString("name") + " " + day + " " + h + ":00 已被预订！");
				keys.add(key);
				total = total.add(new BigDecimal(price(product, h).toString()));
			}
			times.put(day + " " + place.getString("name") + " " + start.substring(11, 16) + "-" + stop.substring(11, 16));
		}
		Date now = new Date();
		String id = String.valueOf(nextId++);
		JSONObject order = new JSONObject().put("orderId", id).put("orderSeq", fmt("yyyyMMdd", now) + id)
				.put("orderTitle", site.getString("name") + " " + product.getString("name"))
				.put("createTime", fmt("yyyy-MM-dd HH:mm:ss", now)).put("orderStatus", UNPAID).put("totalMoney", money(total))
				.put("fpPrintYn", "N").put("sportTypeName", product.getString("name"))
				.put("sportTypeSmallImage", product.getString("simage_url")).put("siteTimeList", times)
				.put("phone", phone).put("deadline", now.getTime() + payMillis);
		orders.put(id, order);
		for (String key : keys) {
			cells.put(key, order);
		}
		return ok().put("msg", "下单成功！").put("orderInfo", view(order));
	}

	private JSONObject sendCode(String kind, String phone) throws JSONException {
		if (phone.isEmpty()) return fail("电话号码不能为空！");
		String code = code();
		codes.put(kind + phone, code);
		System.out.println("SMS to " + phone + ": code " + code);
		return ok().put("msg", "验证码已发送！");
	}

	private boolean useCode(String kind, String phone, JSONObject req) {
		return req.optString("validateCode").equals(codes.get(kind + phone)) && codes.remove(kind + phone) != null;
	}

	private String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	// A cell is taken by a paid order or by an unpaid one with time left to pay
	private boolean booked(String key) throws JSONException {
		JSONObject o = cells.get(key);
		return o != null && (PAID.equals(o.getString("orderStatus")) || remain(o) > 0);
	}

	private long remain(JSONObject o) throws JSONException {
		long left = o.getLong("deadline") - System.currentTimeMillis();
		return UNPAID.equals(o.getString("orderStatus")) && left > 0 ? (left + 59999) / 60000 : 0;
	}

	private String unpayable(JSONObject o) throws JSONException {
		return PAID.equals(o.getString("orderStatus")) ? "订单已支付！" : remain(o) == 0 ? "订单已失效！" : null;
	}

	private JSONObject view(JSONObject o) throws JSONException {
		return new JSONObject(o, ORDER_FIELDS).put("remainTime", String.valueOf(remain(o)));
	}

	private static Object price(JSONObject product, int h) throws JSONException {
		JSONArray prices = product.getJSONArray("prices");
		for (int i = 0; i < prices.length(); i++) {
			JSONObject p = prices.getJSONObject(i);
			if (p.getInt("from") <= h && h < p.getInt("to")) return p.getString("price");
		}
		return JSONObject.NULL;
	}

	private static JSONObject find(JSONArray list, String id) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i);
		}
		return null;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> map = new HashMap<>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
		return map;
	}

	private static int hour(String time) {
		return Integer.parseInt(time.split(":")[0].trim());
	}

	private static String fmt(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}

	private static String money(BigDecimal m) {
		return m.stripTrailingZeros().toPlainString();
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("success", true);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("success", false).put("msg", msg);
	}
}
