/*
 * Checks the list screens built on AutoListView. Each list has a header at position 0 and a footer
 * at the last position, and loads ten rows a page. Pages are fetched by scrolling to the end and
 * refreshed by pulling down with synthetic touches. Toggling offline and online forces failed
 * loads so the header and footer states can be checked. Screens are reached by replaying recorded
 * intents, and server replies are awaited with waitFor and waitForReply. Further tests cover
 * nearest-first ordering from a set GPS location, and the apply flow seen from an applicant and
 * from the promoter.
 */
package com.example.edsport_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.example.edsport_android.AppTest;
import com.example.edsport_android.R;
import com.example.edsport_android.homepage.ActivityActivity;
import com.example.edsport_android.homepage.ActivityPersongActivity;
import com.example.edsport_android.homepage.ApplyActivityActivity;
import com.example.edsport_android.homepage.SportDetailActivity;
import com.example.edsport_android.model.ActivityInfo;
import com.example.edsport_android.override.AutoListView;
import com.example.edsport_android.personal.SelfMyActivityActivity;
import com.example.edsport_android.personal.SelfMySportListActivity;
import com.example.edsport_android.system.MainActivity;
import com.example.edsport_android.tools.HttpUtils_2;

/** The three activity lists, the detail, applying and the applicants. */
public class ActivityListsTest extends AppTest {

	/** Opens the tab screen, taps a tab, then taps an entry until it opens its screen (the profile must load first). */
	private static Intent fromTab(int tab, int entry) {
		// Each poll taps the entry again, since taps made before the profile loads start nothing.
		// peek leaves the intent for the final get to consume.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		waitFor(() -> {
			main.findViewById(entry).performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		return shadowOf(main).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails clearly when the intent targets a different screen than the one about to be built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activities a list shows, header and footer left out. */
	private static List<ActivityInfo> rows(ListView list) {
		List<ActivityInfo> rows = new ArrayList<ActivityInfo>();
		// Positions 1 to count-2 skip the header and the footer, so an adapter count of 12 yields
		// positions 1 to 10, which is 10 rows. With no adapter the list comes back empty.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			rows.add((ActivityInfo) list.getItemAtPosition(i));
		}
		return rows;
	}

