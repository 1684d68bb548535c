package com.mironix.indoorapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * Starts the app under Robolectric and prints what the screen shows. Not part of the test suite:
 * run it as the README says, with -Dscreen (User, Stadium or Order), -Dstadiumid, and -Dphone
 * with -Dpassword to log in first.
 */
public class RunApp extends AppTestBase {

	@Override
	public void startServer() {
	}

	@Override
	public void stopServer() {
	}

	@Test
	public void run() throws Exception {
		String screen = System.getProperty("screen", "User");
		Class<? extends Activity> cls = Class.forName("com.mironix.indoorapp." + screen + "Activity")
				.asSubclass(Activity.class);
		Intent intent = new Intent(app(), cls).putExtra("stadiumid", System.getProperty("stadiumid"));
		Activity a = start(cls, intent);
		String phone = System.getProperty("phone");
		if (phone != null) {
			type(a.getWindow().getDecorView(), R.id.login_tel, phone);
			type(a.getWindow().getDecorView(), R.id.login_pwd, System.getProperty("password", ""));
			click(a.getWindow().getDecorView(), R.id.btn_login);
		}
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			waitFor(() -> true);
			Thread.sleep(50);
		}
		System.out.println("== " + a.getTitle());
		System.out.print(texts(a.findViewById(R.id.content)));
	}
}
