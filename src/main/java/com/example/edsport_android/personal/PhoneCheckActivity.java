/*
 * Lets the user type the six-digit SMS code sent to a phone number and, once the server accepts
 * it, opens either the password-entry screen or the forgot-password reset screen. onCreate reads
 * the phone number, the flow label (nextpage) and a session id from the intent, then starts the
 * 60-second resend countdown. Three AsyncTasks post to the server off the main thread and hand
 * results back through the handler: message 0 restarts the countdown after a resend, and message 1
 * moves on to the next screen. A successful resend replaces checkPhoneCodeSessionId, so
 * verification posts the most recently received session id.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

public class PhoneCheckActivity extends Activity {
	private TextView tv_phonecheck_phonenumber;
	private EditText et_check;
	private Button btn_sendtime;
	private TextView tv_forget_check;
	private String phonenumber=null;  
	/**
	 * Static handle assigned in onCreate; this class only writes it.
	 */
	public static PhoneCheckActivity phonecheckinstance = null;
	/**
	 * Posted with the typed code. It starts as the intent extra and is overwritten by each
	 * successful resend.
	 */
	private String checkPhoneCodeSessionId = null;
	/**
	 * Flow label from the intent. It is shown in tv_forget_check and compared with the
	 * registration and forgot-password labels to pick the resend endpoint and the next screen.
	 */
	private String nextpage = null; 
	/**
	 * Sixty seconds in one-second ticks. onFinish re-enables the resend button. It is cancelled
	 * when the screen is destroyed.
	 */
	CountDownTimer cdt = new MyCount(60000, 1000); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_check);
		phonecheckinstance = this;
		tv_phonecheck_phonenumber =(TextView)findViewById(R.id.tv_phonecheck_phonenumber);
		tv_forget_check =(TextView)findViewById(R.id.tv_forget_check);
		et_check =(EditText)findViewById(R.id.et_check);
		btn_sendtime =(Button)findViewById(R.id.btn_sendtime);
		Intent intent = getIntent();
		// RegisterActivity's handler puts all three extras under these same keys before starting
		// this screen.
		phonenumber = intent.getStringExtra("phonenumber");
		nextpage = intent.getStringExtra("nextpage");
		checkPhoneCodeSessionId = intent.getStringExtra("checkPhoneCodeSessionId");
		tv_phonecheck_phonenumber.setText("验证短信已发送至"+phonenumber);
		tv_forget_check.setText(nextpage);
		// The countdown starts at once because reaching this screen means a code was just sent.
		cdt.start();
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

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	cdt.cancel();
	    }
	
	/**
	 * Shows the seconds left on the resend button. For example, with 42,300 ms remaining, integer
	 * division gives 42, so the text ends in 42S. onFinish turns the button back into a resend
	 * button.
	 */
	public class MyCount extends CountDownTimer{ 
	public MyCount(long millisInFuture, long countDownInterval) { 
		super(millisInFuture, countDownInterval); 
	} 
	@Override 
	public void onFinish() {
		btn_sendtime.setText("重新发送");
		btn_sendtime.setEnabled(true);
	} 
	@Override 
	public void onTick(long millisUntilFinished) {
		btn_sendtime.setText("已发送: "+millisUntilFinished / 1000+"S");
	} 
	} 
	// 0: code resent, restart countdown; 1: code verified, go to next page
	private Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
			if(msg.what==0)
			{
				// CountDownTimer.start() recomputes its end time, so reusing cdt restarts it from
				// the full 60 seconds. Disabling the button blocks another resend until onFinish
				// enables it again.
				cdt.start();
				btn_sendtime.setEnabled(false);
			}
			if(msg.what==1)
			{
				// Only the two known labels navigate; any other nextpage value leaves the user on
				// this screen. The activity is not finished here, so it stays on the back stack.
				if(nextpage.equals("手机号注册")){
				Intent intent = new Intent(PhoneCheckActivity.this,InputpsdActivity.class);
				intent.putExtra("phonenumber",phonenumber);
				startActivity(intent);
				}
				if(nextpage.equals("忘记密码"))
				{
					Intent intent = new Intent(PhoneCheckActivity.this,ForgetAndSetNewPsdActivity.class);
					intent.putExtra("phonenumber",phonenumber);
					startActivity(intent);
				}
				
			}
		} 
	}; 
	/**
	 * Bound to the resend button. The registration label uses appCheckPhone.do and every other
	 * label uses the forgot-password endpoint. Both tasks store the new session id and post
	 * message 0 on success.
	 */
	public void Resend(View v)
	{
		if(nextpage.equals("手机号注册")){
			appCheckPhoneTask task = new appCheckPhoneTask();
			task.execute();
		}else{
			appCheckPhoneCodeForUpdatePwdTask task = new appCheckPhoneCodeForUpdatePwdTask(); 
			task.execute();
		}
	}
	public void toSetpsd(View v)
	{
		// The length is checked on the trimmed text, the code that is sent.
		if(et_check.getText().toString().trim().length()==6){
			appCheckPhoneCodeTask task = new appCheckPhoneCodeTask(); 
			task.execute();
		}else{
			Toast toast=Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	public void back(View v)
	{
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}
	/**
	 * Verifies the typed code against checkPhoneCodeSessionId. Any exception from doPost is
	 * swallowed, so a failure reaches onPostExecute as a null result.
	 */
	private class appCheckPhoneCodeTask extends AsyncTask<Void, Void, String> {
	    @Override
	    protected String doInBackground(Void... params) {

	        Map<String, String> map = new HashMap<String, String>();
	        map.put("phoneCode",et_check.getText().toString().trim());
	        map.put("checkPhoneCodeSessionId", checkPhoneCodeSessionId);
	        String result = null;
	        try {
	            result = HttpUtils_2.doPost("appCheckPhoneCode.do", map);
	        } catch (Exception e) {
	        }
	        return result;
	    }
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // A null or empty reply is handled as a network failure. Otherwise the reply is parsed
	        // into type and content, and only a type of success counts as verified.
	        if (result != null && !result.equals("")) {
	            JsonUtiImp json = new JsonUtiImp();
	            JSONObject jsonobj = json.returnvalue(result);
	            String type = jsonobj.getString("type");
	            String content = jsonobj.getString("content");

	            if (type.equals("success")) {
	            	// Navigation is handed to the handler as message 1, and the server's content
	            	// text is shown as a toast.
	            	handler.sendEmptyMessage(1);
	            	Toast.makeText(PhoneCheckActivity.this, content, Toast.LENGTH_SHORT).show();
	            	
	            } else {
	            	Toast.makeText(PhoneCheckActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
	            }
	        } else {
	            Toast toast=Toast.makeText(PhoneCheckActivity.this, "请检查网络", Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            // Centres the network-error toast and appends an ImageView with no image set to
	            // the toast's default view.
	            LinearLayout toastview = (LinearLayout) toast.getView();
	            ImageView imagecodeProject = new ImageView(PhoneCheckActivity.this);
	            toastview.addView(imagecodeProject);
	            toast.show();


	        }
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

   }
	//发送短信
	private class appCheckPhoneTask extends AsyncTask<Void, Void, String> {
	    @Override
	    protected String doInBackground(Void... params) {

	        Map<String, String> map = new HashMap<String, String>();
	        map.put("userPhone",phonenumber);
	        String result = null;
	        try {
	            result = HttpUtils_2.doPost("appCheckPhone.do", map);
	        } catch (Exception e) {
	        }
	        return result;
	    }
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if (result != null && !result.equals("")) {
	            JsonUtiImp json = new JsonUtiImp();
	            JSONObject jsonobj = json.returnvalue(result);
	            String type = jsonobj.getString("type");
	            String content = jsonobj.getString("content");

	            if (type.equals("success")) {
	            	// On success the args object carries the new session id. It is stored before
	            	// message 0 restarts the countdown, so the next verification posts the id that
	            	// belongs to the code just sent.
	            	JSONObject args = jsonobj.getJSONObject("args");
	            	checkPhoneCodeSessionId = args.getString("checkPhoneCodeSessionId");
	            	handler.sendEmptyMessage(0);
	            	Toast.makeText(PhoneCheckActivity.this, content, Toast.LENGTH_SHORT).show();
	            } else {
	            	Toast.makeText(PhoneCheckActivity.this, content, Toast.LENGTH_SHORT).show();
	            }
	        } else {
	            Toast toast=Toast.makeText(PhoneCheckActivity.this, "请检查网络", Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            LinearLayout toastview = (LinearLayout) toast.getView();
	            ImageView imagecodeProject = new ImageView(PhoneCheckActivity.this);
	            toastview.addView(imagecodeProject);
	            toast.show();


	        }
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

  }
//忘记密码发送短信
	private class appCheckPhoneCodeForUpdatePwdTask extends AsyncTask<Void, Void, String> {
	    @Override
	    protected String doInBackground(Void... params) {

	        Map<String, String> map = new HashMap<String, String>();
	        map.put("userPhone",phonenumber);
	        String result = null;
	        try {
	            result = HttpUtils_2.doPost("appCheckPhoneCodeForUpdatePwd.do", map);
	        } catch (Exception e) {
	        }
	        return result;
	    }
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        if (result != null && !result.equals("")) {
	            JsonUtiImp json = new JsonUtiImp();
	            JSONObject jsonobj = json.returnvalue(result);
	            String type = jsonobj.getString("type");
	            String content = jsonobj.getString("content");

	            if (type.equals("success")) {
	            	JSONObject args = jsonobj.getJSONObject("args");
	            	checkPhoneCodeSessionId = args.getString("checkPhoneCodeSessionId");
	            	handler.sendEmptyMessage(0);
	            	Toast.makeText(PhoneCheckActivity.this, content, Toast.LENGTH_SHORT).show();
	            } else { 
	            	Toast.makeText(PhoneCheckActivity.this, content, Toast.LENGTH_SHORT).show();
	            }
	        } else {
	            Toast toast=Toast.makeText(PhoneCheckActivity.this, "请检查网络", Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            LinearLayout toastview = (LinearLayout) toast.getView();
	            ImageView imagecodeProject = new ImageView(PhoneCheckActivity.this);
	            toastview.addView(imagecodeProject);
	            toast.show();


	        }
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

   }
}
