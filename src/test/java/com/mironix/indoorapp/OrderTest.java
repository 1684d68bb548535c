/*
 * Exercises the order screens against the test server. Orders are placed directly through a secret
 * request followed by a submit, and OrderActivity is then opened either on the list (no orderId)
 * or on one order's detail. The tests cover the list's date ranges, the detail fields, paying from
 * the balance and through PayTask, and expiry on a server started with indoor.payMinutes 0. They
 * also cover failures once the server is gone and the summary ExternalActivity draws from an Order
 * extra.
 */
package com.mironix.indoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.mironix.indoorapp.common.SecretReq;
import com.mironix.indoorapp.fragment.OrderDetailFragment;
import com.mironix.indoorapp.fragment.OrderListFragment;
import com.mironix.indoorapp.model.Order;
import com.mironix.indoorapp.model.PlaceUnit;
import com.mironix.indoorapp.model.SubmitOrderReq;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestBase {
	/**
	 * Every order is for the next day, so no slot is already past when it is booked or paid.
	 */
	private static final String DAY = DateUtil.nextDay();

	/** Places an order for tomorrow as SportFragment does; returns the server's orderInfo. */
	private JSONObject placeOrder(String place, int hour) {
		SubmitOrderReq sor = new SubmitOrderReq();
		sor.setPhone("13800000000");
		PlaceUnit pu = new PlaceUnit();
		pu.setPlace(place);
		pu.setStart(DAY + " " + DateUtil.toHour(hour));
		pu.setStop(DAY + " " + DateUtil.toHour(hour + 1));
		sor.setSportPlaceTimeList(new ArrayList<>(Collections.singletonList(pu)));
		AQuery aq = new AQuery(app());
		JSONObject[] reply = new JSONObject[1];
		// The submit is sent only from SecretReq's callback, because the time and secret it yields
		// must be set before jsonReq() serialises the request. The one-element array carries the
		// reply out of the anonymous callback to waitFor.
		new SecretReq((ok, time, secret) -> {
			sor.setRandTime(time);
			sor.setSecret(secret);
			aq.ajax(Config.getSubmitOrder(), Collections.singletonMap("jsonString", sor.jsonReq()), JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							reply[0] = json;
						}
					});
		}).execute(aq);
		waitFor(() -> reply[0] != null);
		// Returns null if the reply has no orderInfo object. Callers read orderId, orderSeq and
		// createTime from it.
		return reply[0].optJSONObject("orderInfo");
	}

	private OrderActivity open(String orderId, int autoClose) {
		OrderActivity a = start(OrderActivity.class, new Intent(app(), OrderActivity.class)
				.putExtra("orderId", orderId).putExtra("autoColse", autoClose));
		// A list screen has no order_info to wait for, so callers wait for it with waitForRows
		// instead.
		if (orderId != null) {
			waitForDetail(a);
		}
		return a;
	}

	private void waitForDetail(Activity a) {
		waitFor(() -> a.findViewById(R.id.order_info) != null && text(a, R.id.order_info).length() > 0);
	}

	private static CharSequence text(Activity a, int id) {
		return text(a.findViewById(R.id.content), id).getText();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.orders);
	}

	private void waitForRows(Activity a, int n) {
		// The adapter count alone is not enough: rows must also be laid out before a test reads
		// getChildAt(0).
		waitFor(() -> list(a) != null && list(a).getAdapter().getCount() == n && list(a).getChildCount() > 0);
	}

	private static View screen(Activity a) {
		return a.findViewById(R.id.content);
	}

	private static void payWith(Activity a, int radio) {
		((ViewGroup) a.findViewById(R.id.radioGroup)).getChildAt(radio).performClick();
	}

	@Test
	public void listOpensOnThisMonthAndReloadsByRange() {
		loginSeeded();
		placeOrder("101", 10);
		OrderActivity a = open(null, 0);
		waitForRows(a, 1);
		View v = screen(a);
		// The list opens with the btn_query range selected.
		assertTrue(v.findViewById(R.id.btn_query).isSelected());
		String row = texts(list(a).getChildAt(0));
		assertTrue(row, row.startsWith("阳光体育馆\n未支付\n订单时间：" + DateUtil.formatDay(new Date())));
		assertTrue(row, row.contains(DAY + " 1号场 10:00-11:00\n金额：30元\n"));

		// Each range button reloads from the server, so an order placed since the last load
		// appears. The newest order heads the list: 200元 for place 201 under the year range, then
		// 2号场 for place 102 under all.
		placeOrder("201", 10);
		click(v, R.id.btn_year);
		waitForRows(a, 2);
		assertTrue(v.findViewById(R.id.btn_year).isSelected());
		assertFalse(v.findViewById(R.id.btn_query).isSelected());
		assertTrue(texts(list(a).getChildAt(0)).contains("金额：200元"));
		placeOrder("102", 10);
		click(v, R.id.btn_all);
		waitForRows(a, 3);
		assertTrue(v.findViewById(R.id.btn_all).isSelected());
		assertFalse(v.findViewById(R.id.btn_year).isSelected());

		list(a).getChildAt(0).findViewById(R.id.listitem_pay).performClick();
		waitForDetail(a);
		assertTrue(a.getFragmentManager().findFragmentById(R.id.content) instanceof OrderDetailFragment);
		assertTrue(texts(screen(a)).contains(DAY + " 2号场 10:00-11:00"));
	}

	@Test
	public void detailShowsOrderAndPaysFromBalance() {
		loginSeeded();
		JSONObject o = placeOrder("101", 10);
		OrderActivity a = open(null, 0);
		waitForRows(a, 1);
		list(a).getChildAt(0).findViewById(R.id.listitem_pay).performClick();
		waitForDetail(a);
		assertEquals("订单号：" + o.optString("orderSeq"), text(a, R.id.order_id).toString());
		assertEquals("阳光体育馆", text(a, R.id.order_title).toString());
		assertEquals("羽毛球", text(a, R.id.order_status).toString());
		assertEquals(o.optString("createTime"), text(a, R.id.create_time).toString());
		assertEquals("应付金额：30元", text(a, R.id.order_info).toString());
		assertEquals(DAY + " 1号场 10:00-11:00", text(a, R.id.site_list).toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pay_layout).getVisibility());

		// Radio 1 shows only the Alipay button. Radio 0 hides it and shows the balance password
		// field and its button.
		payWith(a, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_alipay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_feepay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.feepay_pwd).getVisibility());
		payWith(a, 0);
		assertEquals(View.GONE, a.findViewById(R.id.btn_alipay).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.feepay_pwd).getVisibility());
		type(screen(a), R.id.feepay_pwd, "123456");
		click(screen(a), R.id.btn_feepay);
		// After paying, the screen returns to the list, which marks the order paid. The user
		// screen then reads a balance of 170 after this 30 payment.
		waitForToast("支付成功！");
		waitForRows(a, 1);
		assertTrue(a.getFragmentManager().findFragmentById(R.id.content) instanceof OrderListFragment);
		waitFor(() -> texts(list(a).getChildAt(0)).contains("已支付"));

		UserActivity u = start(UserActivity.class, new Intent(app(), UserActivity.class));
		click(screen(u), R.id.user_fee);
		waitFor(() -> "170元".equals(text(u, R.id.user_fee).toString()));
	}

	@Test
	public void payFromBalanceRefusals() {
		loginSeeded();
		// The order for place 201 at 18:00 costs 260. Refusals come in order: an empty password is
		// refused locally with no dialog left showing, then a wrong password, then insufficient
		// balance with the correct one. The screen never finishes.
		OrderActivity a = open(placeOrder("201", 18).optString("orderId"), 1);
		assertEquals("应付金额：260元", text(a, R.id.order_info).toString());
		payWith(a, 0);
		click(screen(a), R.id.btn_feepay);
		assertEquals("支付密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(screen(a), R.id.feepay_pwd, "654321");
		click(screen(a), R.id.btn_feepay);
		waitForToast("支付密码错误！");
		type(screen(a), R.id.feepay_pwd, "123456");
		click(screen(a), R.id.btn_feepay);
		waitForToast("余额不足！");
		assertFalse(a.isFinishing());
	}

	@Test
	public void alipayAnswers() {
		loginSeeded();
		OrderActivity a = open(placeOrder("101", 10).optString("orderId"), 1);
		payWith(a, 1);
		// Each answer applies to the next pay call only, and a null answer falls back to 6001.
		// Only after the last answer, 9000, does the screen finish with result code 1, as
		// autoColse 1 asks.
		for (String[] answer : Arrays.asList(new String[] {null, "支付失败"}, new String[] {"8000", "支付结果确认中"},
				new String[] {"9000", "支付成功"})) {
			PayTask.setResultStatus(answer[0]);
			click(screen(a), R.id.btn_alipay);
			waitForToast(answer[1]);
		}
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test
	public void expiredOrderCannotBeOpenedOrPaid() throws Exception {
		loginSeeded();
		OrderActivity a = open(placeOrder("101", 10).optString("orderId"), 0);
		payWith(a, 1);
		// the same order again on a server whose orders expire at once: its time has run out
		stopServer();
		System.setProperty("indoor.payMinutes", "0");
		try {
			startServer();
		} finally {
			System.clearProperty("indoor.payMinutes");
		}
		// The restarted server has no orders, so the same slot is booked again. Paying from the
		// detail screen that is still open then brings up the expiry alert.
		placeOrder("101", 10);
		click(screen(a), R.id.btn_alipay);
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && "订单已失效！".equals(shadowOf(d).getMessage().toString());
		});

		OrderActivity l = open(null, 0);
		waitForRows(l, 1);
		// The list still labels the order unpaid, but opening it raises the expiry toast and the
		// list fragment stays.
		assertTrue(texts(list(l).getChildAt(0)).contains("未支付"));
		list(l).getChildAt(0).findViewById(R.id.listitem_pay).performClick();
		assertEquals("订单已失效！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertTrue(l.getFragmentManager().findFragmentById(R.id.content) instanceof OrderListFragment);
	}

	@Test
	public void anEmptyRangeEmptiesTheListAndAFailedPaymentRequestSaysSo() throws Exception {
		loginSeeded();
		OrderActivity a = open(placeOrder("101", 10).optString("orderId"), 0);
		payWith(a, 1);
		OrderActivity l = open(null, 0);
		waitForRows(l, 1);
		// a new server holds no orders
		stopServer();
		startServer();
		click(screen(l), R.id.btn_year);
		// Reloading with the year range must also remove the row loaded earlier.
		waitFor(() -> list(l).getAdapter().getCount() == 0);
		stopServer();
		click(screen(a), R.id.btn_alipay);
		waitForToast("服务器无响应");
		// With the server gone, the payment request fails with a toast and the progress dialog is
		// closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void summaryShowsTheOrder() {
		Order o = new Order();
		o.setOrderTitle("阳光体育馆 羽毛球 1号场");
		o.setSiteTimeList(Arrays.asList(DAY + " 1号场 10:00-11:00", DAY + " 2号场 10:00-11:00"));
		o.setTotalMoney("50");
		o.setRemainTime("15");
		ExternalActivity a = start(ExternalActivity.class, new Intent(app(), ExternalActivity.class).putExtra("order", o));
		// Only the first two of the title's three words are shown, one per line. Each site-time
		// entry follows, then the money with its unit, then the remaining time as given.
		assertEquals("阳光体育馆\n羽毛球\n" + DAY + " 1号场 10:00-11:00\n" + DAY + " 2号场 10:00-11:00\n金额：\n50元\n剩余时间：\n15\n",
				texts(screen(a)));
	}
}
