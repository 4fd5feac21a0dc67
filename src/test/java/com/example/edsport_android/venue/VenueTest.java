/*
 * Robolectric tests that drive the venue search screen (LookvenueActivity), the venue detail
 * screen and the booking WebView page, with the network replies coming from the backend that the
 * AppTest helpers (waitFor, waitForReply, offline, online, logIn) work with. The @Before step
 * fixes the GPS position and leaves every test with the search's first page of 10 rows in list.
 * Helpers click tabs and rows, synthesise scroll and pull gestures on the AutoListView, and read
 * rows through its adapter, where position 0 is the header and the last position is the footer.
 * Screens that a click starts are not launched. Each test takes the Intent from
 * getNextStartedActivity and builds the next activity from it, so the search, detail and booking
 * screens stay alive together.
 */
package com.example.edsport_android.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.edsport_android.AppTest;
import com.example.edsport_android.R;
import com.example.edsport_android.homepage.HomePageReserveVenueActivity;
import com.example.edsport_android.homepage.LookvenueActivity;
import com.example.edsport_android.homepage.VenueDetailActivity;
import com.example.edsport_android.model.Venue;
import com.example.edsport_android.override.AutoListView;
import com.example.edsport_android.personal.LoginActivity;
import com.example.edsport_android.personal.ReserveVenueActivity;

/** Venue search, venue detail and the booking page, against the backend stand-in. */
public class VenueTest extends AppTest {

	/**
	 * The search activity built in openSearch. Tests that rebuild the list leave this pointing at
	 * the first activity.
	 */
	private LookvenueActivity search;
	/**
	 * The search's list. Row helpers read it through its adapter, so reassigning it (as the
	 * offline test does) redirects rows(), scrollToEnd and pullDown to another activity.
	 */
	private AutoListView list;

	/** Stands the phone at 王府井乒乓球馆 (venue 1), then opens the search screen. */
	@Before
	public void openSearch() {
		// These coordinates are venue 1's, which is why its row shows 0m.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.407477);
		here.setLatitude(39.908414);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Set before the activity is built, so the first search already carries this position.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		search = Robolectric.buildActivity(LookvenueActivity.class).setup().get();
		list = search.findViewById(R.id.refreshlistview);
		// A full first page has 10 rows. Later assertions that count rows start from this state.
		waitFor(() -> rows().size() == 10);
	}

	/**
	 * Walks one search through sorting, paging to the end, refreshing and filtering, then opens a
	 * filtered row's detail. Each step starts from the state the previous one left.
	 */
	@Test
	public void searchFiltersSortsPagesAndOpensDetail() {
		// The first page came from the platform location: venue 1 is where the phone stands.
		assertEquals("王府井乒乓球馆", rows().get(0));
		// Position 1 is the first venue row because position 0 is the header.
		assertEquals("0m", text(list.getAdapter().getView(1, null, list), R.id.destent));

		// Smart sort, "离我最近": the venue the phone stands at comes first, distances rising.
		tab(R.id.tv_intelligence);
		ListView sorts = search.findViewById(R.id.lv_intelligence);
		assertEquals(View.VISIBLE, sorts.getVisibility());
		// Item 0 is the "离我最近" sort.
		shadowOf(sorts).performItemClick(0);
		assertEquals(View.GONE, sorts.getVisibility());
		waitForReply();
		assertEquals("王府井乒乓球馆", rows().get(0));
		// Starting below zero lets the first row's 0 pass. Each shown distance is turned into
		// metres, e.g. "850m" gives 850 and "1.2km" gives 1200, so rows in m and km compare on one
		// scale.
		double last = -1;
		for (int i = 1; i <= 10; i++) {
			String shown = text(list.getAdapter().getView(i, null, list), R.id.destent);
			double d = shown.endsWith("km") ? Double.parseDouble(shown.replace("km", "")) * 1000
					: Double.parseDouble(shown.replace("m", ""));
			assertTrue(d >= last);
			last = d;
		}

		// Load more to the end: 25 venues come as 10 + 10 + 5, then the footer says all are loaded.
		scrollToEnd();
		waitFor(() -> rows().size() == 20);
		// Each scroll to the footer asks for one more page, so two scrolls are needed to reach 25.
		scrollToEnd();
		waitFor(() -> rows().size() == 25);
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());

		// Pull to refresh starts again from the first page.
		pullDown();
		waitFor(() -> rows().size() == 10);
		assertEquals("王府井乒乓球馆", rows().get(0));

