/*
 * Thin pass-throughs to android.util.Log. makeLogTag uses the simple class name, so Foo.class
 * gives "Foo".
 */
package com.mironix.indoorapp.util;

import android.util.Log;

public class LogUtil {

	public static String makeLogTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void LOGI(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void LOGE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LOGE(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

}
