/*
 * Fetches a random time value from the runtime URL and derives a request secret as the MD5 of the
 * configured private key followed by that time, then reports both to a SecretHandle. Callers
 * construct it with a handler and call execute, and the reply arrives asynchronously in runtime.
 */
package com.mironix.indoorapp.common;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.LogUtil;
import com.mironix.indoorapp.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretReq {
    private static final String TAG = "SecretReq";

    public interface SecretHandle {
        void handle(boolean success,String time,String secret);
    }

    SecretHandle handle;

    public SecretReq(SecretHandle handle) {
        this.handle = handle;
    }

    public void execute(AQuery aq){
        // handler() keeps this request reachable until its reply; the plain ajax form holds it weakly
        aq.ajax(new AjaxCallback<JSONObject>().url(Config.getRuntime()).type(JSONObject.class).handler(this, "runtime"));
    }

    /**
     * AQuery finds this method by the name "runtime", so renaming it breaks delivery. A null json
     * means the request itself failed. A false success flag or a JSON error also reports failure,
     * with null time and secret.
     */
    public void runtime(String url, JSONObject json, AjaxStatus status) {
            if (json != null) {
                try {
                    if(json.getBoolean("success")){
                        String time = json.getString("randTime");
                        String secret = MD5Util.getMD5(Config.getPrivateKey() + time);
                        if(handle!=null){
                            handle.handle(true,time,secret);
                        }

                    } else {
                        handle.handle(false,null,null);
                    }
                } catch (JSONException e) {
                    LogUtil.LOGE(TAG, "runtime", e);
                    handle.handle(false, null, null);
                }

            } else {
                LogUtil.LOGE(TAG, "ajaxstatus=" + status.getCode());
                handle.handle(false,null,null);
            }
        }

}
