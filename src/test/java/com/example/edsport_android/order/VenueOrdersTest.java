/*
 * Exercises the venue-order screens against the backend. Orders are made by scraping and posting
 * the backend's booking form; the order screen's unpaid and paid tabs are then read, refreshed by
 * pulling, cancelled from and paid from. Helpers unwrap the header-wrapped adapter, force a tall
 * layout so every row is a child view, and send a pull gesture. The first test is one sequence
 * where each stage depends on orders made or cancelled before it. The second checks that a
 * different user's session cannot cancel an order, both on screen and in the backend's list.
 */
package com.example.edsport_android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.edsport_android.AppTest;
import com.example.edsport_android.R;
import com.example.edsport_android.adapter.ShowSelfMyVenueOderListAdapter;
import com.example.edsport_android.model.VenueOrder;
import com.example.edsport_android.personal.ReserveVenueActivity;
import com.example.edsport_android.system.MainActivity;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;

import net.sf.json.JSONArray;

import payservice.PayService;

public class VenueOrdersTest extends AppTest {

	/** Books the first free slot of venue 1 through the backend's booking page, as its form posts it. */
	private void book(String session) throws Exception {
		String page = HttpUtils_2.doPost("wx/venueOrderReserve.do?venueId=1&usersessionId=" + session + "&spaceTypeId=101",
				new HashMap<String, String>());
		Map<String, String> form = new HashMap<String, String>();
		// Every hidden input goes into the form as found, so whatever state the page carries is
		// posted back.
		Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (hidden.find()) {
			form.put(hidden.group(1), hidden.group(2));
		}
		Matcher slot = Pattern.compile("name=\"slot\" value=\"([^\"]*)\">").matcher(page);
		// Fails the test outright if the page offers no slot.
		assertTrue(slot.find());
		form.put("slot", slot.group(1));
		assertTrue(HttpUtils_2.doPost("wx/venueOrderSubmit.do", form).contains("订单已生成"));
	}

	private static ListAdapter rows(ListView list) {
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
		// A header view makes ListView wrap the adapter; null means the screen has not set an
		// adapter yet, which the waits below rely on.
		return wrapper == null ? null : wrapper.getWrappedAdapter();
	}

