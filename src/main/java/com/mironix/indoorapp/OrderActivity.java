/*
 * Shows a logged-in user's orders as two fragments sharing one container, a list at index 0 and a
 * detail at index 1, with curFragment tracking which one is shown. An "orderId" extra opens the
 * detail directly. The "autoColse" extra makes leaving the detail end the activity instead of
 * returning to the list. The list's detailFragment callback and the Up button move between the two
 * by replacing the container's content.
 */
package com.mironix.indoorapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mironix.indoorapp.fragment.OrderDetailFragment;
import com.mironix.indoorapp.fragment.OrderListFragment;
import com.mironix.indoorapp.fragment.dialog.AlterDialogFragment;
import com.mironix.indoorapp.model.Order;
import com.mironix.indoorapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements OrderListFragment.OnFragmentInteractionListener, OrderDetailFragment.OnFragmentInteractionListener{
	private FragmentManager fm;
	private List<Fragment> fragments;
	private int curFragment = 0;
	private DemoApplication app;
	private int autoClose;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initActionBar();
		app = (DemoApplication)getApplication();

		// finish() only schedules the close, so the setup below still runs for a logged-out user.
		if(!app.isLogin()){
			finish();
		}
		prepareFragment(savedInstanceState);
		
		// The extra key is spelled "autoColse"; callers must use this exact spelling, and a
		// missing extra reads as 0.
		autoClose = getIntent().getIntExtra("autoColse", 0);
		String orderId = getIntent().getStringExtra("orderId");
		Bundle b = new Bundle();
		if(orderId != null && !"".equals(orderId)){
			curFragment = 1;
			b.putString("orderId", orderId);
		}
		
		// On recreation the fragment manager restores the shown fragment itself, so a fragment is
		// added only on a fresh start.
		if (savedInstanceState == null) {
			Fragment f = fragments.get(curFragment);
			f.setArguments(b);
			fm.beginTransaction().replace(R.id.content, f).commit();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.stadium, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (curFragment > 0) {
				// From the detail, any nonzero autoClose makes Up finish the activity; with 0 it
				// steps back to the list.
				if(autoClose != 0)
					finish();
				else{
					curFragment--;
					FragmentTransaction lft = fm.beginTransaction();
					lft.replace(R.id.content, fragments.get(curFragment));
					lft.addToBackStack(null);
					lft.commit();
				}
			} else {
				finish();
			}
			return true;
		case R.id.action_quit:
			Intent quitAction = new Intent(Intent.ACTION_MAIN);
			quitAction.addCategory(Intent.CATEGORY_HOME);
			startActivity(quitAction); 
			// After sending the user to the home screen, System.exit ends the whole process, not
			// just this activity.
			System.exit(0);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void detailFragment(Order order) {
		
		curFragment = 1;
		FragmentTransaction lft = fm.beginTransaction(); 
		Fragment f = fragments.get(curFragment);
		// Reuses the detail fragment's existing arguments bundle and creates one only the first
		// time, then overwrites its orderId, so a second selection replaces the first id.
		Bundle b = f.getArguments();
		if(b == null){
			b = new Bundle();
			f.setArguments(b);
		}
		b.putString("orderId", order.getOrderId());
		lft.replace(R.id.content, f).commit();
		LogUtil.LOGI("Order", "f="+f);
	}
	
	/*
	 * 准备
	 */
	public void prepareFragment(Bundle savedInstanceState){
		fragments = new ArrayList<Fragment>();
		fragments.add(new OrderListFragment());
		fragments.add(new OrderDetailFragment());
		fm = getFragmentManager();
		
		curFragment = 0;
	}


	@Override
	public void goBack() {
		
		
		// Only the value 1 finishes here with result 1, which StadiumActivity treats as a signal
		// to close itself as well; any other value steps back one fragment.
		if(autoClose == 1){
			setResult(1);
			finish();
		}
		else{
		
			curFragment--;
			FragmentTransaction lft = fm.beginTransaction();
			lft.replace(R.id.content, fragments.get(curFragment));
			lft.addToBackStack(null);
			lft.commit();
		}
	}


	@Override
	public void alertMsg(String msg) {
		AlterDialogFragment adf = AlterDialogFragment.newInstance("提示",msg);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		adf.show(ft,"alert");
	}
}
