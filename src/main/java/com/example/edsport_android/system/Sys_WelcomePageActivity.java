/*
 * Splash screen that checks the saved login session and then opens the main screen. onCreate reads
 * the session id from the "login" preferences and starts checkUserSessionIdTask, which posts the
 * id to the server. A "success" reply stores the id again and sets the static canuse true. Any
 * other reply clears the stored id and sets canuse false. In both cases, and after a
 * lost-connection toast, handler message 1 starts MainActivity and closes this screen.
 * SelfFragment later reads canuse to decide whether to fetch user info.
 */
package com.example.edsport_android.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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

public class Sys_WelcomePageActivity extends Activity{

	private ProgressDialog _pd;
	private SharedPreferences loginPreferences;
	private String usersessionId;
	private checkUserSessionIdTask checkusersessionidtask;
	/**
	 * Static so SelfFragment can read it; it lives for the whole process and only this class
	 * writes it.
	 */
	public static Boolean canuse=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys__welcome_page);	
   	 	_pd = new ProgressDialog(this);
   	 	_pd.setMessage("Loading...");
   	 	_pd.setCanceledOnTouchOutside(false);
		loginPreferences = getSharedPreferences("login", MODE_PRIVATE);
		// Empty when no user has logged in; the empty id is still sent to the server.
		usersessionId = loginPreferences.getString("usersessionId", "");
		checkusersessionidtask = new checkUserSessionIdTask();
		// The task is kept in a field so onDestroy can cancel it.
		checkusersessionidtask.execute();
	}
	/**
	 * A check still running when the screen goes (turned, say) is dropped with its dialog: the
	 * next screen runs its own.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		checkusersessionidtask.cancel(true);
		_pd.dismiss();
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
	
	//检查sessionid是否过期
	public class checkUserSessionIdTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("usersessionId", usersessionId);
			String result = null;
			try {
				// Any exception is printed and leaves result null, which onPostExecute handles as
				// a lost connection.
				result = HttpUtils_2.doPost("checkUserSessionId.do", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			// On a null or empty reply the stored session is kept and canuse left as it is; the
			// lost connection is shown and the main screen opens all the same.
			if (result != null && !result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");// 信息类型
				// A valid session is written back unchanged, and any other reply clears it. The
				// empty id then makes SelfFragment show the login prompt.
				if (type.equals("success")) {
					Editor editorlog = loginPreferences.edit();
					editorlog.putString("usersessionId", usersessionId);
					editorlog.commit();
					canuse=true;
				} else {
					Editor editorlog = loginPreferences.edit();
					editorlog.putString("usersessionId", "");
					editorlog.commit();
					canuse=false;
				}
				// The handler ignores the message code, so any message leads to the main screen.
				handler.sendEmptyMessage(1);
			} else {
				Toast toast = Toast.makeText(Sys_WelcomePageActivity.this,
						"服务地址失去连接，请检查服务器。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(Sys_WelcomePageActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request starts and dismissed in onPostExecute or onDestroy.
			_pd.show();
		}
	}
  //跳转到主页面
  	private Handler handler = new Handler() {
  		// finish removes the splash from the back stack, so pressing Back on the main screen does
  		// not return to it.
  		@Override
  		public void handleMessage(Message msg) {
  				Intent intent = new Intent(Sys_WelcomePageActivity.this,
  						MainActivity.class);// 跳转到主页面
  				startActivity(intent);
  				finish();
  		}
  	};
}
