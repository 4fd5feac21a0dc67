/*
 * Lets a logged-in user apply to an activity. onResume reads activityId and usersessionId from the
 * launching intent and starts appGetUserInfoTask, whose reply supplies the phone number shown on
 * screen; submit posts the typed introduction through appApplyActivityInfoTask. Both tasks post to
 * server endpoints through HttpUtils_2 on a background thread, then parse the JSON reply on the UI
 * thread, expecting "type" and "content" fields. Results reach the views through the shared
 * handler: message 0 closes the screen after a successful application, and message 1 copies
 * phoneNumber into its text view. A null or empty reply from either task shows a centered toast
 * asking the user to check the network.
 */
package com.example.edsport_android.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class ApplyActivityActivity extends Activity {

	private String activityId;
	private String usersessionId;
	private String phoneNumber;
	private EditText et_applyintroduction;
	TextView tv_applyshowphone;
	/**
	 * Both tasks route their screen changes through this handler, which runs on the thread that
	 * created the activity; what code 0 means the application succeeded, 1 means the phone number
	 * has loaded, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				finish();
				Toast.makeText(ApplyActivityActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1) {
				// phoneNumber must be set before message 1 is sent, which appGetUserInfoTask does
				// just before sending it.
				tv_applyshowphone.setText(phoneNumber);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_activity);
		et_applyintroduction = (EditText) findViewById(R.id.et_applyintroduction);
		tv_applyshowphone = (TextView) findViewById(R.id.tv_applyshowphone);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Extras are reread on every resume, so coming back to this screen fetches the user info
		// again with whatever the intent currently holds.
		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		usersessionId = intent.getStringExtra("usersessionId");

		appGetUserInfoTask task = new appGetUserInfoTask();
		task.execute();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void back(View v) {

		finish();

	}

	/**
	 * Finishes on the back key but returns false for every key, without passing any key to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * An empty usersessionId counts as not logged in, and then no request is sent.
	 */
	public void submit(View v) {
		if (!usersessionId.equals("")) {
			appApplyActivityInfoTask task = new appApplyActivityInfoTask();
			task.execute();
		} else {
			Toast.makeText(this, "请登录账号", Toast.LENGTH_SHORT).show();

		}
	}

	private class appApplyActivityInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Sends activityId, usersessionId and the introduction text with surrounding
			// whitespace trimmed.
			Map<String, String> map = new HashMap<String, String>();
			map.put("activityId", activityId);
			map.put("usersessionId", usersessionId);
			map.put("userIntroduce", et_applyintroduction.getText().toString()
					.trim());

			String result = null;
			// Any exception leaves result null, which onPostExecute reports the same way as an
			// empty reply.
			try {
				result = HttpUtils_2.doPost(
						"user/appApplyActivityInfo.do", map);
			} catch (Exception e) {
				// a null result is reported as a network error
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null&&!result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				// A reply whose type is anything other than "success" shows the server's content
				// text as the toast message.
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if (type.equals("success")) {
					handler.sendEmptyMessage(0);
				}else{
					Toast.makeText(ApplyActivityActivity.this, content, Toast.LENGTH_SHORT).show();
					
				}
			}else{
				Toast toast = Toast.makeText(ApplyActivityActivity.this, "请检查网络", Toast.LENGTH_SHORT);

                toast.setGravity(Gravity.CENTER, 0, 0);
                // Reached for null or empty replies; the cast requires toast.getView() to be a
                // LinearLayout, and an empty ImageView is appended after the text.
                LinearLayout toastlayout = (LinearLayout) toast.getView();
                ImageView imageView= new ImageView(ApplyActivityActivity.this);
    

                toastlayout.addView(imageView);
                toast.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	private class appGetUserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("usersessionId", usersessionId);

			String result = null;
			try {
				result = HttpUtils_2.doPost(
						"user/appGetUserInfo.do", map);
			} catch (Exception e) {
				// a null result is reported as a network error
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null&&!result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if (type.equals("success")) {
					// On success the phone number comes from the nested args object, and it
					// reaches the view through the handler rather than being set directly.
					JSONObject args = jsonobj.getJSONObject("args");
					phoneNumber = args.getString("phoneNumber");
					handler.sendEmptyMessage(1);
					
					

				}else{
					Toast.makeText(ApplyActivityActivity.this, content, Toast.LENGTH_SHORT).show();
					
				}
			}else{
				Toast toast = Toast.makeText(ApplyActivityActivity.this, "请检查网络", Toast.LENGTH_SHORT);

                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastlayout = (LinearLayout) toast.getView();
                ImageView imageView= new ImageView(ApplyActivityActivity.this);
    

                toastlayout.addView(imageView);
                toast.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
