/*
 * String checks for values that may arrive as the text "null".
 */
package com.mironix.indoorapp.util;

import com.ta.utdid2.android.utils.StringUtils;

public class StringUtil {
	

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str) || "null".equals(str);
	}

	public static boolean isDisable(String cur, String str2) {
		// Compares lexicographically, which orders times correctly only when both are zero-padded,
		// e.g. "09:30" against "09:50" is false.
		return cur != null && str2 != null && cur.compareTo(str2)>0;
	}
	
	public static void main(String[] args) {
		String str1 = "09:30";
		String str2 = "09:50";
		System.err.print(isDisable(str1, str2));
	}
}
