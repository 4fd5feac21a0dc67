package com.example.edsport_android.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
		Sys_WelcomePageActivity.canuse = false;
		assertEquals(session, launch());
		assertTrue(Sys_WelcomePageActivity.canuse);
	}

	@Test
	public void expiredSessionIsCleared() {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("usersessionId", "expired").commit();
		Sys_WelcomePageActivity.canuse = true;
		assertEquals("", launch());
		assertEquals(false, Sys_WelcomePageActivity.canuse);
	}

	@Test
	public void eachTabShowsItsFragmentAndColoursItsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = main.findViewById(R.id.content);
		int red = 0xfffa3649, gray = 0xff454545;
		TextView home = main.findViewById(R.id.homepage_text), found = main.findViewById(R.id.found_text),
				self = main.findViewById(R.id.self_text);
		assertEquals(red, home.getCurrentTextColor());
		assertEquals(1, content.getChildCount());

		main.findViewById(R.id.found_layout).performClick();
		shadowOf(main.getMainLooper()).idle();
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
		assertEquals(3, content.getChildCount());
		main.findViewById(R.id.rl_lookvenue).performClick();
		assertEquals(LookvenueActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.rl_activityActivity).performClick();
		assertEquals(ActivityActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
