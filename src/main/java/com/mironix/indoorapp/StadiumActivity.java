/*
 * Shows one stadium, given by the "stadiumid" extra, as two fragments sharing one container: a
 * detail at index 0 and a sport view at index 1. Choosing a sport passes the stadium id plus the
 * sport's id and name to the sport fragment. A reservation opens OrderActivity on that order with
 * auto-close set and request code 1. When it returns result 1, this activity finishes too, so both
 * screens close together.
 */
package com.mironix.indoorapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mironix.indoorapp.fragment.DetailFragment;
import com.mironix.indoorapp.fragment.SportFragment;
import com.mironix.indoorapp.model.Order;
import com.mironix.indoorapp.model.Product;
import com.mironix.indoorapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StadiumActivity extends BaseActivity implements DetailFragment.OnFragmentInteractionListener,
		SportFragment.OnFragmentInteractionListener {
	private static final String TAG = LogUtil.makeLogTag(StadiumActivity.class);
	private FragmentManager fm;
	private List<Fragment> fragments;
	private int curFragment = 0;
	private String stadiumid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stadium);
		// Show the Up button in the action bar.
		initActionBar();
		stadiumid = getIntent().getStringExtra("stadiumid");
		prepareFragment(savedInstanceState);
		if (savedInstanceState == null) {
			Fragment f = fragments.get(curFragment);
			Bundle args = new Bundle();
			args.putString("stadiumid", stadiumid);
			f.setArguments(args);
			FragmentTransaction lft = getFragmentManager().beginTransaction();
			lft.replace(R.id.content, f);
			// Because this first transaction is on the back stack, the system Back key pops it
			// before the activity itself is closed.
			lft.addToBackStack(null);
			lft.commit();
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
			// Up from the sport view returns to the detail without a back-stack entry; from the
			// detail it finishes.
			if (curFragment > 0) {
				curFragment--;
				FragmentTransaction lft = fm.beginTransaction();
				lft.replace(R.id.content, fragments.get(curFragment));
				lft.commit();
			} else {
				finish();
			}
			return true;
		case R.id.action_quit:
			Intent quitAction = new Intent(Intent.ACTION_MAIN);
			quitAction.addCategory(Intent.CATEGORY_HOME);
			startActivity(quitAction); 
			System.exit(0);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/*
	 * 准备
	 */
	public void prepareFragment(Bundle savedInstanceState){
		fragments = new ArrayList<Fragment>();
		fragments.add(new DetailFragment());
		fragments.add(new SportFragment());
		fm = getFragmentManager();
		
		curFragment = 0;
	}
	

	@Override
	public void onSelectSport(Product sport) {
		curFragment = 1;
		Fragment f = fragments.get(curFragment);
		// A fresh Bundle on each selection, so no arguments carry over from a previously chosen
		// sport.
		Bundle args = new Bundle();
		args.putString("stadiumid", stadiumid);
		args.putString("sportid", sport.getId());
		args.putString("sportname", sport.getName());
		f.setArguments(args);
		fm.beginTransaction().replace(R.id.content, f).commit();
	}
	
	@Override
	public void onReservation(Order order){
		Intent orderAction = new Intent(this, OrderActivity.class);
		orderAction.putExtra("orderId", order.getOrderId());
		// Flag 1 makes OrderActivity's goBack finish with setResult(1), which onActivityResult
		// below turns into closing this activity.
		orderAction.putExtra("autoColse", 1);
		startActivityForResult(orderAction, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code and data are ignored, and any other
		// result keeps this activity open.
		if(resultCode == 1)
			finish();
	}

}
