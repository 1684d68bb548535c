/*
 * Drives UserActivity through login, registration, password reset, password change, logout,
 * balance, orders and update checks against the server that AppTestBase starts. It types into
 * fields and clicks buttons found under R.id.content. Screens are told apart by the activity
 * title, and waitTitle and waitForToast run the main looper until a reply has changed the UI. SMS
 * codes and reset passwords are read from what the server prints to System.out. Tests that need a
 * logged-in user call loginSeeded first, so the screen opens straight on the user info view.
 */
package com.mironix.indoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
	/**
	 * Gives the update test a fresh folder for its altered server data, and JUnit deletes the
	 * folder after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Looks the view up again on every call, so it always finds the views of the fragment shown at
	 * that moment.
	 */
	private static View root(UserActivity a) {
		return a.findViewById(R.id.content);
	}

	private void waitTitle(UserActivity a, String title) {
		waitFor(() -> title.equals(a.getTitle().toString()));
	}

	/** Types into the fields of the shown screen, in pairs of view id and text. */
	private static void fill(UserActivity a, Object... idText) {
		// Arguments alternate between a view id and a text. An odd count indexes past the end, and
		// a value of the wrong type fails the casts.
		for (int i = 0; i < idText.length; i += 2) {
			type(root(a), (Integer) idText[i], (String) idText[i + 1]);
		}
	}

	/** Clicks a button of a form whose own check answers at once; returns the message. */
	private static String check(UserActivity a, int id) {
		// Reads the latest toast at once, without waiting. It only fits checks that the form makes
		// before any request is sent; if the click shows no toast, an older toast comes back
		// instead.
		click(root(a), id);
		return ShadowToast.getTextOfLatestToast();
	}

	private void logIn(UserActivity a, String phone, String pwd) {
		fill(a, R.id.login_tel, phone, R.id.login_pwd, pwd);
		click(root(a), R.id.btn_login);
	}

	/**
	 * Success means the title has changed to the user info screen and the phone line is shown
	 * there.
	 */
	private void logInOk(UserActivity a, String phone, String pwd) {
		logIn(a, phone, pwd);
		waitTitle(a, "用户信息");
		assertTrue(texts(root(a)).contains("电话号码：" + phone));
	}

	/** Clicks, and reads the number that the server "sends by SMS" from its console. */
	private String sms(UserActivity a, int id) {
		// System.out is swapped for a buffer only around the click and the wait. The finally block
		// restores it even when the wait times out.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The matcher starts on empty input and is reset to the buffer's text on each poll. It
		// takes the first run of digits after "SMS to <digits>: ", so "SMS to 555: code 4821"
		// gives "4821".
		Matcher m = Pattern.compile("SMS to \\d+: \\D*(\\d+)").matcher("");
		// With autoflush on, each println reaches the buffer right away, where the polling read
		// can see it.
		System.setOut(new PrintStream(buf, true));
		try {
			click(root(a), id);
			waitFor(() -> m.reset(buf.toString()).find());
		} finally {
			System.setOut(out);
		}
		return m.group(1);
	}

	private UserActivity startUser(Intent intent) {
		return start(UserActivity.class, intent);
	}

	private UserActivity startUser() {
		return startUser(new Intent(app(), UserActivity.class));
	}

	@Test
	public void logInShowsTheUserOrClosesWithResult() {
		UserActivity a = startUser();
		// A second screen, opened with the extra "autoColse" set to 1. After a successful login it
		// is expected to finish with result code 1.
		UserActivity closing = startUser(new Intent(app(), UserActivity.class).putExtra("autoColse", 1));
		waitTitle(a, "登录");
		// An empty phone and an empty password give the same toast and open no dialog, which shows
		// the check runs before any request.
		logIn(a, "13800000000", "");
		assertEquals("手机号码与密码不能为空！", ShadowToast.getTextOfLatestToast());
		logIn(a, "", "123456");
		assertEquals("手机号码与密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// A wrong password gets the server's error toast and leaves the app logged out.
		logIn(a, "13800000000", "12345");
		waitForToast("手机号码或密码错误！");
		assertFalse(app().isLogin());

		// the reply must reach the screen even after a garbage collection while it is on its way
		logIn(a, "13800000000", "123456");
		System.gc();
		waitTitle(a, "用户信息");
		String shown = texts(root(a));
		assertTrue(shown, shown.contains("张三\n") && shown.contains("电子邮件：zhangsan@example.com"));
		// A login also stores the user in the "user_info" preferences, with status 1 and the
		// user's name.
		SharedPreferences saved = app().getSharedPreferences("user_info", 0);
		assertEquals(1, saved.getInt("status", 0));
		assertEquals("张三", saved.getString("name", ""));

		logIn(closing, "13800000000", "123456");
		waitFor(closing::isFinishing);
		assertEquals(1, shadowOf(closing).getResultCode());
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		UserActivity a = startUser();
		// The form's own checks report the phone first, then the code, then an empty password or
		// confirmation, then a mismatch. None of them open a dialog.
		click(root(a), R.id.btn_register);
		waitTitle(a, "注册");
		assertEquals("电话号码不能为空！", check(a, R.id.btn_valid));
		assertEquals("电话号码不能为空！", check(a, R.id.btn_register));
		fill(a, R.id.login_tel, "13900000001", R.id.login_mail, "li@example.com");
		assertEquals("验证码还没有输入！", check(a, R.id.btn_register));
		fill(a, R.id.login_valid, "abc", R.id.login_pwd, "pw1");
		assertEquals("密码不能为空！", check(a, R.id.btn_register));
		fill(a, R.id.confirm_pwd, "pw2");
		assertEquals("两次输入的密码不一致！", check(a, R.id.btn_register));
		assertNull(ShadowDialog.getLatestDialog());

		// The code "abc" typed earlier is rejected by the server, and the screen stays on
		// register. Typing the code from the SMS then leads back to login, where the new account
		// must be able to log in.
		String code = sms(a, R.id.btn_valid);
		fill(a, R.id.confirm_pwd, "pw1");
		click(root(a), R.id.btn_register);
		waitForToast("验证码错误！");
		assertEquals("注册", a.getTitle().toString());
		fill(a, R.id.login_valid, code);
		click(root(a), R.id.btn_register);
		waitTitle(a, "登录");
		logInOk(a, "13900000001", "pw1");
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		UserActivity a = startUser();
		// The server sends the reset code by SMS, and after submit it sends the new password the
		// same way. The old password must then fail and the sent one must succeed.
		click(root(a), R.id.btn_resetpwd);
		waitTitle(a, "重置密码");
		fill(a, R.id.login_tel, "13800000000");
		String code = sms(a, R.id.btn_resetpwd);
		waitForToast("发送成功！");
		fill(a, R.id.reset_code, code);
		String pwd = sms(a, R.id.btn_sumit);
		waitForToast("重置成功！请重新登录");
		waitTitle(a, "登录");
		logIn(a, "13800000000", "123456");
		waitForToast("手机号码或密码错误！");
		logInOk(a, "13800000000", pwd);
	}

	@Test
	public void changePasswordLogsOutThenTheNewOneLogsIn() {
		loginSeeded();
		UserActivity a = startUser();
		waitTitle(a, "用户信息");
		click(root(a), R.id.btn_chpwd);
		waitTitle(a, "修改密码");
		// The change form opens with the logged-in phone already filled in.
		assertEquals("13800000000", text(root(a), R.id.login_tel).getText().toString());
		fill(a, R.id.old_pwd, "123456", R.id.login_pwd, "new1", R.id.confirm_pwd, "new2");
		assertEquals("新密码两次输入不一致！", check(a, R.id.btn_ok));
		// A wrong old password is caught by the server, not by the form, and the user stays logged
		// in.
		fill(a, R.id.old_pwd, "12345", R.id.confirm_pwd, "new1");
		click(root(a), R.id.btn_ok);
		waitForToast("原始密码错误！");
		assertTrue(app().isLogin());
		fill(a, R.id.old_pwd, "123456");
		click(root(a), R.id.btn_ok);
		// A successful change logs the user out and returns to the login screen.
		waitForToast("修改成功，请重新登录！");
		waitTitle(a, "登录");
		assertFalse(app().isLogin());
		logInOk(a, "13800000000", "new1");
	}

	@Test
	public void aReplyAfterLeavingItsScreenIsDropped() {
		UserActivity a = startUser();
		waitTitle(a, "登录");
		// The login reply arrives only after the screen has switched to register, so it must not
		// log the user in.
		logIn(a, "13800000000", "123456");
		click(root(a), R.id.btn_register);
		waitTitle(a, "注册");
		// Waits until the request has ended and its reply has been delivered, so the check below
		// sees the reply handled and not merely pending.
		settle();
		assertFalse(app().isLogin());
		fill(a, R.id.login_tel, "13900000002", R.id.login_valid, "1", R.id.login_pwd, "pw", R.id.confirm_pwd, "pw");
		click(root(a), R.id.btn_register);
		// Goes back with the up button while the register request is still out. The late reply
		// must not throw, and noHandlerErrors checks that after the test.
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		waitTitle(a, "登录");
		settle();
		logInOk(a, "13800000000", "123456");
		click(root(a), R.id.btn_chpwd);
		waitTitle(a, "修改密码");
		fill(a, R.id.old_pwd, "123456", R.id.login_pwd, "new1", R.id.confirm_pwd, "new1");
		click(root(a), R.id.btn_ok);
		// The same applies when leaving the password change while its request is out: the screen
		// must show user info, and the reply must not throw.
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		waitTitle(a, "用户信息");
		settle();
	}

	@Test
	public void userInfoShowsTheBalanceOpensOrdersAndQuits() {
		loginSeeded();
		UserActivity a = startUser();
		waitTitle(a, "用户信息");
		// Clicking the balance field loads the balance, which the seeded account shows as "200元".
		click(root(a), R.id.user_fee);
		waitFor(() -> "200元".equals(text(root(a), R.id.user_fee).getText().toString()));
		click(root(a), R.id.user_order);
		// Robolectric only records the started intent, so the test checks which activity it names.
		assertEquals(OrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Quitting logs the user out and writes status 0 into "user_info".
		click(root(a), R.id.btn_quit);
		waitTitle(a, "登录");
		assertFalse(app().isLogin());
		assertEquals(0, app().getSharedPreferences("user_info", 0).getInt("status", 1));
	}

	@Test
	public void updateIsOfferedOnlyForANewerVersion() throws Exception {
		loginSeeded();
		UserActivity a = startUser();
		waitTitle(a, "用户信息");
		click(root(a), R.id.btn_update);
		// The default server data offers version "1.1", which is newer than the app. Confirming
		// the dialog must start an ACTION_VIEW intent for the server's apk URL.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("1.1"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:" + PORT + "/app/android/indoorapp.apk", view.getDataString());

		// For the up-to-date case, a temporary folder gets a copy of data.json and an
		// update_version.json with versionCode 1.
		Path dir = tmp.newFolder().toPath();
		Files.copy(Paths.get("stubs/server/data.json"), dir.resolve("data.json"));
		Files.write(dir.resolve("update_version.json"), "{\"versionCode\":1,\"downloadUrl\":\"x\"}".getBytes());
		// Restarting puts a new server into the server field, so the @After stopServer stops this
		// new one.
		stopServer();
		System.setProperty("indoor.data", dir.resolve("data.json").toString());
		try {
			startServer();
		} finally {
			// The property is cleared right after the start, so later tests in the same JVM don't
			// see it.
			System.clearProperty("indoor.data");
		}
		click(root(a), R.id.btn_update);
		waitForToast("已是最新版本");
	}
}
