/*
 * Gives each Robolectric test its own BackendServer and points the app's HTTP traffic at it
 * through the http.proxyHost and http.proxyPort system properties, so requests to BASE_URL reach
 * it unchanged. Subclasses wait for the screens' background requests with waitFor or waitForReply,
 * switch the connection with offline and online, and can log in directly with logIn.
 */
package com.example.edsport_android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import com.example.edsport_android.system.Sys_WelcomePageActivity;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's tests: a fresh backend stand-in for each test, reached through the JVM's HTTP
 * proxy setting as the README describes, and a logged-out app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The seeded trial user. */
	public static final String TRIAL_ACCOUNT = "trial", TRIAL_PHONE = "13800138000", TRIAL_PASSWORD = "123456";
	/** What the screens show when the backend can't be reached. */
	public static final String LOST = "服务地址失去连接，请检查服务器。";

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// The proxy port is taken from port(), so the server needs no fixed port.
		backend = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// canuse is static and would otherwise carry over from an earlier test, so it is reset
		// here to start every test logged out.
		Sys_WelcomePageActivity.canuse = false;
	}

	@After
	public void stopBackend() {
		backend.stop();
		// ImageLoader is a singleton that screens may initialise; destroying it lets the next test
		// start uninitialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Runs the main looper until done holds: the screens' AsyncTasks finish on another thread. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling the main looper runs any onPostExecute the background thread has posted. The
			// check repeats every 10 ms for up to 15 seconds.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Cuts the app off the backend: the proxy then names a port that nothing listens on. */
	protected static void offline() {
		// Only the port changes, so online can restore the backend's port.
		System.setProperty("http.proxyPort", "1");
	}

	protected void online() {
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/** Runs the main looper until the screen's request is answered (its progress dialog closes). */
	protected static void waitForReply() {
		// Relies on the latest dialog being the screen's progress dialog, which LoginActivity
		// shows in onPreExecute and dismisses in onPostExecute.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logs a user in at the backend and stores the session as the login screen does. */
	protected String logIn(String account, String password) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("edsport_user_account", account);
		form.put("edsport_user_pwd", password);
		// Uses the same form keys, endpoint, preferences file and canuse flag as LoginActivity's
		// success path, without showing the screen.
		String session = new JsonUtiImp().returnvalue(HttpUtils_2.doPost("appUserLogin.do", form))
				.getJSONObject("args").getString("usersessionId");
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("usersessionId", session).commit();
		Sys_WelcomePageActivity.canuse = true;
		return session;
	}
}
