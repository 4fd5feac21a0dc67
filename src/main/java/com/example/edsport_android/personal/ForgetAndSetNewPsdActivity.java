/*
 * Sets a new password for a phone number that an earlier screen passed in through the
 * "phonenumber" extra. setNewPsd requires at least six trimmed characters and a matching
 * confirmation, and clears both boxes when either rule fails. Only then does the AsyncTask post
 * the new password and the phone number. On success the handler closes this screen and the two
 * earlier screens held in the static fields PhoneCheckActivity.phonecheckinstance and
 * RegisterActivity.registerinstance. Those two fields must therefore be set before a reset can
 * succeed.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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

public class ForgetAndSetNewPsdActivity extends Activity {

	private ProgressDialog _pd;

	private String phonenumber;

	private TextView et_forget_psd, et_forget_checkpsd;

	/**
	 * Built on the main thread when the field is initialised, so its messages run on the main
	 * looper. The message content is ignored: any message closes all three screens.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ForgetAndSetNewPsdActivity.this.finish();
			PhoneCheckActivity.phonecheckinstance.finish();
			RegisterActivity.registerinstance.finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_and_set_new_psd);

		_pd = new ProgressDialog(ForgetAndSetNewPsdActivity.this);
		_pd.setMessage("Loading...");
		_pd.setCanceledOnTouchOutside(false);

		// Null if the extra is missing; the HashMap later stores that null unchanged.
		phonenumber = getIntent().getStringExtra("phonenumber");
		et_forget_psd = (TextView) findViewById(R.id.et_forget_psd);
		et_forget_checkpsd = (TextView) findViewById(R.id.et_forget_checkpsd);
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

	//重置密码
	public void setNewPsd(View v) {
		// "> 5" on the trimmed text means six characters or more. For example, "abc12" (5) is
		// rejected and "abc123" (6) passes.
		if (et_forget_psd.getText().toString().trim().length() > 5) {
			if (et_forget_psd.getText().toString().trim()
					.equals(et_forget_checkpsd.getText().toString().trim())) {
				appUserResetPwdTask task = new appUserResetPwdTask();
				task.execute();
			} else {
				Toast.makeText(ForgetAndSetNewPsdActivity.this, "两次密码不一致",
						Toast.LENGTH_SHORT).show();
				// Both boxes are cleared on a mismatch, as on a too-short password, so the user
				// types both again.
				et_forget_psd.setText("");
				et_forget_checkpsd.setText("");
			}
		} else {
			Toast.makeText(ForgetAndSetNewPsdActivity.this, "密码至少6位",
					Toast.LENGTH_SHORT).show();
			et_forget_psd.setText("");
			et_forget_checkpsd.setText("");
		}
	}

	//点击返回按钮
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

	private class appUserResetPwdTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The trimmed value is sent, which is the same value the length and match checks
			// accepted.
			map.put("newPwd", et_forget_psd.getText().toString().trim());
			map.put("userPhone", phonenumber);
			String result = null;
			try {
				// Exceptions are swallowed silently, so result stays null and the network toast
				// appears.
				result = HttpUtils_2.doPost("appUserResetPwd.do", map);
			} catch (Exception e) {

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
				if (type.equals("success")) {
					// Closing is posted through the handler, so it runs after this method returns,
					// and the toast below is queued before the screens close.
					handler.sendEmptyMessage(1);
					// On success the server's own content text is shown, not a fixed message.
					Toast.makeText(ForgetAndSetNewPsdActivity.this, content,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ForgetAndSetNewPsdActivity.this, content,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast toast = Toast.makeText(ForgetAndSetNewPsdActivity.this,
						"请检查网络", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastlayout = (LinearLayout) toast.getView();
				ImageView imageView = new ImageView(
						ForgetAndSetNewPsdActivity.this);

				// The blank ImageView is appended after the toast text; the other two screens
				// insert it at index 0 instead.
				toastlayout.addView(imageView);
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