	/** Scrolls to the last row, so the footer shows, and lets the scroll come to rest. */
	static void scrollToEnd(AutoListView list) {
		// count-2 is the last data row, which puts the footer in view; with a count of 12 that is
		// position 10.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		// setSelection reports no scroll state, so the idle state is fed to the list directly;
		// that is the call the tests rely on to trigger the next page.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top by dy pixels and lets go. */
	static void pullDown(AutoListView list, int dy) {
		// Every event shares the one timestamp; only the y coordinates carry the drag.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves in 25-pixel steps from y=10 up to 10+dy; with dy=300 that is y=10, 35, up to 310,
		// which is 13 moves.
		for (int y = 10; y <= 10 + dy; y += 25) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
	}

	private static int visibility(View list, int id) {
		// Searches inside the list, since the header and footer views belong to it.
		return list.findViewById(id).getVisibility();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String openedId(Activity from, ListView list, int position) {
		// Positions count the header, so position 1 opens the first data row.
		shadowOf(list).performItemClick(position);
		Intent detail = shadowOf(from).getNextStartedActivity();
		assertEquals(SportDetailActivity.class.getName(), detail.getComponent().getClassName());
		return detail.getStringExtra("activityId");
	}

	/**
	 * Offline, a refresh that fails lets go of its header, and a page that fails to load leaves the
	 * footer free, to be asked for again once back online.
	 */
	private void refreshAndPageFailOffline(AutoListView list) {
		offline();
		pullDown(list, 300);
		// The failed refresh has to finish before the header is checked, or the check would see it
		// mid-refresh.
		waitForReply();
		assertEquals(View.GONE, visibility(list, R.id.refreshing));
		scrollToEnd(list);
		waitForReply();
		// After the failed page load the loading footer is gone again, so the next scroll can
		// request the page once more.
		assertEquals(View.GONE, visibility(list, R.id.loading));
		online();
	}

	/** Opens the screen offline, so that its first load fails, then pulls its list down online. */
	private <T extends Activity> ActivityController<T> openOfflineThenPull(Class<T> type, Intent intent, int list) {
		offline();
		// Built offline, so the first load fails with the LOST toast before the list is pulled
		// online.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		waitForReply();
		assertEquals(LOST, ShadowToast.getTextOfLatestToast());
		online();
		pullDown((AutoListView) screen.get().findViewById(list), 300);
		return screen;
	}

	/** The list view counts the rows its adapter holds (else it throws at its next layout). */
	private static void assertInSync(ListView list) {
		// A list view whose count differs from its adapter's count throws on its next layout, so
		// equality here proves the view was told of the change.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	private static void standAt(double lng, double lat) {
		// Longitude and latitude go on a GPS location that the shadow LocationManager then returns
		// as the last known fix.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(lng);
		here.setLatitude(lat);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void myCreatedActivitiesPageLoadRefreshAndOpen() throws Exception {
		logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		// Opened offline, the list loads once pulled down online.
		ActivityController<SelfMyActivityActivity> screen = openOfflineThenPull(SelfMyActivityActivity.class,
				fromTab(R.id.self_layout, R.id.ll_myactivity), R.id.lv_showmyactivity);
		SelfMyActivityActivity mine = screen.get();
		AutoListView list = mine.findViewById(R.id.lv_showmyactivity);
		// The trial user created activities 1 to 12, newest first, ten a page.
		waitFor(() -> rows(list).size() == 10);
		// The newest activity, 12, heads the first page.
		assertEquals("12", rows(list).get(0).getActivityId());
		assertEquals(View.VISIBLE, visibility(list, R.id.more));

		refreshAndPageFailOffline(list);
		scrollToEnd(list);
		waitFor(() -> rows(list).size() == 12);
		// The second page holds activities 2 and 1, so index 10 is activity "2" and the footer
		// reports everything loaded.
		assertEquals("2", rows(list).get(10).getActivityId());
		assertEquals(View.VISIBLE, visibility(list, R.id.loadFull));
		scrollToEnd(list);
		// A further scroll to the end requests nothing, and the list stays at 12 rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, rows(list).size());

		// The drag first scrolls the list back to its top, then pulls the header down.
		pullDown(list, 2000);
		// A refresh reloads only the first page, dropping the list back to 10 rows and setting the
		// last-update text.
		waitFor(() -> rows(list).size() == 10);
		assertEquals(View.VISIBLE, visibility(list, R.id.more));
		assertFalse(text(mine, R.id.lastUpdate).isEmpty());
		// Position 10 is row index 9 counting down from 12, which is activity "3".
		assertEquals("3", openedId(mine, list, 10));

		// Back on the screen offline: the reload that fails leaves an empty list, in step with its view.
		offline();
		// Pause and resume trigger a reload, which fails offline and empties the list.
		screen.pause().resume();
		waitForReply();
		assertEquals(0, rows(list).size());
		assertInSync(list);
	}

	@Test
	public void myAppliedActivitiesListAndOpen() throws Exception {
		logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		SelfMySportListActivity applied = open(SelfMySportListActivity.class,
				fromTab(R.id.self_layout, R.id.ll_mysportlist));
		AutoListView list = applied.findViewById(R.id.lv_showmysport);
		// The trial user applied to activities 13, 14 and 15: one short page, so all are loaded.
		waitFor(() -> rows(list).size() == 3);
		assertEquals(View.VISIBLE, visibility(list, R.id.loadFull));
		// getView builds the first data row's view on its own, without a layout pass.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("参加人数：    1/13人", ((TextView) row.findViewById(R.id.tv_sportpensonnumber)).getText().toString());
		pullDown(list, 300);
		// The header shows refreshing right after the release and hides once the reply arrives;
		// the row count is unchanged afterwards.
		assertEquals(View.VISIBLE, visibility(list, R.id.refreshing));
		waitFor(() -> list.findViewById(R.id.refreshing).getVisibility() == View.GONE);
		assertEquals(3, rows(list).size());
		assertEquals("14", openedId(applied, list, 2));
	}

	@Test
	public void myAppliedActivitiesLoadWhenPulledAfterAFailedFirstLoad() throws Exception {
		String session = logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		// Applies the trial user to activities 16 to 23 through direct posts, which with the
		// existing three makes 11 applications.
		for (int id = 16; id <= 23; id++) {
			Map<String, String> form = new HashMap<String, String>();
			form.put("activityId", String.valueOf(id));
			form.put("usersessionId", session);
			form.put("userIntroduce", "来");
			HttpUtils_2.doPost("user/appApplyActivityInfo.do", form);
		}
		ActivityController<SelfMySportListActivity> screen = openOfflineThenPull(SelfMySportListActivity.class,
				fromTab(R.id.self_layout, R.id.ll_mysportlist), R.id.lv_showmysport);
		AutoListView list = screen.get().findViewById(R.id.lv_showmysport);
		// 11 applications: ten a page.
		waitFor(() -> rows(list).size() == 10);
		refreshAndPageFailOffline(list);
		scrollToEnd(list);
		waitFor(() -> rows(list).size() == 11);
		// The eleventh row, index 10, is activity "13", so the second page holds just that one.
		assertEquals("13", rows(list).get(10).getActivityId());

		offline();
		screen.pause().resume();
		waitForReply();
		assertInSync(list);
	}

	@Test
	public void activitiesNearMeComeNearestFirstInPages() throws Exception {
		// Standing exactly at activity 25's place makes it the nearest row.
		standAt(116.404873, 39.913561); // where activity 25 takes place
		// Opened offline, the list is empty until pulled down online.
		ActivityController<ActivityActivity> screen = openOfflineThenPull(ActivityActivity.class,
				fromTab(R.id.homepage_layout, R.id.rl_activityActivity), R.id.lv_showactivity);
		ActivityActivity near = screen.get();
		AutoListView list = near.findViewById(R.id.lv_showactivity);
		waitFor(() -> rows(list).size() == 10);
		refreshAndPageFailOffline(list);
		scrollToEnd(list);
		// The pages fill to 10, then 20, then 25, and the footer then shows everything loaded.
		waitFor(() -> rows(list).size() == 20);
		scrollToEnd(list);
		waitFor(() -> rows(list).size() == 25);
		assertEquals(View.VISIBLE, visibility(list, R.id.loadFull));

		// last starts at -1 so the first distance always passes; each later row must be no nearer
		// than the one before.
		double last = -1;
		for (ActivityInfo row : rows(list)) {
			String[] lngLat = row.getActivityLongitudeLatitude().split(",");
			// Approximates distance by scaling the longitude difference by the cosine of the
			// latitude, so both axes are in comparable degrees.
			double d = Math.hypot((Double.parseDouble(lngLat[0]) - 116.404873) * Math.cos(Math.toRadians(39.913561)),
					Double.parseDouble(lngLat[1]) - 39.913561);
			assertTrue(d >= last);
			last = d;
		}
		// Position 1, the first data row, is activity 25, at distance zero.
		assertEquals("25", openedId(near, list, 1));

		// Back on the screen offline: the new location's reload fails, and the list view keeps step.
		offline();
		// The full stop and restart cycle is what makes the screen reload for a new location.
		screen.pause().stop().restart().start().resume();
		waitForReply();
		assertInSync(list);
	}

	@Test
	public void applyOnceThenListedAsAppliedAndRefusedAgain() throws Exception {
		standAt(116.378978, 39.920652); // activity 16: another user's, nobody applied yet
		ActivityController<ActivityActivity> nearby = Robolectric
				.buildActivity(ActivityActivity.class, fromTab(R.id.homepage_layout, R.id.rl_activityActivity)).setup();
		ActivityActivity near = nearby.get();
		AutoListView list = near.findViewById(R.id.lv_showactivity);
		// Activity 16 is the nearest from here, so it is the first data row.
		waitFor(() -> rows(list).size() == 10);

		// A guest may tap 申请参加 and is asked to log in; nothing opens.
		shadowOf(list).performItemClick(1);
		SportDetailActivity asGuest = open(SportDetailActivity.class, shadowOf(near).getNextStartedActivity());
		Button guestApply = asGuest.findViewById(R.id.btn_applysport);
		// The button's text is empty until the detail reply arrives, so its text marks the screen
		// as loaded.
		waitFor(() -> guestApply.getText().length() > 0);
		assertTrue(guestApply.isEnabled());
		guestApply.performClick();
		assertEquals("请登录账号", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(asGuest).getNextStartedActivity());

		logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		// The list screen is cycled through pause and resume after the login, as on returning to
		// it.
		nearby.pause().resume();
		shadowOf(list).performItemClick(1);
		Intent toDetail = shadowOf(near).getNextStartedActivity();
		assertEquals("16", toDetail.getStringExtra("activityId"));
		SportDetailActivity detail = open(SportDetailActivity.class, toDetail);
		Button apply = detail.findViewById(R.id.btn_applysport);
		waitFor(() -> apply.getText().length() > 0);
		assertEquals("申请参加", apply.getText().toString());
		assertTrue(apply.isEnabled());

		apply.performClick();
		Intent toApply = shadowOf(detail).getNextStartedActivity();
		ApplyActivityActivity form = open(ApplyActivityActivity.class, toApply);
		waitFor(() -> text(form, R.id.tv_applyshowphone).equals(TRIAL_PHONE));
		((EditText) form.findViewById(R.id.et_applyintroduction)).setText("打球五年");
		// Calls the form's click handler directly; it is passed a null view.
		form.submit(null);
		waitFor(form::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

		// Back on the detail: applied, so the button says so and is off; the applicant is listed.
		SportDetailActivity again = open(SportDetailActivity.class, toDetail);
		Button after = again.findViewById(R.id.btn_applysport);
		waitFor(() -> after.getText().length() > 0);
		assertEquals("已申请", after.getText().toString());
		assertFalse(after.isEnabled());
		again.findViewById(R.id.tv_number).performClick();
		ActivityPersongActivity people = open(ActivityPersongActivity.class, shadowOf(again).getNextStartedActivity());
		ListView persons = people.findViewById(R.id.lv_showperson);
		assertEquals(1, persons.getAdapter().getCount());
		View person = persons.getAdapter().getView(0, null, persons);
		assertEquals("打球五年", ((TextView) person.findViewById(R.id.tv_introduction)).getText().toString());

		// A second application is refused and the form stays.
		ApplyActivityActivity second = open(ApplyActivityActivity.class, toApply);
		second.submit(null);
		waitFor(() -> "您已申请过该活动".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());

		SelfMySportListActivity applied = open(SelfMySportListActivity.class,
				fromTab(R.id.self_layout, R.id.ll_mysportlist));
		AutoListView mine = applied.findViewById(R.id.lv_showmysport);
		waitFor(() -> rows(mine).size() == 4);
		// The four applied activities are 13 to 16, with the new application, 16, first.
		assertEquals("16", rows(mine).get(0).getActivityId());
	}

	@Test
	public void promoterSeesReviewLabelAndApplicants() throws Exception {
		logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		SelfMyActivityActivity mine = open(SelfMyActivityActivity.class, fromTab(R.id.self_layout, R.id.ll_myactivity));
		AutoListView list = mine.findViewById(R.id.lv_showmyactivity);
		waitFor(() -> rows(list).size() == 10);
		scrollToEnd(list);
		waitFor(() -> rows(list).size() == 12);
		// Position 12 is the last of the 12 data rows, which is activity "1".
		shadowOf(list).performItemClick(12);
		SportDetailActivity detail = open(SportDetailActivity.class, shadowOf(mine).getNextStartedActivity());
		Button button = detail.findViewById(R.id.btn_applysport);
		waitFor(() -> button.getText().length() > 0);
		// Activity 1 is the trial user's own: the button reviews and is off; two people applied.
		assertEquals("奥林匹克森林公园游泳约战", text(detail, R.id.tv_sportname));
		assertEquals("审核活动", button.getText().toString());
		assertFalse(button.isEnabled());
		// The promoter's own activity shows the review label with the button switched off, and
		// counts two applicants out of seven places.
		assertEquals("...已有2/7人参加", text(detail, R.id.tv_number));
		assertEquals("一起来运动！\n自带装备，准时集合。", text(detail, R.id.tv_activityDesc));

		detail.findViewById(R.id.tv_number).performClick();
		ActivityPersongActivity people = open(ActivityPersongActivity.class, shadowOf(detail).getNextStartedActivity());
		ListView persons = people.findViewById(R.id.lv_showperson);
		assertEquals(2, persons.getAdapter().getCount());
		View first = persons.getAdapter().getView(0, null, persons);
		assertEquals("李教练", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13900139000", ((TextView) first.findViewById(R.id.tv_phonenumber)).getText().toString());
		// Applicants are listed with name, phone and registration state in the order the adapter
		// holds them.
		assertEquals("已报名", ((TextView) first.findViewById(R.id.tv_passtype)).getText().toString());
	}
}
