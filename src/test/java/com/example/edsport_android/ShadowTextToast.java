/*
 * Attaches the platform's standard text view to every toast made through Toast.makeText under
 * Robolectric. The toast itself is still built by ShadowToast's own makeText, and the view is set
 * on it afterwards.
 */
package com.example.edsport_android;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host configuration: a device running an app that targets below 30 gives a text toast the
 * platform's own view; Robolectric's Toast shadow gives none, so this one sets it.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// A device shows a null text as an empty one; Robolectric's own makeText would throw.
		Toast toast = ShadowToast.makeText(context, text == null ? "" : text, duration);
		// getTextToastView builds the platform's usual text toast layout for this text. Code that
		// later calls getView on the toast then finds a view instead of none.
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
