/*
 * Runs the venue reservation flow in a WebView with JavaScript enabled, loading a page whose query
 * carries venueId, usersessionId and spaceTypeId from the launching intent. After each page loads,
 * the WebViewClient takes the path between "/wx/" and ".do". When that path is the pay-order step,
 * it opens ReserveVenueActivity with the session id and closes this screen along with the venue
 * detail and venue list screens, through their static registerinstance fields. The back button and
 * the back key step back through web history before finishing.
 */
package com.example.edsport_android.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.personal.ReserveVenueActivity;
import com.umeng.analytics.MobclickAgent;

public class HomePageReserveVenueActivity extends Activity {
	private String venueId, usersessionId,spaceTypeId;
	private Handler mHandler;

	WebView web_reservevenue;
	private TextView tv_reservevenuetop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_reserve_venue);
		Intent intent = getIntent();
		venueId = intent.getStringExtra("venueId");
		usersessionId = intent.getStringExtra("usersessionId");
		spaceTypeId=intent.getStringExtra("spaceTypeId");
		web_reservevenue = (WebView) findViewById(R.id.web_homepagereservevenueactivity);
		WebSettings webSettings = web_reservevenue.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		web_reservevenue.setWebChromeClient(new WebChromeClient() {
		});

		// Extras are concatenated as they are; a missing extra appears in the query as the literal
		// text null.
		web_reservevenue.loadUrl("http://www.venuebooking.example/wx/venueOrderReserve.do?venueId="
				+ venueId + "&usersessionId=" + usersessionId+"&spaceTypeId="+spaceTypeId);
		web_reservevenue.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// Example: for a URL ending in /wx/appUserToPayOrder.do?id=1, begin points at /wx/
				// and end at .do, giving /wx/appUserToPayOrder. A URL that lacks either marker, or
				// has .do before /wx/, yields an empty action and matches nothing.
				int begin = url.indexOf("/wx/"), end = url.indexOf(".do");
				String action = begin >= 0 && end >= begin ? url.substring(begin, end) : "";

				if (action.equals("/wx/appUserToPayOrder")) {
					Intent intent = new Intent(
							HomePageReserveVenueActivity.this,
							ReserveVenueActivity.class);
					intent.putExtra("usersessionId", usersessionId);
					startActivity(intent);
					finish();
					// Relies on VenueDetailActivity and LookvenueActivity having set
					// registerinstance earlier in the same flow.
					VenueDetailActivity.registerinstance.finish();
					LookvenueActivity.registerinstance.finish();
				}
			}

		});
		tv_reservevenuetop=(TextView) findViewById(R.id.tv_homepagereservevenueactivitytop);
		Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/fzltxih_gbk.ttf");
		tv_reservevenuetop.setTypeface(tf);

	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

	}

	public void back(View v) {
		if (web_reservevenue.canGoBack()) {
			web_reservevenue.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Other keys go to the superclass; the back key is always consumed by returning true, moving
	 * back in web history when possible and otherwise finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (web_reservevenue.canGoBack()) {
			web_reservevenue.goBack();
		} else {
			finish();
		}

		return true;
	}

}
