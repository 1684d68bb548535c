/*
 * Drives the venue screen, StadiumActivity, through booking: the venue detail and its product
 * list, the login detour, the per-day grid of places by hour, picking cells and submitting an
 * order that opens OrderActivity. Helpers find views by id and read their texts, and each test
 * checks what is shown. The booking tests log in with loginSeeded first and pick day 1 of the date
 * strip, so no cell can be in the past. The last test pins the clock to check today's past hours.
 */
package com.mironix.indoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mironix.indoorapp.model.PlaceUnit;
import com.mironix.indoorapp.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestBase {
	/**
	 * Builds the screen for one venue id, passed in the stadiumid extra, and takes it through
	 * setup() to the resumed state. It then settles before the caller reads its views.
	 */
	private ActivityController<StadiumActivity> open(String id) {
		ActivityController<StadiumActivity> c = Robolectric.buildActivity(StadiumActivity.class,
				new Intent(app(), StadiumActivity.class).putExtra("stadiumid", id)).setup();
		settle();
		return c;
	}

	/**
	 * Builds row i fresh from the product list's adapter instead of taking a laid-out child. This
	 * works whether or not the ListView has laid out, and the row's buttons carry the listeners
	 * that the tests click.
	 */
	private static View product(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.sports);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Opens the product's booking grid through its button. */
	private StadiumActivity book(String id, int product) {
		StadiumActivity a = open(id).get();
		click(product(a, product), R.id.listitem_pay);
		settle();
		return a;
	}

	/**
	 * Clicks radio i of the date strip. Its tags follow DateUtil.lastDay(6), as
	 * gridPicksAndPlacesAnOrder checks, so 0 is today and 1 is the next day.
	 */
	private void day(Activity a, int i) {
		((RadioGroup) a.findViewById(R.id.dateindex)).getChildAt(i).performClick();
		settle();
	}

	/**
	 * Cell i of grid row r. Rows follow the place column and cells are hour slots from the venue's
	 * opening, so at a 9:00 venue cell (0, 8) is the first place from 17:00 to 18:00.
	 */
	private static TextView cell(Activity a, int row, int i) {
		return (TextView) ((TableRow) ((TableLayout) a.findViewById(R.id.table)).getChildAt(row)).getChildAt(i);
	}

	/**
	 * A cell counts as free when it still takes clicks and shows its own PlaceUnit's status text.
	 * On these grids that text is the price; a booked cell shows an empty text, so it fails both
	 * checks.
	 */
	private static boolean free(TextView c) {
		return c.hasOnClickListeners() && c.getText().toString().equals(((PlaceUnit) c.getTag()).getStatus());
	}

	/** The texts of the given views that show, each followed by |. */
	private static String shown(Activity a, int... ids) {
		return shown(a.getWindow().getDecorView(), ids);
	}

	/**
	 * Hidden views are skipped, so venue 2, which shows only three of the six fields, yields three
	 * entries.
	 */
	private static String shown(View v, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			if (v.findViewById(id).getVisibility() == View.VISIBLE) {
				sb.append(text(v, id).getText()).append('|');
			}
		}
		return sb.toString();
	}

	private static String label(Activity a) {
		return ((TextView) a.findViewById(R.id.mysubmit)).getText().toString();
	}

	/**
	 * Number of picked cells: the result panel holds one view per pick.
	 */
	private static int chips(Activity a) {
		return ((ViewGroup) a.findViewById(R.id.result)).getChildCount();
	}

	@Test
	public void venueDetailThenLoginFirstOpensBooking() {
		StadiumActivity a = open("1").get();
		assertEquals("阳光体育馆", a.getTitle().toString());
		assertEquals("4.5|09:00至22:00|幸福路88号|公交1路、15路阳光体育馆站|PM2.5-35|010-12345678|",
				shown(a, R.id.score, R.id.worktime, R.id.address, R.id.busroad, R.id.pms, R.id.phone));
		assertEquals("羽毛球|场地\n价格|木地板\n30元/小时起|篮球|场地\n价格|标准全场\n200元/小时起|",
				shown(product(a, 0), R.id.listitem_name, R.id.listitem_key, R.id.listitem_attr)
						+ shown(product(a, 1), R.id.listitem_name, R.id.listitem_key, R.id.listitem_attr));
		click(product(a, 1), R.id.listitem_pay);
		// When not logged in, the pay button asks UserActivity for a result instead of opening the
		// grid. The intent carries autoColse 1, and after a successful login the login screen
		// finishes by itself with result code 1.
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(UserActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("autoColse", 0));
		UserActivity u = start(UserActivity.class, login);
		View w = u.getWindow().getDecorView();
		type(w, R.id.login_tel, "13800000000");
		type(w, R.id.login_pwd, "123456");
		click(w, R.id.btn_login);
		waitFor(u::isFinishing);
		assertEquals(1, shadowOf(u).getResultCode());
		// Handing result code 1 back under the same request intent resumes the pending booking.
		// The grid of product 1 opens with its name as title and its single place listed.
		shadowOf(a).receiveResult(login, 1, null);
		settle();
		assertEquals("篮球", a.getTitle().toString());
		assertEquals("A场\n", texts(a.findViewById(R.id.place)));
	}

	@Test
	public void gridPicksAndPlacesAnOrder() {
		loginSeeded();
		ActivityController<StadiumActivity> c = open("1");
		StadiumActivity a = c.get();
		click(product(a, 0), R.id.listitem_pay);
		settle();
		assertEquals("羽毛球", a.getTitle().toString());
		RadioGroup days = (RadioGroup) a.findViewById(R.id.dateindex);
		assertEquals(7, days.getChildCount());
		// Today first, then six more days. Dates are compared as formatted days, not as exact
		// instants.
		List<Date> week = DateUtil.lastDay(6);
		for (int i = 0; i < 7; i++) {
			assertEquals(DateUtil.formatDay(week.get(i)), DateUtil.formatDay((Date) days.getChildAt(i).getTag()));
		}
		assertEquals("1号场\n2号场\n3号场\n", texts(a.findViewById(R.id.place)));
		// Fourteen hour labels from 9:00 to 22:00 bound the 13 one-hour cells: the first two
		// labels, then eleven of any text, then 22:00.
		assertTrue(texts(a.findViewById(R.id.tableHead)).matches("9:00\n10:00\n(.*\n){11}22:00\n"));
		day(a, 1);
		for (int r = 0; r < 3; r++) {
			assertEquals(13, ((TableRow) ((TableLayout) a.findViewById(R.id.table)).getChildAt(r)).getChildCount());
			for (int i = 0; i < 13; i++) {
				assertTrue(free(cell(a, r, i)));
				// Prices follow the product's rules: 30 for the nine cells from 9:00 to 18:00 (i
				// from 0 to 8), and 45.5 for the four cells from 18:00.
				assertEquals(i < 9 ? "30" : "45.5", cell(a, r, i).getText().toString());
			}
		}
		cell(a, 0, 8).performClick();
		cell(a, 0, 9).performClick();
		// Cell 8 is 17:00-18:00 at 30 and cell 9 is 18:00-19:00 at 45.5. The submit label shows 30
		// + 45.5 = 75.50 with two decimals, while the order screen prints 75.5.
		assertEquals("1号场\n17:00-18:00\n1号场\n18:00-19:00\n", texts(a.findViewById(R.id.result)));
		assertEquals("提  交(共75.50元)", label(a));
		a.findViewById(R.id.mysubmit).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent order = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("autoColse", 0));
		OrderActivity o = start(OrderActivity.class, order);
		settle();
		String d = DateUtil.nextDay();
		assertTrue(texts(o.findViewById(R.id.content)).contains(
				d + " 1号场 17:00-18:00\n" + d + " 1号场 18:00-19:00\n应付金额：75.5元\n余额支付"));
		// After pause and resume the grid shows the order just placed: both cells are unclickable
		// with empty text, while the neighbouring cells in time and in place stay free.
		c.pause().resume();
		settle();
		assertFalse(free(cell(a, 0, 8)));
		assertFalse(free(cell(a, 0, 9)));
		assertEquals("", cell(a, 0, 8).getText().toString());
		assertTrue(free(cell(a, 0, 7)) && free(cell(a, 1, 8)));
		// The order was for one day only, so the same cell on the following day is free.
		day(a, 2);
		assertTrue(free(cell(a, 0, 8)));
	}

	@Test
	public void pickingRulesAndACellBookedInBetween() {
		loginSeeded();
		StadiumActivity a = book("1", 0);
		day(a, 1);
		// Submitting with nothing picked only raises a toast.
		a.findViewById(R.id.mysubmit).performClick();
		assertEquals("没有选择，不能提交！", ShadowToast.getTextOfLatestToast());
		// Four picks at 30 each make 120. A fifth pick, even in another row, is refused by a toast
		// and leaves four picks. Clicking a picked cell again unpicks it: 3 picks and 90.
		for (int i = 0; i < 4; i++) {
			cell(a, 0, i).performClick();
		}
		cell(a, 1, 0).performClick();
		assertEquals("只能选择4个场地", ShadowToast.getTextOfLatestToast());
		assertEquals(4, chips(a));
		assertEquals("提  交(共120.00元)", label(a));
		cell(a, 0, 0).performClick();
		assertEquals(3, chips(a));
		assertEquals("提  交(共90.00元)", label(a));

		// A second screen orders cell (0, 2), which is one of a's three picks. When a then
		// submits, the cell is already taken, so a gets a failure toast and starts no order
		// screen.
		StadiumActivity b = book("1", 0);
		day(b, 1);
		cell(b, 0, 2).performClick();
		b.findViewById(R.id.mysubmit).performClick();
		waitFor(() -> shadowOf(b).getNextStartedActivityForResult() != null);
		a.findViewById(R.id.mysubmit).performClick();
		waitForToast("订购失败，请重试！");
		assertEquals(null, shadowOf(a).peekNextStartedActivityForResult());
		// With the server down the request fails with its own toast, and the progress dialog must
		// not stay open.
		stopServer();
		a.findViewById(R.id.mysubmit).performClick();
		waitForToast("请求失败，请重试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aVenueReplyAfterItsScreenIsGoneIsDropped() {
		// turned while the venue loads (the server answers one request at a time, so holding it
		// holds the reply): the reply reaches the fragment of the destroyed screen
		ActivityController<StadiumActivity> c;
		synchronized (server) {
			c = Robolectric.buildActivity(StadiumActivity.class,
					new Intent(app(), StadiumActivity.class).putExtra("stadiumid", "1")).setup().recreate();
		}
		settle();
		// The recreated screen still gets its venue loaded and titled.
		assertEquals("阳光体育馆", c.get().getTitle().toString());

		loginSeeded();
		StadiumActivity a = book("1", 0);
		// Going up from the grid returns to the venue screen, which requests the venue again. The
		// product is clicked before that reply arrives, and the late reply must leave the grid and
		// its title as they are.
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// the venue again, its request on its way, and at once the product's grid
		a.getFragmentManager().executePendingTransactions();
		click(product(a, 0), R.id.listitem_pay);
		a.getFragmentManager().executePendingTransactions();
		settle();
		assertEquals("羽毛球", a.getTitle().toString());
	}

	@Test
	public void todaysPastHoursAreDisabled() {
		TimeZone zone = TimeZone.getDefault();
		// The app and the server read the JVM clock in the default zone: pinning the local time to
		// 10:30 makes the cells of venue 2 (from 07:00) that end at 8:00, 9:00 and 10:00 past.
		TimeZone.setDefault(new SimpleTimeZone((int) (630 - System.currentTimeMillis() / 60000 % 1440) * 60000, "T"));
		try {
			loginSeeded();
			StadiumActivity a = open("2").get();
			assertEquals("4.0|07:00至22:00|朝阳路6号|",
					shown(a, R.id.score, R.id.worktime, R.id.address, R.id.busroad, R.id.pms, R.id.phone));
			click(product(a, 0), R.id.listitem_pay);
			settle();
			for (int i = 0; i < 15; i++) {
				// Venue 2 opens from 07:00 to 22:00, so row 0 has 15 cells. Cell 3 runs
				// 10:00-11:00 and still has time left at 10:30, so cells from i = 3 on stay free.
				assertEquals("cell " + i, i >= 3, free(cell(a, 0, i)));
			}
			// On the next day no hour has passed, so all 15 cells are free.
			day(a, 1);
			for (int i = 0; i < 15; i++) {
				assertTrue(free(cell(a, 0, i)));
			}
		} finally {
			// Restores the zone so that later tests in the same JVM read the real local time.
			TimeZone.setDefault(zone);
		}
	}
}
