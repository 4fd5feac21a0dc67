/*
 * Covers start-up and the tab screen. launch() builds the welcome screen, waits for it to finish,
 * checks that it started MainActivity, and returns the session then saved in the "login"
 * preferences. Each launch test therefore seeds the session and the static
 * Sys_WelcomePageActivity.canuse flag first and reads both afterwards. The remaining tests turn
 * the welcome screen while its check is held up, and walk the home, found and personal tabs,
 * including a turn on the personal tab.
 */
package com.example.edsport_android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.example.edsport_android.AppTest;
import com.example.edsport_android.R;
import com.example.edsport_android.homepage.ActivityActivity;
import com.example.edsport_android.homepage.LookvenueActivity;

public class LaunchAndTabsTest extends AppTest {

	private String launch() {
		Sys_WelcomePageActivity welcome = Robolectric.buildActivity(Sys_WelcomePageActivity.class).setup().get();
		waitFor(welcome::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("usersessionId", null);
	}

	@Test
	public void liveSessionIsKeptAndTabScreenOpens() throws Exception {
		String session = logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		// Set false first, so true afterwards shows the check set it.
		Sys_WelcomePageActivity.canuse = false;
		assertEquals(session, launch());
		assertTrue(Sys_WelcomePageActivity.canuse);
	}

	@Test
	public void expiredSessionIsCleared() {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("usersessionId", "expired").commit();
		// An unknown session is expected to be replaced by an empty string, with canuse cleared.
		Sys_WelcomePageActivity.canuse = true;
		assertEquals("", launch());
		assertEquals(false, Sys_WelcomePageActivity.canuse);
	}

	@Test
	public void offlineTheTabScreenStillOpensAndTheSessionStays() {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("usersessionId", "kept").commit();
		// Offline, the saved session must come back unchanged.
		offline();
		assertEquals("kept", launch());
	}

	@Test
	public void turnedDuringTheCheckTheTabScreenOpensOnce() {
		ActivityController<Sys_WelcomePageActivity> welcome = Robolectric.buildActivity(Sys_WelcomePageActivity.class);
		// The backend stand-in answers one request at a time: holding it keeps the check running.
		synchronized (backend) {
			// setup starts the check and shows its dialog; the recreate must dismiss that dialog
			// rather than leave it showing.
			welcome.setup();
			Dialog checking = ShadowDialog.getLatestDialog();
			welcome.recreate();
			assertFalse(checking.isShowing());
		}
		// Leaving the synchronized block lets the held check finish.
		waitFor(welcome.get()::isFinishing);
		shadowOf(Looper.getMainLooper()).idle();
		// Started activities are read from the application, where starts from either instance are
		// recorded; each get removes one, so the null that follows shows MainActivity was started
		// only once.
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void eachTabShowsItsFragmentAndColoursItsTab() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		ViewGroup content = main.findViewById(R.id.content);
		// Opaque ARGB colours for selected and unselected tab text.
		int red = 0xfffa3649, gray = 0xff454545;
		TextView home = main.findViewById(R.id.homepage_text), found = main.findViewById(R.id.found_text),
				self = main.findViewById(R.id.self_text);
		assertEquals(red, home.getCurrentTextColor());
		// Only the home fragment is in the container at first; the others are added on first
		// visit.
		assertEquals(1, content.getChildCount());

		main.findViewById(R.id.found_layout).performClick();
		shadowOf(main.getMainLooper()).idle();
		// Leaving a tab hides its view instead of removing it.
		assertEquals(View.GONE, content.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
		assertEquals(red, found.getCurrentTextColor());
		assertEquals(gray, home.getCurrentTextColor());

		main.findViewById(R.id.self_layout).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());
		assertTrue(content.getChildAt(2).findViewById(R.id.tv_selfname).isShown());
		assertEquals(red, self.getCurrentTextColor());

		main.findViewById(R.id.homepage_layout).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
		// Coming back adds nothing, so the three fragments stay in the container.
		assertEquals(3, content.getChildCount());
		main.findViewById(R.id.rl_lookvenue).performClick();
		assertEquals(LookvenueActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.rl_activityActivity).performClick();
		assertEquals(ActivityActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Turned on the personal centre, the screen comes back on the home tab alone.
		main.findViewById(R.id.self_layout).performClick();
		shadowOf(main.getMainLooper()).idle();
		// The recreate happens while the personal tab is selected.
		screen.recreate();
		shadowOf(main.getMainLooper()).idle();
		ViewGroup again = screen.get().findViewById(R.id.content);
		assertEquals(3, again.getChildCount());
		int shown = 0;
		for (int i = 0; i < again.getChildCount(); i++) {
			shown += again.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
		assertTrue(again.findViewById(R.id.rl_lookvenue).isShown());
	}
}
