/*
 * Signs a user in with an account name or phone number and a password, and records the session the
 * backend returns. userLogin checks that both fields are non-blank and starts appUserLoginTask.
 * The task's onPreExecute shows the shared progress dialog, doInBackground posts the trimmed
 * fields through HttpUtils_2, and onPostExecute closes the dialog and parses the reply with
 * JsonUtiImp. On success it stores args.usersessionId in the "login" preferences, sets
 * Sys_WelcomePageActivity.canuse and finishes; otherwise it toasts the backend's content or a
 * network message. The forgot-password and register links both open RegisterActivity and differ
 * only in the nextpage extra.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.system.Sys_WelcomePageActivity;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 登录界面：账号或手机号加密码，成功后保存usersessionId并关闭
 */
public class LoginActivity extends Activity {

	/**
	 * One dialog serves every login attempt: onPreExecute shows it and onPostExecute dismisses it
	 * before looking at the result, so it closes on success and failure alike.
	 */
	private ProgressDialog _pd;

	private EditText et_loginname, et_loginpsd;

	private TextView wangjipsd;// 忘记密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		_pd = new ProgressDialog(LoginActivity.this);
		_pd.setMessage("Loading...");
		_pd.setCanceledOnTouchOutside(false);

		et_loginname = (EditText) findViewById(R.id.et_loginname);
		et_loginpsd = (EditText) findViewById(R.id.et_loginpsd);
		wangjipsd = (TextView) findViewById(R.id.wangjipsd);
		// 忘记密码，RegisterActivity和PhoneCheckActivity按nextpage切换标题和请求
		wangjipsd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				intent.putExtra("nextpage", "忘记密码");
				startActivity(intent);
			}
		});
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

	// 登录
	public void userLogin(View v) {
		// Both fields are trimmed before the length check, so whitespace-only input counts as
		// empty. The account is checked first, so with both fields empty only the account toast
		// appears.
		if (et_loginname.getText().toString().trim().length() > 0) {
			if (et_loginpsd.getText().toString().trim().length() > 0) {
				// A fresh task is made on each tap, since an AsyncTask instance can only be
				// executed once.
				appUserLoginTask task = new appUserLoginTask();
				task.execute();
			} else {
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(LoginActivity.this, "请输入用户名或手机号", Toast.LENGTH_SHORT).show();
		}
	}

	// 手机号注册
	public void toRegister(View v) {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		intent.putExtra("nextpage", "手机号注册");
		startActivity(intent);
	}

	// 点击返回按钮
	public void back(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, and every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	public class appUserLoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("edsport_user_account", et_loginname.getText().toString().trim());
			map.put("edsport_user_pwd", et_loginpsd.getText().toString().trim());
			String result = null;
			try {
				// Any exception from the post, such as a timeout or an HTTP error status, leaves
				// result null, which onPostExecute reports as a network problem.
				result = HttpUtils_2.doPost("appUserLogin.do", map);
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
				// The reply must carry type and content; args with usersessionId is read only when
				// type is success.
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if (type.equals("success")) {
					JSONObject args = jsonobj.getJSONObject("args");
					// 个人中心和场馆详情在onResume时读取这里保存的session
					SharedPreferences loginPreferences = getSharedPreferences("login",
							Context.MODE_PRIVATE);
					Editor editorlog = loginPreferences.edit();
					editorlog.putString("usersessionId", args.getString("usersessionId"));
					// commit writes synchronously, so the session is stored before the screen
					// finishes.
					editorlog.commit();
					// 个人中心只在canuse为true时请求用户信息
					Sys_WelcomePageActivity.canuse = true;
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					LoginActivity.this.finish();
				} else {
					Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
		}
	}
}
