/*
 * Asks the server for a JSON version record through AQuery and compares its versionCode with the
 * versionCode of the installed package. When the remote code is larger, a dialog shows versionName
 * and description, and its confirm button opens downloadUrl with an ACTION_VIEW intent. Otherwise
 * a toast appears, but only if show was set. checkUpdate starts the request, AQuery later calls
 * versionCallback with the reply, and currentVersionCode supplies the local side of the
 * comparison.
 */
package com.mironix.indoorapp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.mironix.indoorapp.util.Config;
import com.mironix.indoorapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the version file at Config.getVersion() ({"versionCode":2,"versionName":"1.1",
 * "downloadUrl":"...","description":"..."}) and offers a newer version for download. With
 * setShow(true) it also says when the installed version is the latest.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    private Context mContext;
    /**
     * When false, an up-to-date reply shows nothing. It must be set before the reply arrives to
     * have any effect.
     */
    private boolean show;

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void checkUpdate() {
        // AQuery finds versionCallback by name, so it stays public with these parameters. handler()
        // keeps this manager reachable until the reply; the plain ajax form holds it weakly.
        new AQuery(mContext).ajax(new AjaxCallback<JSONObject>().url(Config.getVersion()).type(JSONObject.class)
                .handler(this, "versionCallback"));
    }

    public void versionCallback(String url, JSONObject json, AjaxStatus status) {
        LogUtil.LOGI(TAG, "json=" + json + ",status=" + status.getCode());
        // AQuery hands over a null object when the request or the parsing fails. Nothing is shown
        // in that case, even when show is true.
        if (json == null) {
            return;
        }
        try {
            // getInt and getString throw if either key is missing, and the catch below then only
            // logs. versionName and description use optString, so a missing one shows as empty
            // text.
            int versionCode = json.getInt("versionCode");
            final String downloadUrl = json.getString("downloadUrl");
            // For example, installed code 1 and remote code 2 open the dialog. Equal codes, or a
            // lower remote code, reach the toast branch.
            if (versionCode > currentVersionCode()) {
                new AlertDialog.Builder(mContext)
                        .setTitle("软件更新")
                        .setMessage("发现新版本" + json.optString("versionName") + "\n" + json.optString("description"))
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                            }
                        })
                        .setNegativeButton("以后再说", null)
                        .show();
            } else if (show) {
                Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            LogUtil.LOGE(TAG, "versionCallback", e);
        }
    }

    private int currentVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.LOGE(TAG, "versionCode", e);
            // Returning 0 makes any remote versionCode above 0 count as newer.
            return 0;
        }
    }
}
