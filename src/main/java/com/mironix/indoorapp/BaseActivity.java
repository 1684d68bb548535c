/*
 * Shared base for the app's activities: it sets up the support action bar with an Up arrow and no
 * home icon or logo. It answers fragment callbacks by setting the window title or by showing a
 * short toast.
 */
package com.mironix.indoorapp;

import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.mironix.indoorapp.fragment.OnFragmentBaseListener;

public abstract class BaseActivity extends ActionBarActivity implements OnFragmentBaseListener{
	private Toast toast = null;

	protected void initActionBar() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
		}
	}
	
	@Override
	public void title(String title) {
		setTitle(title);
	}
	
	@Override
	public void showMsg(String msg) {
		// Keeps one Toast and only swaps its text, so quick repeated messages replace each other
		// in place instead of queuing one toast per call.
		if(toast == null)
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		else
			toast.setText(msg);
		toast.show();
	}
}
