// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer, which is not served: the app
// only calls initialize(Context) at start, and this one does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
