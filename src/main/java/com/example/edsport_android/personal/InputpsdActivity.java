/*
 * Finishes registration for the phone number passed in through the "phonenumber" extra. The user
 * enters a user name and a password, and must tick the privacy checkbox. The password box starts
 * masked, and showPsd toggles it between masked and visible. userRegister checks the inputs in a
 * fixed order, and only when all pass does the AsyncTask post the account, the phone number and
 * the password. On success the task closes this screen and the two earlier screens held in static
 * fields, then shows the server's message from args.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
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

public class InputpsdActivity extends Activity {

	private ProgressDialog _pd;

	private String phonenumber;

	private CheckBox cb_agreeprivatetreaty;

	private EditText et_checkpsd, et_checkname;

	/**
	 * handleMessage has an empty body, so any message sent to this handler has no effect.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputpsd);

		_pd = new ProgressDialog(InputpsdActivity.this);
		_pd.setMessage("Loading...");
		_pd.setCanceledOnTouchOutside(false);

		cb_agreeprivatetreaty = (CheckBox) findViewById(R.id.cb_agreeprivatetreaty);
		et_checkname = (EditText) findViewById(R.id.et_checkname);

		et_checkpsd = (EditText) findViewById(R.id.et_checkpsd);
		// Starts masked. showPsd compares the input type against this exact pair of flags.
		et_checkpsd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		phonenumber = getIntent().getStringExtra("phonenumber");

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

	// 用户隐私条约的点击事件，跳转到用户隐私条约页面
	public void yinsitiaoyue(View v) {
		// The privacy page opens on top of this screen, so the entered text and the checkbox state
		// are still there when the user comes back.
		Intent intent = new Intent(InputpsdActivity.this,
				PrivateTreatyActivity.class);
		startActivity(intent);
	}

	// 显示密码
	public void showPsd(View v) {
		// Exact match against the visible combination. Any other input type, including the masked
		// one set in onCreate, switches to visible, so each tap flips between the two states.
		if (et_checkpsd.getInputType() == (InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD))
		// 隐藏密码
		{
			et_checkpsd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {// 显示密码
			et_checkpsd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	// 点击确认的按钮进行的注册事件
	public void userRegister(View v) {
		// The first failing check decides the toast: name, then password length, then the
		// checkbox. For example, a name of spaces only trims to length 0 and gets "请输入用户名", even
		// if the password is also short.
		if (et_checkname.getText().toString().trim().length() > 0) {
			// ">= 6" on the trimmed text is the same limit as the "> 5" rule on the reset screen.
			if (et_checkpsd.getText().toString().trim().length() >= 6) {
				if (cb_agreeprivatetreaty.isChecked()) {
					appUserRegisterTask task = new appUserRegisterTask();
					task.execute();
				} else {
					Toast.makeText(InputpsdActivity.this, "请查看隐私条约并同意",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(InputpsdActivity.this, "密码至少输入6位",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(InputpsdActivity.this, "请输入用户名",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 点击返回键退出当前的Activity
	public void back(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * 利用普通的POST请求上传数据
	 */
	public class appUserRegisterTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The server expects exactly these three keys; the account and the password are sent
			// trimmed, just as they were checked.
			map.put("edsport_user_account", et_checkname.getText().toString()
					.trim());
			map.put("edsport_user_phone", phonenumber);
			map.put("edsport_user_pwd", et_checkpsd.getText().toString().trim());
			String result = null;
			try {
				// A thrown exception leaves result null, which leads to the network toast.
				result = HttpUtils_2.doPost("appUserRegister.do", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			if (result != null && !result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				// Only a type of "success" takes this path; any other type shows content as the
				// error.
				if (type.equals("success")) {
					// A success reply must also carry an "args" object whose "message" becomes the
					// toast text, instead of content.
					JSONObject args = jsonobj.getJSONObject("args");
					InputpsdActivity.this.finish();
					// The earlier screens are closed directly rather than through the handler, so
					// both static instance fields must be non-null by now.
					PhoneCheckActivity.phonecheckinstance.finish();
					RegisterActivity.registerinstance.finish();
					Toast.makeText(InputpsdActivity.this,
							args.getString("message"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(InputpsdActivity.this, content,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// 服务器繁忙显示
				Toast toast = Toast.makeText(InputpsdActivity.this, "请检查网络",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
						InputpsdActivity.this);
				// Inserts a blank ImageView before the toast text, in the toast's own layout.
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before doInBackground starts; onPostExecute always
			// dismisses it first.
			_pd.show();
		}

	}
}
