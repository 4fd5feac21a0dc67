/*
 * Displays the privacy terms as six fixed paragraphs, each set from code into its own TextView in
 * onCreate; the back view and the back key both close the screen.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户隐私条约界面（注册时从InputpsdActivity进入）
 */
public class PrivateTreatyActivity extends Activity {

	/**
	 * Kept as fields but used only in onCreate; each view receives exactly one of the numbered
	 * paragraphs, in order from one to six.
	 */
	private TextView tv_privatetreatyone, tv_privatetreatytwo, tv_privatetreatythree,
			tv_privatetreatyfour, tv_privatetreatyfive, tv_privatetreatysix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_treaty);

		tv_privatetreatyone = (TextView) findViewById(R.id.tv_privatetreatyone);
		tv_privatetreatytwo = (TextView) findViewById(R.id.tv_privatetreatytwo);
		tv_privatetreatythree = (TextView) findViewById(R.id.tv_privatetreatythree);
		tv_privatetreatyfour = (TextView) findViewById(R.id.tv_privatetreatyfour);
		tv_privatetreatyfive = (TextView) findViewById(R.id.tv_privatetreatyfive);
		tv_privatetreatysix = (TextView) findViewById(R.id.tv_privatetreatysix);

		// The paragraph texts live here rather than in string resources, so changing the terms
		// means editing these calls.
		tv_privatetreatyone.setText("一、本条约说明我们如何收集、使用和保护您在使用本应用时提供的个人信息。注册即表示您已阅读并同意本条约。");
		tv_privatetreatytwo.setText("二、我们收集的信息：注册时的用户名和手机号，以及您在个人资料中填写的昵称、性别、生日、身高、体重等信息。");
		tv_privatetreatythree.setText("三、信息的使用：这些信息仅用于账号登录、场馆预订、活动报名与组织，以及向您提供相关的服务通知。");
		tv_privatetreatyfour.setText("四、信息的保护：未经您的同意，我们不会向任何第三方出售或提供您的个人信息，法律法规另有规定的除外。");
		tv_privatetreatyfive.setText("五、位置信息：查找附近场馆和活动时需要使用您的位置，位置信息只用于计算距离和展示结果。");
		tv_privatetreatysix.setText("六、您可以随时修改密码或退出登录；对本条约有疑问，可通过应用内的联系方式与我们联系。");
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

	// 点击返回按钮
	public void back(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; false is returned for every key, so this override never
		// reports a key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
