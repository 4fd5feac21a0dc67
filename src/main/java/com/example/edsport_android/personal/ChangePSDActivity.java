/*
 * Lets a logged-in user change their password. onResume reloads the session id from the "login"
 * preferences every time the screen returns to the front, and the button handler setNewPsd uses
 * that value. If the session is present and both new-password boxes match, an AsyncTask posts the
 * old password, the new password and the session id to the server. The progress dialog is shown
 * before the request and dismissed after it. On success the screen closes; otherwise the server's
 * message or a network warning is shown.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 修改密码的界面
 */
public class ChangePSDActivity extends Activity {

	private EditText et_confirmationnewpsd, et_newpsd, et_currentpsd;

	/**
	 * Created once in onCreate and shared by each task's onPreExecute and onPostExecute.
	 */
	private ProgressDialog _pd;

	private SharedPreferences getloginPreferences;

	/**
	 * An empty string means no login, and setNewPsd asks the user to log in in that case. The
	 * platform runs onResume before any click, so the field is already set when setNewPsd runs.
	 */
	private String usersessionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psd);
		_pd = new ProgressDialog(ChangePSDActivity.this);
		_pd.setMessage("Loading...");
		_pd.setCanceledOnTouchOutside(false);

		et_confirmationnewpsd = (EditText) findViewById(R.id.et_confirmationnewpsd);
		et_newpsd = (EditText) findViewById(R.id.et_newpsd);
		et_currentpsd = (EditText) findViewById(R.id.et_currentpsd);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 每次执行onResume的时候都要从存储信息文件中拿出登录的session_id
		getloginPreferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// Falls back to "" when no session was ever stored, which counts as logged out.
		usersessionId = getloginPreferences.getString("usersessionId", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 修改密码的点击按钮
	public void setNewPsd(View v) {
		if (!usersessionId.equals("")) {
			// Both values are trimmed before comparing, so "abc " and "abc" match. Two empty boxes
			// also match and are sent as they are. Neither the length nor the current password is
			// checked here.
			if ((et_newpsd.getText().toString().trim()).equals(et_confirmationnewpsd
					.getText().toString().trim())) {
				// A fresh task for every tap, because a single AsyncTask instance can only be
				// executed once.
				appUserUpdatePwdTask task = new appUserUpdatePwdTask();
				task.execute();
			} else {
				Toast.makeText(ChangePSDActivity.this, "两次输入不正确", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(ChangePSDActivity.this, "请登录", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 点击返回按钮
	public void back(View v) {
		ChangePSDActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the screen on back. It returns false for every key, so no key event is reported
		// as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ChangePSDActivity.this.finish();
		}
		return false;
	}

	// 利用POST请求上传新密码，进行去修改密码的操作
	public class appUserUpdatePwdTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The boxes are read again at send time, so the values sent are whatever the boxes
			// hold now, trimmed the same way as in the check.
			Map<String, String> map = new HashMap<String, String>();
			map.put("oldPwd", et_currentpsd.getText().toString().trim());
			map.put("newPwd", et_newpsd.getText().toString().trim());
			map.put("usersessionId", usersessionId);
			String result = null;
			try {
				// Any exception leaves result null, and onPostExecute handles that the same way as
				// an empty reply, with the network toast.
				result = HttpUtils_2.doPost("user/appUserUpdatePwd.do", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed first, so the dialog closes whatever the outcome.
			_pd.dismiss();
			if (result != null && !result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				// The reply is expected to be JSON with both "type" and "content". Only "success"
				// counts as success, and any other type shows content as the error text.
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if (type.equals("success")) {
					ChangePSDActivity.this.finish();
					Toast.makeText(ChangePSDActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ChangePSDActivity.this, content,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast toast = Toast.makeText(ChangePSDActivity.this, "请检查网络",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// Puts a blank ImageView in front of the text in the toast's own layout; no image
				// is set on it.
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
						ChangePSDActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
		}

	}
}