		// The sport-type grid filters by the type picked.
		tab(R.id.tv_activity);
		GridView types = search.findViewById(R.id.gv_activity);
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 8);
		// The grid index is looked up by text, so the order of the sport types doesn't matter.
		int badminton = shadowOf(types).findIndexOfItemContainingText("羽毛球");
		shadowOf(types).performItemClick(badminton);
		assertEquals(View.GONE, types.getVisibility());
		waitFor(() -> rows().size() == 3);
		for (int i = 1; i <= 3; i++) {
			assertEquals("羽毛球", text(list.getAdapter().getView(i, null, list), R.id.type));
		}

		// A row opens its venue's detail with the venue and space type ids (still nearest first).
		// 西单羽毛球馆二部 has no score yet: no stars, in its row and on its detail.
		View unrated = list.getAdapter().getView(1, null, list);
		assertEquals("西单羽毛球馆二部", text(unrated, R.id.text));
		assertEquals(0f, ((RatingBar) unrated.findViewById(R.id.ratb_venue)).getRating(), 0f);
		shadowOf(list).performItemClick(1);
		// The Intent is recorded but not launched. The detail is built from it on the next lines.
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(VenueDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The ids travel as string extras.
		assertEquals("14", detail.getStringExtra("venueId"));
		assertEquals("114", detail.getStringExtra("spaceTypeId"));
		VenueDetailActivity shown = Robolectric.buildActivity(VenueDetailActivity.class, detail).setup().get();
		waitFor(() -> text(shown, R.id.tv_venuename).equals("西单羽毛球馆二部"));
		assertEquals(0f, ((RatingBar) shown.findViewById(R.id.ratb_venuedetail)).getRating(), 0f);
	}

	/**
	 * The first part runs entirely on the activity from openSearch. The last part rebuilds the
	 * list from a new activity while still offline.
	 */
	@Test
	public void failedRequestsLeaveTheListReadyToTryAgain() {
		// Offline: a failed refresh lets go of its header, a failed page leaves the footer free.
		offline();
		pullDown();
		waitForReply();
		// The refresh header must be hidden again after a failure, or the next pull could not
		// start.
		assertEquals(View.GONE, list.findViewById(R.id.refreshing).getVisibility());
		scrollToEnd();
		waitForReply();
		assertEquals(View.GONE, list.findViewById(R.id.loading).getVisibility());
		online();
		scrollToEnd();
		// After the failed page, the next scroll online must still load page 2.
		waitFor(() -> rows().size() == 20);

		// A new search that fails empties the list, in step with the list view.
		offline();
		tab(R.id.tv_intelligence);
		// Item 1 is the second sort option. Choosing it starts a new search, which fails while
		// offline.
		shadowOf((ListView) search.findViewById(R.id.lv_intelligence)).performItemClick(1);
		waitForReply();
		assertEquals(LOST, ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());
		// Compares the adapter's count with the count the ListView holds, which stays stale until
		// the view is told of the change.
		assertEquals(list.getAdapter().getCount(), list.getCount());

		// Opened offline, the search shows its venues once pulled down online.
		list = Robolectric.buildActivity(LookvenueActivity.class).setup().get().findViewById(R.id.refreshlistview);
		// Lets the failed first load finish before going online, so the pull below is what fills
		// the list.
		waitForReply();
		online();
		pullDown();
		waitFor(() -> rows().size() == 10);
	}

	@Test
	public void sportTabOpensItsGridOverTheSortListAndClosesIt() {
		tab(R.id.tv_intelligence);
		ListView sorts = search.findViewById(R.id.lv_intelligence);
		GridView types = search.findViewById(R.id.gv_activity);
		tab(R.id.tv_activity);
		assertEquals(View.GONE, sorts.getVisibility());
		assertEquals(View.VISIBLE, types.getVisibility());
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 8);
		// A second click on the same tab closes its grid.
		tab(R.id.tv_activity);
		assertEquals(View.GONE, types.getVisibility());
	}

	@Test
	public void districtPopupHasTwoLevels() {
		tab(R.id.tv_site);
		// The popup is read from the shadow application's latest PopupWindow.
		waitFor(() -> popup() != null && popup().isShowing());
		ListView left = popup().getContentView().findViewById(R.id.pop_listview_left);
		ListView right = popup().getContentView().findViewById(R.id.pop_listview_right);
		assertEquals(5, left.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.lookvenue_darkview).getVisibility());
		// The first district is selected and its areas are on the right.
		assertEquals(names(right), List.of("王府井", "东直门"));

		// Another district: it is marked and the right list shows its areas.
		shadowOf(left).performItemClick(1);
		assertEquals(names(right), List.of("西单", "金融街", "德胜门"));
		// The picked district gets a background that differs in colour from the unpicked first
		// row.
		assertTrue(left.getAdapter().getView(1, null, left).getBackground() != null);
		assertFalse(sameColour(left.getAdapter().getView(0, null, left), left.getAdapter().getView(1, null, left)));

		// An area closes the popup and searches there.
		shadowOf(right).performItemClick(1);
		assertFalse(popup().isShowing());
		// Item 1 on the right is 金融街. Its venues have addresses in 西城区.
		waitFor(() -> rows().size() == 2);
		for (int i = 1; i <= 2; i++) {
			assertTrue(text(list.getAdapter().getView(i, null, list), R.id.address).contains("西城区"));
		}

		// A district without areas is picked directly.
		tab(R.id.tv_site);
		waitFor(() -> popup().isShowing());
		ListView left2 = popup().getContentView().findViewById(R.id.pop_listview_left);
		// Item 4, the fifth district, has no areas. One click closes the popup and searches it.
		shadowOf(left2).performItemClick(4);
		assertFalse(popup().isShowing());
		// The previous result also had 2 rows, so waiting for a count would pass at once. The test
		// waits for the reply and then checks the addresses.
		waitForReply();
		assertEquals(2, rows().size());
		for (int i = 1; i <= 2; i++) {
			assertTrue(text(list.getAdapter().getView(i, null, list), R.id.address).contains("石景山区"));
		}
	}

	@Test
	public void emptyVoListShowsNoRows() {
		// 德胜门 has no tennis venue: the search answers voList "".
		tab(R.id.tv_site);
		waitFor(() -> popup() != null && popup().isShowing());
		// District 1, then area 2 on the right (德胜门), so the tennis filter below runs within that
		// area.
		shadowOf((ListView) popup().getContentView().findViewById(R.id.pop_listview_left)).performItemClick(1);
		shadowOf((ListView) popup().getContentView().findViewById(R.id.pop_listview_right)).performItemClick(2);
		waitFor(() -> rows().size() == 2);
		tab(R.id.tv_activity);
		GridView types = search.findViewById(R.id.gv_activity);
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 8);
		shadowOf(types).performItemClick(shadowOf(types).findIndexOfItemContainingText("网球"));
		waitFor(() -> rows().isEmpty());
		// An empty result must show the noData footer instead of rows.
		assertEquals(View.VISIBLE, list.findViewById(R.id.noData).getVisibility());
	}

	@Test
	public void detailShowsVenueCallsAndReserves() throws Exception {
		ActivityController<VenueDetailActivity> controller = openDetail();
		VenueDetailActivity detail = controller.get();
		assertEquals("王府井乒乓球馆", text(detail, R.id.tv_venuename));
		assertEquals("27", text(detail, R.id.tv_price));
		assertEquals("4.6分", text(detail, R.id.tv_venuedetailpingfen));
		// The score is 4.6, yet the bar is expected to show 4.5, so the bar moves in half-star
		// steps.
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.ratb_venuedetail)).getRating(), 0.01f);
		assertEquals("北京市东城区王府井大街18号", text(detail, R.id.tv_detailaddress));
		assertTrue(text(detail, R.id.tv_detailcontent).startsWith("王府井乒乓球馆"));

		// Both grids: the attributes and the tags, each a name and a value.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_venueattribut).getVisibility());
		GridView attributes = detail.findViewById(R.id.gv_venue_Attribute);
		assertEquals(3, attributes.getAdapter().getCount());
		View cell = attributes.getAdapter().getView(0, null, attributes);
		assertEquals("场地类型", text(cell, R.id.arr_item_key));
		assertEquals("室外", text(cell, R.id.arr_item_value));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_venuetapetag).getVisibility());
		GridView tags = detail.findViewById(R.id.gv_venue_provide);
		assertEquals(1, tags.getAdapter().getCount());
		cell = tags.getAdapter().getView(0, null, tags);
		assertEquals("淋浴", text(cell, R.id.tag_item_key));
		assertEquals("免费热水淋浴", text(cell, R.id.tag_item_value));
		// Laid out at 480x800, each grid is as tall as all its rows: every cell shows.
		View root = detail.getWindow().getDecorView();
		// An explicit measure and layout pass at a fixed size gives the grids real heights, and a
		// GridView only creates child views for cells that fit.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		for (GridView grid : new GridView[] { attributes, tags }) {
			assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
			// The last cell ends inside the grid, so no row is clipped.
			assertTrue(grid.getChildAt(grid.getChildCount() - 1).getBottom() <= grid.getHeight());
		}

		// The phone row asks first, then calls.
		((View) detail.findViewById(R.id.tv_detailcallphone).getParent()).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's button click reaches its listener through a message on the main looper.
		// Idling runs it before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number comes from venue 1's phone field.
		assertEquals(Uri.parse("tel:010-61234567"), call.getData());

		// Logged out, reserving asks to log in.
		View reserve = reserveButton(detail);
		reserve.performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// Back from logging in, reserving opens the booking page.
		String session = logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		// Pausing and resuming mimics the return from the login screen. The click after it is
		// expected to carry the new session.
		controller.pause().resume();
		reserve.performClick();
		Intent booking = shadowOf(detail).getNextStartedActivity();
		assertEquals(HomePageReserveVenueActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals(session, booking.getStringExtra("usersessionId"));
		// The venue and space type ids of venue 1, the first row from openSearch.
		assertEquals("1", booking.getStringExtra("venueId"));
		assertEquals("101", booking.getStringExtra("spaceTypeId"));
	}

	/**
	 * Builds the booking page from the detail's Intent, then calls its WebViewClient directly with
	 * chosen URLs to imitate page loads.
	 */
	@Test
	public void bookingPageOpensOrdersWhenPaymentIsReached() throws Exception {
		String session = logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		VenueDetailActivity detail = openDetail().get();
		reserveButton(detail).performClick();
		HomePageReserveVenueActivity page = Robolectric
				.buildActivity(HomePageReserveVenueActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();

		WebView web = page.findViewById(R.id.web_homepagereservevenueactivity);
		// The page is expected to load the booking form with the venue, session and space type
		// from the Intent.
		String url = "http://www.venuebooking.example/wx/venueOrderReserve.do?venueId=1&usersessionId=" + session
				+ "&spaceTypeId=101";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// The booking page itself, or a page off the booking paths: nothing else opens.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Neither the form itself nor an unrelated page may start another activity.
		client.onPageFinished(web, url);
		client.onPageFinished(web, "http://www.venuebooking.example/error.html");
		assertEquals(null, shadowOf(page).getNextStartedActivity());
		// A key other than back is left to the system.
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(page.isFinishing());

		// The page reaches the payment step: the order list opens, the venue screens close.
		client.onPageFinished(web, "http://www.venuebooking.example/wx/appUserToPayOrder.do?usersessionId=" + session);
		Intent orders = shadowOf(page).getNextStartedActivity();
		assertEquals(ReserveVenueActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(session, orders.getStringExtra("usersessionId"));
		assertTrue(page.isFinishing());
		assertTrue(detail.isFinishing());
		assertTrue(search.isFinishing());
	}

	/**
	 * Relies on the layout order: the reserve button is the last child of the content view's root.
	 */
	private static View reserveButton(VenueDetailActivity detail) {
		ViewGroup root = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		return root.getChildAt(root.getChildCount() - 1);
	}

	private static String text(VenueDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the first row's venue (venue 1) from the search screen and waits for its fields. */
	private ActivityController<VenueDetailActivity> openDetail() {
		shadowOf(list).performItemClick(1);
		ActivityController<VenueDetailActivity> controller = Robolectric
				.buildActivity(VenueDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup();
		VenueDetailActivity detail = controller.get();
		// An empty name means the detail reply has not arrived yet.
		waitFor(() -> text(detail, R.id.tv_venuename).length() > 0);
		return controller;
	}

	/** Clicks a filter tab (the text's parent takes the click). */
	private void tab(int id) {
		((View) search.findViewById(id).getParent()).performClick();
	}

	/**
	 * Null until some popup has been shown, hence the null checks before the first use.
	 */
	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The venues' names in the list's rows, header and footer left out. */
	private List<String> rows() {
		// With a header and footer, a count of 12 gives positions 1 to 10, i.e. 10 venues. With no
		// adapter yet, the list is empty.
		List<String> names = new ArrayList<String>();
		if (list.getAdapter() != null) {
			for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
				names.add(((Venue) list.getAdapter().getItem(i)).getVenueName());
			}
		}
		return names;
	}

	/**
	 * Each row of the district lists is itself a TextView.
	 */
	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
		}
		return names;
	}

	/**
	 * Both backgrounds must be ColorDrawables, or the cast throws.
	 */
	private static boolean sameColour(View a, View b) {
		return ((ColorDrawable) a.getBackground()).getColor() == ((ColorDrawable) b.getBackground()).getColor();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls to the footer and lets the scroll come to rest. */
	private void scrollToEnd() {
		// Count minus 2 is the last venue row, next to the footer. Idling lets the selection lay
		// out.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The idle scroll state is delivered by hand, because that is when the list checks for the
		// footer and loads more.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top well past the header's height and lets go. */
	private void pullDown() {
		// The drag only counts as a pull when it starts with the list at its top.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The touch goes down at y 10, moves in 50-pixel steps to 610 and is released there, a
		// 600-pixel drag. All events share one timestamp.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
	}
}
