/*
 * Settings screen with two actions: changePsd opens ChangePSDActivity, and exitLogin logs the user
 * out locally and closes the screen.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.system.Sys_WelcomePageActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 系统设置界面：修改密码、退出登录
 */
public class PersonalSetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_set);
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

	// 修改密码
	public void changePsd(View v) {
		Intent intent = new Intent(PersonalSetActivity.this, ChangePSDActivity.class);
		startActivity(intent);
	}

	// 退出登录：清空保存的session，个人中心onResume时显示"点击登录"
	public void exitLogin(View v) {
		// Logging out overwrites usersessionId in the same "login" preferences file that
		// LoginActivity writes, and clears canuse so that screens checking it treat the user as
		// logged out. Nothing is sent to the backend.
		SharedPreferences loginPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		Editor editorlog = loginPreferences.edit();
		editorlog.putString("usersessionId", "");
		// commit is synchronous, so the cleared session is stored before finish returns to the
		// previous screen.
		editorlog.commit();
		Sys_WelcomePageActivity.canuse = false;
		Toast.makeText(PersonalSetActivity.this, "已退出登录", Toast.LENGTH_SHORT).show();
		finish();
	}

	// 点击返回按钮
	public void back(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
