/*
 * Shows the applicants of one activity: onCreate reads the serialized user list passed in the
 * launching Intent under list_activityuser, copies it into a field list and binds that list to a
 * ListView through an inner adapter. Each row shows name, phone, self-introduction and apply-type
 * text plus a head image loaded asynchronously with rounded corners. Resume and pause are reported
 * to the analytics agent, and both the back view handler and the hardware back key finish the
 * screen.
 */
package com.example.edsport_android.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.model.ActivityUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动申请者列表：显示活动详情页传来的 list_activityuser（姓名、电话、自我介绍、签到类型）
 */
public class ActivityPersongActivity extends Activity {
	private ListView lv_showperson;
	private List<ActivityUser> list_activityuser = new ArrayList<ActivityUser>(); // 活动参加人列表

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_person);
		lv_showperson = (ListView) findViewById(R.id.lv_showperson);
		Intent intent = getIntent();
		// Unchecked cast: whatever the caller put under this key is taken to be a List of
		// ActivityUser.
		List<ActivityUser> users = (List<ActivityUser>) intent.getSerializableExtra("list_activityuser");
		// A missing extra leaves the list empty, so the screen still opens with no rows.
		if (users != null) {
			list_activityuser.addAll(users);
		}
		// The adapter holds this same list object, so later additions would show after
		// notifyDataSetChanged.
		lv_showperson.setAdapter(new ShowPersonAdapter(this, list_activityuser));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the analytics session for this screen spans resume
		// to pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 后退按钮
	public void back(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen directly; other keys are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/** 申请者列表的适配器 */
	private class ShowPersonAdapter extends BaseAdapter {
		private Context context;
		private List<ActivityUser> list;
		private DisplayImageOptions options;
		/**
		 * Same process-wide singleton used by the other image lists, so its configuration is
		 * shared.
		 */
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public ShowPersonAdapter(Context ctx, List<ActivityUser> lst) {
			this.context = ctx;
			this.list = lst;
			// A default head image is shown while loading, for an empty URI and on failure, and
			// bitmaps are drawn with 20 px rounded corners and cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.selfmoren)
					.showImageForEmptyUri(R.drawable.selfmoren)
					.showImageOnFail(R.drawable.selfmoren)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
			// Initialises the shared loader with the application context before any getView call
			// can display an image.
			imageLoader.init(ImageLoaderConfiguration.createDefault(ctx.getApplicationContext()));
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its five views cached in a holder on the tag; reused rows
			// take the holder back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activityshowperson_listview_item, null);
				holder.iv_activitypersonhead = (ImageView) convertView.findViewById(R.id.iv_activitypersonhead);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_phonenumber);
				holder.tv_introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
				holder.tv_passtype = (TextView) convertView.findViewById(R.id.tv_passtype);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All four texts are rewritten per position, so a recycled row never keeps another
			// applicant's details.
			ActivityUser user = list.get(position);
			holder.tv_name.setText(user.getJoinUserName());
			holder.tv_phonenumber.setText(user.getJoinUserPhone());
			holder.tv_introduction.setText(user.getJoinUserIntruduce());
			holder.tv_passtype.setText(user.getApplyTypeName());
			try {
				// No fade listener here, unlike the activity list; a thrown exception is printed
				// and swallowed so the row is still returned with its text.
				imageLoader.displayImage("http://media-host.example/" + user.getJoinUserImageUrl(),
						holder.iv_activitypersonhead, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView iv_activitypersonhead;
			TextView tv_name;
			TextView tv_phonenumber;
			TextView tv_introduction;
			TextView tv_passtype;
		}
	}
}
