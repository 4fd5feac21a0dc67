/*
 * Runs as a JUnit test so that Robolectric supplies the Android runtime. The welcome activity is
 * built and awaited, and the intent it started is replayed to build the next screen. That screen's
 * view tree is then printed and drawn offscreen. Native graphics mode is what makes the drawn
 * bitmap hold real pixels.
 */
package com.example.edsport_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import com.example.edsport_android.system.Sys_WelcomePageActivity;

/**
 * The start (not part of the test run; the README's start command runs it): starts the backend
 * stand-in, launches the launcher activity, lets the welcome check finish, then prints the texts
 * of the tab screen and writes its screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Activity welcome = Robolectric.buildActivity(Sys_WelcomePageActivity.class).setup().get();
		// The welcome screen moves on by itself, after its check, so polling until it finishes
		// ensures the next intent has been recorded before it is read.
		waitFor(() -> welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// The next screen is resolved from the class name in the recorded intent, so whichever
		// screen the welcome logic chose is built with that same intent and its extras.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(screen, next).setup().get();
		// Runs what setup posted to the main looper, so the tree printed and drawn is settled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = main.getWindow().getDecorView();
		System.out.println("Screen: " + main.getClass().getName());
		printTexts(root);
		// Without an exact 480x800 measure and layout the decor view would have no size, and
		// drawing would leave the bitmap empty.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, so a missing target directory makes the
		// stream constructor throw.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start-screen.png");
	}

	/**
	 * Walks the tree depth first, printing each visible TextView that has text, in layout order.
	 */
	private static void printTexts(View view) {
		// A view that is not VISIBLE cuts off its whole subtree, so texts under a hidden parent
		// are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
