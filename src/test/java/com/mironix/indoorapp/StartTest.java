/*
 * Checks that each screen starts: the launcher opens the login screen, the venue and order screens
 * build, and each one has a quit item and finishes on up. The last test checks that a logged-in
 * user is still there in a freshly created application.
 */
package com.mironix.indoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.Menu;

import java.lang.reflect.Method;

import org.junit.Test;

public class StartTest extends AppTestBase {

	/**
	 * The options menu must hold the quit item, and pressing home must finish the screen.
	 */
	private void assertMenuAndUp(Activity a) {
		Menu menu = shadowOf(a).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.action_quit));
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(a.isFinishing());
	}

	@Test
	public void launcherOpensOnLogin() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(UserActivity.class.getName(), launch.getComponent().getClassName());
		UserActivity a = start(UserActivity.class, launch);
		assertEquals("登录", a.getTitle().toString());
		assertMenuAndUp(a);
	}

	@Test
	public void stadiumAndOrderScreensOpen() {
		assertMenuAndUp(start(StadiumActivity.class,
				new Intent(app(), StadiumActivity.class).putExtra("stadiumid", "1")));
		// The order screen is opened after logging in and must not finish at once.
		loginSeeded();
		OrderActivity o = start(OrderActivity.class, new Intent(app(), OrderActivity.class));
		assertTrue(!o.isFinishing());
		assertMenuAndUp(o);
	}

	@Test
	public void savedUserIsReadBackByANewApplication() throws Exception {
		loginSeeded();
		DemoApplication fresh = new DemoApplication();
		// attachBaseContext is protected on ContextWrapper, so reflection attaches the running
		// app's base context to the new application. onCreate then reads the saved user back.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(fresh, app().getBaseContext());
		fresh.onCreate();
		assertTrue(fresh.isLogin());
		assertEquals("张三", fresh.user().getName());
	}
}
