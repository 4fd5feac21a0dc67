/*
 * Drives one AutoListView, hosted in a plain Robolectric activity, through its paging footer and
 * then its pull-to-refresh header, counting listener calls in a shared two-slot array. Order
 * matters: the adapter and listeners are set before the looper is idled, the footer is checked
 * against result sizes 10, 3 and 0 in turn, and the list is put back at its top before the pulls,
 * because each step reads the state the previous one left.
 */
package com.example.edsport_android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.example.edsport_android.R;
import com.example.edsport_android.override.AutoListView;

/** The list the activity and venue screens page with: its header row, pull threshold and paging end. */
@RunWith(RobolectricTestRunner.class)
public class AutoListViewTest {

	@Test
	public void headerOffsetsRowsPullPastThresholdRefreshesAndShortPageEndsPaging() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AutoListView list = new AutoListView(host);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			items.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, items));
		host.setContentView(list);
		final int[] calls = new int[2]; // refreshes, loads
		list.setOnRefreshListener(() -> calls[0]++);
		list.setOnLoadListener(() -> calls[1]++);
		// Runs the posted layout work so the header, footer and rows exist before counts and
		// positions are read; 10 rows plus header plus footer is what gives the 12 below.
		shadowOf(Looper.getMainLooper()).idle();

		// Row 0 is the header: the first item sits at position 1, the footer last.
		assertEquals(12, list.getCount());
		assertEquals("row 0", list.getItemAtPosition(1));

		// Before any result nothing is loaded; a full page lets the footer load the next one, once.
		ActivityListsTest.scrollToEnd(list);
		assertEquals(0, calls[1]);
		list.setResultSize(10);
		assertEquals(View.VISIBLE, list.findViewById(R.id.more).getVisibility());
		ActivityListsTest.scrollToEnd(list);
		ActivityListsTest.scrollToEnd(list);
		// Two scrolls to the end still give one load, because the second comes before
		// onLoadComplete.
		assertEquals(1, calls[1]);
		list.onLoadComplete();
		// A short page ends paging: the footer says all is loaded and reaching it loads nothing.
		list.setResultSize(3);
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.more).getVisibility());
		ActivityListsTest.scrollToEnd(list);
		// Still 1: after the short page, reaching the footer no longer calls the load listener.
		assertEquals(1, calls[1]);
		list.setResultSize(0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.noData).getVisibility());

		// A short pull springs back; a pull past the header's height refreshes.
		list.setSelection(0);
		// Idling lets setSelection(0) take effect, so both pulls start with the header row at the
		// top.
		shadowOf(Looper.getMainLooper()).idle();
		// A 40 px pull stays under the header's height and 300 px goes past it, so only the second
		// pull calls the refresh listener.
		ActivityListsTest.pullDown(list, 40);
		assertEquals(0, calls[0]);
		ActivityListsTest.pullDown(list, 300);
		assertEquals(1, calls[0]);
		assertEquals(View.VISIBLE, list.findViewById(R.id.refreshing).getVisibility());
		list.onRefreshComplete();
		assertEquals(View.GONE, list.findViewById(R.id.refreshing).getVisibility());
	}
}
