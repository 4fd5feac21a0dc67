/*
 * Shows a read-only profile from the UserInfo passed in the intent extra "user". Nickname, gender,
 * position, birthday, height and weight go through showValue, so missing values show as blank, and
 * the head image is loaded by URL or replaced by the default picture. Nothing is fetched or saved
 * here; the screen shows exactly what the caller serialized into the intent.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.model.UserInfo;
import com.example.edsport_android.override.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的个人信息界面，显示个人中心传来的user
 */
public class MyInformationActivity extends Activity {

	private RoundImageView iv_myinformation_head;// 头像

	private TextView tv_myinformation_nickname, tv_myinformation_gender, tv_myinformation_position,
			tv_myinformation_birth, tv_myinformation_height, tv_myinformation_weight;

	/**
	 * Deserialized from the "user" extra in onCreate; every display line reads it, so the screen
	 * expects the extra to be present.
	 */
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);

		iv_myinformation_head = (RoundImageView) findViewById(R.id.iv_myinformation_head);
		tv_myinformation_nickname = (TextView) findViewById(R.id.tv_myinformation_nickname);
		tv_myinformation_gender = (TextView) findViewById(R.id.tv_myinformation_gender);
		tv_myinformation_position = (TextView) findViewById(R.id.tv_myinformation_position);
		tv_myinformation_birth = (TextView) findViewById(R.id.tv_myinformation_birth);
		tv_myinformation_height = (TextView) findViewById(R.id.tv_myinformation_height);
		tv_myinformation_weight = (TextView) findViewById(R.id.tv_myinformation_weight);

		user = (UserInfo) getIntent().getSerializableExtra("user");

		tv_myinformation_nickname.setText(showValue(user.getUserNickname()));
		tv_myinformation_gender.setText(showValue(user.getUserGender()));
		tv_myinformation_position.setText(showValue(user.getPosition()));
		tv_myinformation_birth.setText(showValue(user.getUserBirthDay()));
		tv_myinformation_height.setText(showValue(user.getUserHeight()));
		tv_myinformation_weight.setText(showValue(user.getUserWeight()));

		// 和个人中心一样：没有头像地址时显示默认头像
		if (user.getUserHeadUrl() != null && !user.getUserHeadUrl().equals("null")) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// ImageLoader is a process-wide singleton: it is initialised with the default
			// configuration only the first time, and later screens reuse that setup.
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			}
			imageLoader.displayImage("http://media-host.example/" + user.getUserHeadUrl(),
					iv_myinformation_head);
		} else {
			iv_myinformation_head.setImageResource(R.drawable.selfmoren);
		}
	}

	// 空值和"null"都不显示
	private String showValue(String value) {
		// Example: a height of "null" becomes "", while "175" is returned unchanged.
		if (value == null || value.equals("null")) {
			return "";
		}
		return value;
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
