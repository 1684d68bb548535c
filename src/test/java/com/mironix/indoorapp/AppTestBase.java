/*
 * Base for the Robolectric tests of the app. Before each test it starts an IndoorServer on a port
 * chosen once per JVM, and after each test it stops the server. It also installs an AQuery
 * exception handler before each test, and afterwards fails the test if any reply handler threw.
 * The helpers run the main looper until a condition holds, wait for AQuery's request pool to go
 * idle, and find, type into, click and read views.
 */
package com.mironix.indoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.util.AQUtility;
import com.mironix.indoorapp.server.IndoorServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the replacement server for each test and points the app's Config at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Computed once when the class loads, so server restarts within a test reuse the same port.
	 */
	static final int PORT = port();
	protected IndoorServer server;
	/**
	 * The number of quiet polls in a row, which settle uses.
	 */
	private int quiet;
	/** What the app's reply handlers threw: AQuery catches it and only reports it. */
	protected final List<Throwable> handlerErrors = new ArrayList<>();

	private static int port() {
		// indoor.port sets the port. When it is 0 or unset, a free port is taken by binding port
		// 0, reading the port the system gave, and closing the socket again before the server
		// binds it.
		int p = Integer.getInteger("indoor.port", 0);
		if (p == 0) {
			try (ServerSocket s = new ServerSocket(0)) {
				p = s.getLocalPort();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		if (System.getProperty("indoor.service.url") == null) {
			System.setProperty("indoor.service.url", "http://localhost:" + p);
		}
		return p;
	}

	@Before
	public void startServer() throws Exception {
		server = IndoorServer.start(PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Before
	public void recordHandlerErrors() {
		// Replaces AQuery's exception handler, so anything a reply callback throws is kept for the
		// check after the test.
		AQUtility.setExceptionHandler((thread, e) -> handlerErrors.add(e));
	}

	@After
	public void noHandlerErrors() {
		// Comparing against "[]" makes a failure print every recorded throwable.
		assertEquals("[]", handlerErrors.toString());
	}

	protected DemoApplication app() {
		return (DemoApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs the seeded account in, as LoginFragment does after a successful reply. */
	protected void loginSeeded() {
		com.mironix.indoorapp.model.UserReq ur = new com.mironix.indoorapp.model.UserReq();
		ur.setPhone("13800000000");
		ur.setPassword("123456");
		ur.setName("张三");
		ur.setStatus(1);
		app().save(ur);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start, post-create, resume and visible, so the screen is laid out
		// when this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until cond holds, while the server answers on its own threads. */
	protected void waitFor(BooleanSupplier cond) {
		// Polls every 20 ms for up to 10 seconds. Each round first runs all due main-looper tasks,
		// so that posted replies reach the UI, and then tests cond. A condition that is already
		// true returns after one idle.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Idles until AQuery's requests are done and their replies delivered, twice in a row. */
	protected void settle() {
		quiet = 0;
		waitFor(() -> {
			try {
				// Reads AQuery's private static fetchExe pool by reflection. A poll counts as
				// quiet when there is no pool yet or when every submitted task has completed, and
				// a busy poll resets the count. Two quiet polls are needed because a task can
				// finish while its reply is still queued, and the idle before the second poll
				// delivers that reply.
				Field f = AbstractAjaxCallback.class.getDeclaredField("fetchExe");
				f.setAccessible(true);
				ThreadPoolExecutor e = (ThreadPoolExecutor) f.get(null);
				// For example, polls that find the pool busy, then quiet, then quiet give counts
				// 0, 1 and 2, and 2 > 1 ends the wait.
				return (e != null && e.getTaskCount() > e.getCompletedTaskCount() ? (quiet = 0) : ++quiet) > 1;
			} catch (ReflectiveOperationException x) {
				throw new IllegalStateException(x);
			}
		});
	}

	protected void waitForToast(String text) {
		// Only the latest toast is checked, so an identical toast shown earlier already satisfies
		// the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	protected static void type(View root, int id, String value) {
		text(root, id).setText(value);
	}

	protected static void click(View root, int id) {
		// performClick runs the click listener at once, on this thread. Replies to any request it
		// sends still need waitFor.
		root.findViewById(id).performClick();
	}

	/** All texts that the view tree shows, one per line. */
	protected static String texts(View v) {
		// Walks the tree depth first, skipping views that are not visible along with their
		// children, and skipping empty texts. For example, a visible label with text X inside a
		// visible layout adds "X\n". Typed EditText content counts as well.
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView
				&& ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
