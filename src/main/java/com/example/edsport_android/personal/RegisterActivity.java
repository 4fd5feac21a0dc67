/*
 * Collects a mobile number, checks it by length and prefix pattern, and asks the server to send an
 * SMS code. The request goes to the registration endpoint or the forgot-password endpoint,
 * depending on the nextpage label taken from the intent. One screen serves both flows: onCreate
 * shows the label as the title and changes the prompt for the forgot-password case. On success
 * each AsyncTask stores the returned session id and posts message 0. The handler then opens
 * PhoneCheckActivity with the session id, the trimmed number and the label.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.app.ProgressDialog;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

/**
 * 输入手机号注册界面
 */
public class RegisterActivity extends Activity {
	private TextView tv_registerorforget;
	private EditText et_loginname;
	/**
	 * Set from the server reply before the handler builds its intent, so PhoneCheckActivity
	 * receives the id from this request.
	 */
	private String checkPhoneCodeSessionId = null;
	private String nextpage = null;
	/**
	 * Static handle assigned in onCreate; this class only writes it.
	 */
	public static RegisterActivity registerinstance =null;
	private ProgressDialog _pd;
	//TextView注册界面传来的文字（重置密码界面也会用到此界面）
	private TextView tv_register_message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		registerinstance = this;
		_pd = new ProgressDialog(this);
		_pd.setMessage("loading...");
		_pd.setCanceledOnTouchOutside(false);
		
		nextpage = getIntent().getStringExtra("nextpage");
		
		tv_registerorforget = (TextView)findViewById(R.id.tv_registerorforget);
		tv_register_message = (TextView)findViewById(R.id.tv_register_message);
		tv_registerorforget.setText(nextpage);
		// Only the forgot-password label changes the prompt; for registration the layout's own
		// text stays.
		if(nextpage.equals("忘记密码")){
			tv_register_message.setText("请输入您注册的手机号");
		}
		et_loginname = (EditText)findViewById(R.id.et_loginname);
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
	/**判断手机格式是否正确
	*/
	 public  boolean isMobileNO(String mobiles) {
		 Pattern p = Pattern.compile("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|17[0]|18[0|1|2|3|5|6|7|8|9])\\d{8}$");
		 Matcher m = p.matcher(mobiles);

		 return m.matches();
	 }
	/**
	 * Each flow runs the same two checks, trimmed length 11 and then the pattern, and either
	 * failure shows the same toast. The two ifs are separate, but the labels differ, so at most
	 * one runs; any other label does nothing.
	 */
	public void toPhoneCheck(View v)
	{
		if(nextpage.equals("手机号注册")){
		if(et_loginname.getText().toString().trim().length() == 11){
			String phonenumber=et_loginname.getText().toString().trim();
			 boolean isMobile = isMobileNO(phonenumber);
			 if(isMobile)
			 {
				 appCheckPhoneTask task = new appCheckPhoneTask(); 
				 task.execute();
			 }else{
				 Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			 }
			 
		}else{
			Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
		}
		}
		if(nextpage.equals("忘记密码")){
			if(et_loginname.getText().toString().trim().length() == 11){
				String phonenumber=et_loginname.getText().toString().trim();
				boolean isMobile = isMobileNO(phonenumber);
				if(isMobile){
					appCheckPhoneCodeForUpdatePwdTask task = new appCheckPhoneCodeForUpdatePwdTask(); 
					task.execute();
				}else{
					Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			}
			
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
					//发送短信
	private class appCheckPhoneTask extends AsyncTask<Void, Void, String> {
	    @Override
	    protected String doInBackground(Void... params) {

	        Map<String, String> map = new HashMap<String, String>();
	        // The number is read from the EditText again rather than passed in, so the task sends
	        // whatever the field holds when it runs.
	        map.put("userPhone", et_loginname.getText().toString().trim());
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
	        // A null reply (doPost threw or gave nothing) or an empty reply shows the centred
	        // network toast. A failed type shows the server's content text instead.
	        if (result != null && !result.equals("")) {
	            JsonUtiImp json = new JsonUtiImp();
	            JSONObject jsonobj = json.returnvalue(result);
	            String type = jsonobj.getString("type");
	            String content = jsonobj.getString("content");

	            if (type.equals("success")) {
	            	JSONObject args = jsonobj.getJSONObject("args");
	            	// The id is saved to the field before message 0 is sent, because the handler
	            	// reads the field when it builds the intent.
	            	checkPhoneCodeSessionId = args.getString("checkPhoneCodeSessionId");
	            	handler.sendEmptyMessage(0);
	            	
	            } else {
	            	Toast.makeText(RegisterActivity.this, content, Toast.LENGTH_SHORT).show();
	            }
	        } else {
	            Toast toast=Toast.makeText(RegisterActivity.this, "请检查网络", Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            LinearLayout toastview = (LinearLayout) toast.getView();
	            ImageView imagecodeProject = new ImageView(RegisterActivity.this);
	            toastview.addView(imagecodeProject);
	            toast.show();


	        }
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

  }
	/**
	 * Messages 0 and 1 build the same intent, and the tasks in this class post only 0. The handler
	 * is created on the main thread, so it runs there after the task has finished.
	 */
	private Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
			if(msg.what==1){
				Intent intent = new Intent(RegisterActivity.this,PhoneCheckActivity.class);
				intent.putExtra("checkPhoneCodeSessionId", checkPhoneCodeSessionId);
				intent.putExtra("phonenumber", et_loginname.getText().toString().trim());
				intent.putExtra("nextpage", nextpage);
				startActivity(intent);
			}
			if(msg.what==0){
				Intent intent = new Intent(RegisterActivity.this,PhoneCheckActivity.class);
				intent.putExtra("checkPhoneCodeSessionId", checkPhoneCodeSessionId);
				intent.putExtra("phonenumber", et_loginname.getText().toString().trim());
				intent.putExtra("nextpage", nextpage);
				startActivity(intent);
			}
		}
	}; 
	/**
	 * Forgot-password counterpart of appCheckPhoneTask; only the endpoint differs.
	 */
	private class appCheckPhoneCodeForUpdatePwdTask extends AsyncTask<Void, Void, String> {
	    @Override
	    protected String doInBackground(Void... params) {

	        Map<String, String> map = new HashMap<String, String>();
	        map.put("userPhone", et_loginname.getText().toString().trim());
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
	            } else {
	            	Toast.makeText(RegisterActivity.this, content, Toast.LENGTH_SHORT).show();
	            }
	        } else {
	            Toast toast=Toast.makeText(RegisterActivity.this, "请检查网络", Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            LinearLayout toastview = (LinearLayout) toast.getView();
	            ImageView imagecodeProject = new ImageView(RegisterActivity.this);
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
