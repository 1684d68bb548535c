/*
 * Puts an ExternalFragment into the content area the first time the screen is created, and answers
 * that fragment's getOrder call with the Order carried in the launching Intent. The up button
 * finishes the activity.
 */
package com.mironix.indoorapp;

import android.os.Bundle;
import android.view.MenuItem;

import com.mironix.indoorapp.fragment.ExternalFragment;
import com.mironix.indoorapp.model.Order;

/**
 * Hosts ExternalFragment for the order passed in the Intent extra "order".
 */
public class ExternalActivity extends BaseActivity implements ExternalFragment.OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initActionBar();
		// On a re-creation the fragment manager brings the fragment back by itself, so replacing
		// it again would throw away the restored instance.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.content, new ExternalFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Order getOrder() {
		return (Order) getIntent().getSerializableExtra("order");
	}
}
