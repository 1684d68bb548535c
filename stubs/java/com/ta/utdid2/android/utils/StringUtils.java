// Stand-in for com.ta.utdid2.android.utils.StringUtils from an outside SDK that is not served
// anywhere: a small working replacement with only the isEmpty the app calls.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
