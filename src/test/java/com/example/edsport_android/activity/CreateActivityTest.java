/*
 * Walks the create-activity screen against the backend from start to end. Start and end times are
 * picked in wheel dialogs, the place arrives as a broadcast, the type comes from a list dialog and
 * the number fields come from text dialogs; submitting should then close the screen and add the
 * activity to the user's own list. Small helpers turn each field tap into open dialog, fill,
 * confirm, idling the main looper after every click so dialogs and receivers have run before the
 * next read. The second test submits with fields missing one at a time and expects a prompt and no
 * request.
 */
package com.example.edsport_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.edsport_android.AppTest;
import com.example.edsport_android.R;
import com.example.edsport_android.homepage.SetLocationActivity;
import com.example.edsport_android.model.ActivityInfo;
import com.example.edsport_android.override.time.WheelView;
import com.example.edsport_android.personal.CreatMyactActivity;
import com.example.edsport_android.personal.SelfMyActivityActivity;

public class CreateActivityTest extends AppTest {

	/**
	 * Clicks the view, idles so its dialog is shown, and returns the newest dialog; the cast fails
	 * if the view opens anything other than an AlertDialog.
	 */
	private static AlertDialog openDialog(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		AlertDialog dialog = openDialog(activity, id);
		((EditText) dialog.findViewById(R.id.dlg_et)).setText(text);
		confirm(dialog);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view that shows text (a button without an id). */
	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// Returns whatever performClick returns, so a matching view with no click listener
			// gives false and the search carries on to later siblings.
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void submit(Activity activity) {
		// The result is ignored: if no view shows that text, nothing is clicked and the later
		// assertions are what fail.
		clickText(activity.getWindow().getDecorView(), "提交");
	}

	@Test
	public void createdActivityIsListedAsMine() throws Exception {
		String session = logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		ActivityController<SelfMyActivityActivity> list = Robolectric.buildActivity(SelfMyActivityActivity.class,
				new Intent().putExtra("usersessionId", session)).setup();
		SelfMyActivityActivity mine = list.get();
		mine.findViewById(R.id.btn_creat_activity).performClick();
		// The create screen is built from the intent the list screen started, so any extras that
		// intent carries reach it.
		CreatMyactActivity create = Robolectric.buildActivity(CreatMyactActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();

		((EditText) create.findViewById(R.id.et_activityname)).setText("周末篮球赛");
		// The start time keeps its dialog's default; its shown text is compared later with the
		// saved start datetime.
		confirm(openDialog(create, R.id.tv_starttime));
		AlertDialog end = openDialog(create, R.id.tv_endtime);
		((WheelView) end.findViewById(R.id.year)).setCurrentItem(1);
		confirm(end);
		create.findViewById(R.id.tv_huodongdidian).performClick();
		assertEquals(SetLocationActivity.class.getName(),
				shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		// what SetLocationActivity broadcasts once the place is geocoded
		create.sendBroadcast(new Intent("senlocation").putExtra("address", "北京市东城区王府井")
				.putExtra("lat", "39.914").putExtra("lng", "116.411"));
		// Lets the broadcast receiver run before the place field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市东城区王府井", text(create, R.id.tv_huodongdidian));

		create.findViewById(R.id.tv_huodongleixing).performClick();
		// ProgressDialog is a subclass of AlertDialog, so a progress dialog has to be ruled out
		// explicitly; the wait ends only once the newest dialog is one with a list view.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog) && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null;
		});
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("篮球", text(create, R.id.tv_huodongleixing));
		type(create, R.id.tv_huodongrenshu, "10");
		type(create, R.id.tv_huodongfeiyong, "20");
		type(create, R.id.tv_huodongjieshao, "自带球");
		submit(create);
		// The screen finishing marks a successful submit; the toast is checked after it.
		waitFor(create::isFinishing);
		assertEquals("活动创建成功", ShadowToast.getTextOfLatestToast());

		list.pause().resume(); // back on my created activities, newest first
		// Position 0 is the list's header, so the newest activity is read at position 1.
		ListView rows = mine.findViewById(R.id.lv_showmyactivity);
		waitFor(() -> rows.getItemAtPosition(1) instanceof ActivityInfo
				&& ((ActivityInfo) rows.getItemAtPosition(1)).getActivityName().equals("周末篮球赛"));
		ActivityInfo created = (ActivityInfo) rows.getItemAtPosition(1);
		assertEquals("北京市东城区王府井", created.getActivityAddress());
		// The place is stored as longitude, then latitude: lng 116.411 and lat 39.914 from the
		// broadcast give "116.411,39.914".
		assertEquals("116.411,39.914", created.getActivityLongitudeLatitude());
		assertEquals("篮球", created.getActivityTypeName());
		assertEquals(text(create, R.id.tv_starttime), created.getActivityStartDatetime());
		assertEquals("20", created.getActivityFee());
	}

	@Test
	public void missingNameTimeOrPlaceIsRefusedWithoutRequest() throws Exception {
		logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		CreatMyactActivity create = Robolectric.buildActivity(CreatMyactActivity.class).setup().get();
		// With every field empty, the name is the first thing asked for.
		submit(create);
		assertEquals("请输入活动名称", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_activityname)).setText("周末篮球赛");
		confirm(openDialog(create, R.id.tv_starttime));
		submit(create);
		assertEquals("请选择活动时间", ShadowToast.getTextOfLatestToast());
		// Once the name and both times are set, only the place is missing.
		confirm(openDialog(create, R.id.tv_endtime));
		submit(create);
		assertEquals("请选择活动地点", ShadowToast.getTextOfLatestToast());
		// No progress dialog and a screen still open are taken to mean that none of the refused
		// submits started a request.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(create.isFinishing());
	}
}
