/*
 * Holds the custom permission string that the Baidu location service uses.
 */
package com.mironix.indoorapp;

public final class Manifest {
    public static final class permission {
        /**
         * 百度定位service使用的权限
         */
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
