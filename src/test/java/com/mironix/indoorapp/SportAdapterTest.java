/*
 * Checks how SportAdapter draws time slots as TextViews from each slot's count and status, and how
 * alter toggles a slot. Backgrounds are identified through Robolectric shadows by the drawable
 * resource they were created from, and colours by the current text colour.
 */
package com.mironix.indoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.mironix.indoorapp.model.SportTime;
import com.mironix.indoorapp.widget.SportAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportAdapterTest {
	private final Context c = RuntimeEnvironment.getApplication();

	private SportTime slot(String time, int count, boolean status) {
		SportTime s = new SportTime();
		s.setTime(time);
		s.setCount(count);
		s.setStatus(status);
		return s;
	}

	private void assertDrawn(TextView tv, String text, int background, int color) {
		assertEquals(text, tv.getText().toString());
		assertEquals(background, shadowOf(tv.getBackground()).getCreatedFromResId());
		assertEquals(color, tv.getCurrentTextColor());
	}

	@Test
	public void slotsDrawnByCountAndStatusAndToggled() {
		List<SportTime> list = new ArrayList<SportTime>();
		list.add(slot("09:00", 4, false));
		list.add(slot("09:30", 3, true));
		list.add(slot("10:00", 0, false));
		SportAdapter adapter = new SportAdapter(c, list);
		int blue = c.getResources().getColor(R.color.mycolor);

		// Count 0 with status false is drawn enabled, blue on shape_enable. Count 3 with status
		// true is drawn selected, white on ab_background_light, so a count of three is not yet
		// disabled.
		TextView free = (TextView) adapter.getView(2, null, null);
		assertDrawn(free, "10:00", R.drawable.shape_enable, blue);
		assertDrawn((TextView) adapter.getView(1, null, null), "09:30", R.drawable.ab_background_light, Color.WHITE);

		// alter flips both the slot's status and the view's look, and a second call undoes it.
		adapter.alter(free);
		assertTrue(list.get(2).getStatus());
		assertDrawn(free, "10:00", R.drawable.ab_background_light, Color.WHITE);
		adapter.alter(free);
		assertFalse(list.get(2).getStatus());
		assertDrawn(free, "10:00", R.drawable.shape_enable, blue);

		// a recycled view: above three it is disabled and loses its click listener
		free.setOnClickListener(v -> { });
		// Reusing a view returns that same instance and removes the listener the test put on it.
		TextView full = (TextView) adapter.getView(0, free, null);
		assertSame(free, full);
		assertDrawn(full, "09:00", R.drawable.shape_disable, Color.WHITE);
		assertFalse(full.hasOnClickListeners());
		// On a disabled slot alter still flips the status, yet the view keeps its disabled look.
		// Redrawing slot 2 into that view restores the enabled look.
		adapter.alter(full);
		assertTrue(list.get(0).getStatus());
		assertDrawn(full, "09:00", R.drawable.shape_disable, Color.WHITE);
		assertDrawn((TextView) adapter.getView(2, full, null), "10:00", R.drawable.shape_enable, blue);
	}
}