	/** The on-screen row for an adapter position (the header is the list's first child). */
	private static View row(ListView list, int position) {
		// 480×4000 px is tall enough to lay out every row these tests create, and with the list
		// unscrolled, child 0 is the header.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position + 1);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// A long pull from near the top, y 10 to 800, in two moves over 150 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 800, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myOrdersShowBothTabsRefreshCancelAndPay() throws Exception {
		String session = logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		book(session);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.self_layout).performClick();
		waitFor(() -> {
			main.findViewById(R.id.ll_myvenuereserve).performClick();
			// The click is repeated until something is started, in case the personal tab does not
			// respond the first time; peek leaves the intent in place for the get below.
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ReserveVenueActivity.class.getName(), intent.getComponent().getClassName());
		// Opened offline, the unpaid list fills once pulled down online.
		offline();
		ListView offlineList = Robolectric.buildActivity(ReserveVenueActivity.class, intent).setup().get()
				.findViewById(R.id.lv_showmyoderlist);
		// The first load is answered while offline; only the pull after going online is expected
		// to fill the list.
		waitForReply();
		online();
		pullDown(offlineList);
		waitFor(() -> rows(offlineList) != null && rows(offlineList).getCount() == 1);

		// A second screen from the same intent, this one opened online.
		ActivityController<ReserveVenueActivity> screen = Robolectric.buildActivity(ReserveVenueActivity.class, intent)
				.setup();
		ReserveVenueActivity orders = screen.get();
		ListView unpaid = orders.findViewById(R.id.lv_showmyoderlist), paid = orders.findViewById(R.id.lv_showmypaylist);
		waitFor(() -> rows(unpaid) != null && rows(paid) != null);

		assertEquals(1, rows(unpaid).getCount());
		View first = row(unpaid, 0);
		assertEquals("王府井乒乓球馆", text(first, R.id.tv_venueoder_venuename));
		// The amount is read from this same text later, when payment is set up.
		assertEquals("应付金额：￥27", text(first, R.id.tv_venueoder_odermoney));
		assertEquals(View.GONE, first.findViewById(R.id.lv_venueoder_oderlist2).getVisibility());
		orders.findViewById(R.id.btn_havepaid).performClick();
		// Switching tabs shows the paid list and hides the unpaid one.
		assertTrue(paid.isShown() && !unpaid.isShown());
		assertEquals(1, rows(paid).getCount());
		assertEquals("订单号：EDS201605180001", text(row(paid, 0), R.id.tv_venueoder_odernumber));
		assertEquals("1号场 19:00-21:00", text(row(paid, 0), R.id.lv_venueoder_oderlist1));

		// pulling the unpaid list down fetches it again: two more bookings show up
		orders.findViewById(R.id.btn_notpay).performClick();
		book(session);
		book(session);
		pullDown(unpaid);
		waitFor(() -> rows(unpaid).getCount() == 3);
		// The header's progress bar is gone once the refresh ends.
		assertEquals(View.GONE, orders.findViewById(R.id.pb_listview_header).getVisibility());

		// cancel two, the second confirmed before the first is answered: "是" in each confirm
		// dialog, and both rows leave the list
		String cancelled = text(row(unpaid, 0), R.id.tv_venueoder_odernumber);
		String cancelledToo = text(row(unpaid, 1), R.id.tv_venueoder_odernumber);
		// Both confirms are answered before any wait, so the second cancel goes out while the
		// first is still pending; the count must still drop from 3 to 1.
		for (int i = 0; i < 2; i++) {
			row(unpaid, i).findViewById(R.id.btn_venueoder_cancellationoforder).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		waitFor(() -> rows(unpaid).getCount() == 1);
		String left = text(row(unpaid, 0), R.id.tv_venueoder_odernumber);
		assertTrue(!left.equals(cancelled) && !left.equals(cancelledToo));
		// A fresh pull has to agree with the server: still one row, and the header's progress no
		// longer shown.
		pullDown(unpaid);
		waitFor(() -> !orders.findViewById(R.id.pb_listview_header).isShown() && rows(unpaid).getCount() == 1);

		// paying asks for the order's shown price: the service answers paid only for that order and amount
		row(unpaid, 0).findViewById(R.id.btn_venueoder_topay).performClick();
		// Before setPaid, the pay service reports the payment as unfinished.
		waitForToast("支付未完成");
		// Strips the labels: "订单号：" plus the number leaves the order number, and "应付金额：￥27" leaves
		// "27".
		PayService.setPaid(left.substring("订单号：".length()), text(row(unpaid, 0), R.id.tv_venueoder_odermoney).substring("应付金额：￥".length()));
		row(unpaid, 0).findViewById(R.id.btn_venueoder_topay).performClick();
		waitForToast("支付成功");

		// back on the screen offline, the list view keeps step while the reload runs; a failed
		// refresh lets go of its header
		offline();
		screen.pause().resume();
		// ListView.getCount is the count it cached when it was last told of a change, so equality
		// means the reload announced its data changes to the list.
		assertEquals(unpaid.getAdapter().getCount(), unpaid.getCount());
		waitForReply();
		// Offline, the pull refresh fails as well and still has to hide the header's progress.
		pullDown(unpaid);
		waitForReply();
		assertEquals(View.GONE, orders.findViewById(R.id.pb_listview_header).getVisibility());
	}

	@Test
	public void cancellingSomeoneElsesOrderIsRefused() throws Exception {
		String owner = logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		book(owner);
		Map<String, String> form = new HashMap<String, String>();
		form.put("usersessionId", owner);
		form.put("orderType", "0");
		// The owner's order list as the backend returns it, kept so it can be compared after the
		// refused cancel.
		JSONArray before = new JsonUtiImp().returnvalue(HttpUtils_2.doPost("user/appUserGetOrderList.do", form))
				.getJSONObject("args").getJSONArray("venueOrderLists");
		// Built by hand from the first order's id, so the row offers to cancel an order that
		// belongs to the owner.
		VenueOrder order = new VenueOrder();
		order.setOrderId(before.getJSONObject(0).getString("orderId"));
		order.setVenueName("王府井乒乓球馆");
		order.setVenueAddress("null");
		order.setSpaceNameAndScheduleName(new String[] { "1号场 08:00-10:00" });
		List<VenueOrder> list = new ArrayList<VenueOrder>();
		list.add(order);

		// The second account's session goes to the adapter, so the cancel request carries that
		// session, not the owner's.
		String other = logIn("lihua", "654321");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ShowSelfMyVenueOderListAdapter adapter = new ShowSelfMyVenueOderListAdapter(screen, list, other);
		// getView with a null convertView inflates a fresh row; a bare FrameLayout parent is
		// enough.
		View row = adapter.getView(0, null, new FrameLayout(screen));
		row.findViewById(R.id.btn_venueoder_cancellationoforder).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("取消订单失败");
		// The row stays in the adapter, and the backend list is the same as before.
		assertEquals(1, adapter.getCount());
		assertEquals(before, new JsonUtiImp().returnvalue(HttpUtils_2.doPost("user/appUserGetOrderList.do", form))
				.getJSONObject("args").getJSONArray("venueOrderLists"));
	}
}
