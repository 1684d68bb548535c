/*
 * Shows and hides one spinner progress dialog per helper and pops a titled alert fragment on the
 * host Activity.
 */
package com.mironix.indoorapp.util;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;

import com.mironix.indoorapp.fragment.dialog.AlterDialogFragment;

public class DialogHelper {
	// 加载中对话框
	private ProgressDialog dialog;
	// 宿主Activity
	private Activity mActivity;

	public DialogHelper(Activity cxt) {
		mActivity = cxt;
	}

	public void showProgress() {
		showProgress("请稍候", "正在提交！");
	}

	public void showProgressMsg(String msg) {
		showProgress("请稍候", msg);
	}

	public void showProgress(String titile, String msg) {
		// The dialog is created once and reused, so later calls only change its title and message;
		// hideProgress does nothing before the first show.
		if (dialog == null) {
			dialog = new ProgressDialog(mActivity);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		dialog.setTitle(titile);
		dialog.setMessage(msg);
		dialog.show();
	}

	public void hideProgress() {
		if (dialog != null) {
			dialog.dismiss();
		}
		
	}

	/**
	 * 提示 Fragment 对话框
	 *
	 * @param msg 提示内容
	 */
	public void showDialog(String msg) {
		AlterDialogFragment adf = AlterDialogFragment.newInstance("提示", msg);
		FragmentTransaction ft = mActivity.getFragmentManager()
				.beginTransaction();
		// show commits the transaction itself, under the tag "alert".
		adf.show(ft, "alert");
	}

}
