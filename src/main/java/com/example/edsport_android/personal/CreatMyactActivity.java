/*
 * A screen where the user fills in a new activity and submits it. Start and end times come from a
 * dialog of five wheels. People, fee and introduction share one input dialog. Sport types are
 * fetched from the server on each tap and then listed. The place arrives through a broadcast
 * receiver, which is registered in onCreate and unregistered in onDestroy. submit checks the name,
 * both times and the place, then posts everything with the session id read in onResume, shows the
 * server's message and closes on success. Both network tasks share one progress dialog, which is
 * shown in onPreExecute and dismissed in onPostExecute.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.homepage.SetLocationActivity;
import com.example.edsport_android.model.SportType;
import com.example.edsport_android.override.time.NumericWheelAdapter;
import com.example.edsport_android.override.time.OnWheelChangedListener;
import com.example.edsport_android.override.time.WheelView;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 创建活动: name, start and end time (wheels), place (SetLocationActivity, which answers with the
 * "senlocation" broadcast), sport type, people, fee and introduction; submit creates the activity
 * for the logged-in user and closes the screen.
 */
public class CreatMyactActivity extends Activity {
	/**
	 * The action the receiver filters on. Only broadcasts with this action change the place.
	 */
	private final String ACTION_NAME = "senlocation";

	private EditText et_activityname; // 活动名称
	private TextView tv_starttime; // 开始时间
	private TextView tv_endtime; // 结束时间
	private TextView tv_huodongdidian; // 活动地点
	private TextView tv_huodongleixing; // 活动类型
	private TextView tv_huodongrenshu; // 活动人数
	private TextView tv_huodongjieshao; // 活动介绍
	private TextView tv_huodongfeiyong; // 活动费用

	private ProgressDialog _pd;
	private String usersessionId;
	/**
	 * Empty until a place broadcast arrives. submit checks only this field, not lat and lng.
	 */
	private String address = ""; // 地点 (来自 SetLocationActivity 的广播)
	private String lat = "";
	private String lng = "";
	/**
	 * Empty until a type is picked. submit does not require it, so the request can carry an empty
	 * type.
	 */
	private String activityType = ""; // 选中的体育类型 codeValue

	/**
	 * Refilled on each successful fetch. The pick dialog indexes into this list, so its order must
	 * match the names shown.
	 */
	private List<SportType> list_sporttype = new ArrayList<SportType>();

	// 接收 SetLocationActivity 选好的地点
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_NAME.equals(intent.getAction())) {
				// Overwrites any earlier place. A missing extra gives null, which submit treats as
				// no place.
				address = intent.getStringExtra("address");
				lat = intent.getStringExtra("lat");
				lng = intent.getStringExtra("lng");
				tv_huodongdidian.setText(address);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_myact);

		// One dialog is shared by both tasks, so only one of them should run at a time.
		_pd = new ProgressDialog(this);
		_pd.setMessage("Loading...");
		_pd.setCanceledOnTouchOutside(false);

		et_activityname = (EditText) findViewById(R.id.et_activityname);
		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_huodongdidian = (TextView) findViewById(R.id.tv_huodongdidian);
		tv_huodongleixing = (TextView) findViewById(R.id.tv_huodongleixing);
		tv_huodongrenshu = (TextView) findViewById(R.id.tv_huodongrenshu);
		tv_huodongjieshao = (TextView) findViewById(R.id.tv_huodongjieshao);
		tv_huodongfeiyong = (TextView) findViewById(R.id.tv_huodongfeiyong);

		tv_starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimeDialog("开始时间", tv_starttime);
			}
		});
		tv_endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimeDialog("结束时间", tv_endtime);
			}
		});
		tv_huodongdidian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without asking for a result. The place comes back through the receiver,
				// which is registered for the whole life of this screen because the screen is
				// paused while SetLocationActivity is in front.
				Intent intent = new Intent(CreatMyactActivity.this, SetLocationActivity.class);
				startActivity(intent);
			}
		});
		tv_huodongleixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task for every tap, since an AsyncTask instance can run only once. The
				// list is fetched again every time.
				getSportTypeListTask task = new getSportTypeListTask();
				task.execute();
			}
		});
		tv_huodongrenshu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// People accept digits only, while the fee below also allows a decimal point.
				showInputDialog("活动人数", tv_huodongrenshu, InputType.TYPE_CLASS_NUMBER);
			}
		});
		tv_huodongfeiyong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInputDialog("活动费用", tv_huodongfeiyong, InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
		});
		tv_huodongjieshao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInputDialog("活动介绍", tv_huodongjieshao, InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			}
		});

		// 注册广播, 在页面存在期间接收地点
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		SharedPreferences preference = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Read again on every resume and empty when nothing is stored. The create request sends it
		// as usersessionId.
		usersessionId = preference.getString("usersessionId", "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	public void back(View v) {
		finish();
	}

	// 提交
	public void submit(View v) {
		String activityName = et_activityname.getText().toString().trim();
		if (activityName.equals("")) {
			Toast.makeText(this, "请输入活动名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (tv_starttime.getText().toString().equals("") || tv_endtime.getText().toString().equals("")) {
			Toast.makeText(this, "请选择活动时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if (address == null || address.equals("")) {
			Toast.makeText(this, "请选择活动地点", Toast.LENGTH_SHORT).show();
			return;
		}
		creatActivityInfoTask task = new creatActivityInfoTask();
		// The name is passed as the task parameter. The other fields are read from the views when
		// the task runs.
		task.execute(activityName);
	}

	// 时间选择: 年 月 日 时 分 五个滚轮
	private void showTimeDialog(String title, final TextView target) {
		View view = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		final WheelView wv_hour = (WheelView) view.findViewById(R.id.hour);
		final WheelView wv_min = (WheelView) view.findViewById(R.id.min);

		Calendar calendar = Calendar.getInstance();
		// Year index i stands for startYear + i, so the wheel covers this year and the next ten,
		// 11 items in all.
		final int startYear = calendar.get(Calendar.YEAR);

		wv_year.setAdapter(new NumericWheelAdapter(startYear, startYear + 10));
		wv_year.setLabel("年");
		wv_year.setCurrentItem(0);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// Calendar.MONTH counts from 0, which matches the index on the 1..12 adapter. For example,
		// MONTH 2 selects "03".
		wv_month.setCurrentItem(calendar.get(Calendar.MONTH));

		wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// DAY_OF_MONTH counts from 1, so the index is the day minus 1.
		wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		wv_hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hour.setCyclic(true);
		wv_hour.setLabel("时");
		wv_hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));

		wv_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_min.setCyclic(true);
		wv_min.setLabel("分");
		wv_min.setCurrentItem(calendar.get(Calendar.MINUTE));

		// 年或月变了, 日的范围随之改变
		OnWheelChangedListener dayRange = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Example: year index 1 and month index 1 mean February of next year, which has 28
				// or 29 days. The new adapter clamps a day index of 30 to the last day, and no
				// listener is told. clear() zeroes the time fields before the date is set.
				Calendar month = Calendar.getInstance();
				month.clear();
				month.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
				wv_day.setAdapter(new NumericWheelAdapter(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
			}
		};
		// Added after the wheels are set up, so the initial setCurrentItem calls do not rebuild
		// the day wheel.
		wv_year.addChangingListener(dayRange);
		wv_month.addChangingListener(dayRange);

		new AlertDialog.Builder(this).setTitle(title).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: year index 0, month index 2, day index 4, hour 9 and minute 5
						// give startYear followed by "-03-05 09:05". This text is sent to the
						// server unchanged.
						target.setText(String.format("%d-%02d-%02d %02d:%02d",
								startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1,
								wv_day.getCurrentItem() + 1, wv_hour.getCurrentItem(),
								wv_min.getCurrentItem()));
					}
				}).setNegativeButton("取消", null).show();
	}

	// 输入框: 人数, 费用, 介绍
	private void showInputDialog(String title, final TextView target, int inputType) {
		View view = LayoutInflater.from(this).inflate(R.layout.shownickname, null);
		TextView dlg_title = (TextView) view.findViewById(R.id.dlg_title);
		final EditText dlg_et = (EditText) view.findViewById(R.id.dlg_et);
		dlg_title.setText(title);
		dlg_et.setInputType(inputType);
		// Prefilled with the current value so reopening the dialog edits it. Cancel leaves the
		// target unchanged.
		dlg_et.setText(target.getText());

		new AlertDialog.Builder(this).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						target.setText(dlg_et.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}

	// 体育类型选择
	private void showSportTypeDialog() {
		// Names are built in list order, so which in the click handler indexes the same SportType.
		String[] names = new String[list_sporttype.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list_sporttype.get(i).getCodeName();
		}
		new AlertDialog.Builder(this).setTitle("活动类型")
				.setAdapter(new ArrayAdapter<String>(this, R.layout.showsporttype, names),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								tv_huodongleixing.setText(list_sporttype.get(which).getCodeName());
								// The name is shown, and the code value is kept for the create
								// request.
								activityType = list_sporttype.get(which).getCodeValue();
							}
						}).show();
	}

	// 网络异常提示
	private void showNetworkToast() {
		Toast toast = Toast.makeText(CreatMyactActivity.this, "服务地址失去连接，请检查服务器。",
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(CreatMyactActivity.this);
		// Inserts a new ImageView, with no image set, in front of the message in the toast's own
		// view.
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	/* 获取体育类型列表 */
	public class getSportTypeListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			String result = null;
			try {
				// No parameters are sent. An exception leaves the result null, which leads to the
				// connection toast.
				result = HttpUtils_2.doPost("getSportTypeList.do", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			// A null or empty reply means no contact with the server. Otherwise the reply is
			// parsed for type and content, and on success the list comes from
			// args.sportTypeList_vo.
			if (result != null && !result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if (type.equals("success")) {
					// The list is cleared only on success, just before it is refilled.
					list_sporttype.clear();
					JSONArray sportTypeList_vo = jsonobj.getJSONObject("args").getJSONArray("sportTypeList_vo");
					for (int i = 0; i < sportTypeList_vo.size(); i++) {
						JSONObject innerObject1 = sportTypeList_vo.getJSONObject(i);
						SportType sportType = new SportType();
						sportType.setCodeId(innerObject1.getString("codeId"));
						sportType.setCodeName(innerObject1.getString("codeName"));
						sportType.setParentCodeValue(innerObject1.getString("parentCodeValue"));
						sportType.setCodeValue(innerObject1.getString("codeValue"));
						sportType.setState(innerObject1.getString("state"));
						sportType.setCodeNameDesc(innerObject1.getString("codeNameDesc"));
						sportType.setCodeType(innerObject1.getString("codeType"));
						sportType.setStateDateTime(innerObject1.getString("stateDateTime"));
						list_sporttype.add(sportType);
					}
					// The pick dialog opens only after a successful fetch.
					showSportTypeDialog();
				} else {
					Toast.makeText(CreatMyactActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			} else {
				showNetworkToast();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts. onPostExecute dismisses it before doing
			// anything else.
			_pd.show();
		}
	}

	/* 创建活动 */
	public class creatActivityInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			String result = null;
			map.put("usersessionId", usersessionId);
			map.put("activityName", params[0]);
			map.put("activityType", activityType);
			map.put("activityStartDatetime", tv_starttime.getText().toString());
			map.put("activityEndDatetime", tv_endtime.getText().toString());
			map.put("activityAddress", address);
			// Sent as longitude then latitude, joined with a comma.
			map.put("activityLongitudeLatitude", lng + "," + lat);
			// Optional fields are sent as the text of their views, which is empty if never filled.
			map.put("maxActivityJoin", tv_huodongrenshu.getText().toString());
			map.put("activityFee", tv_huodongfeiyong.getText().toString());
			map.put("activityDesc", tv_huodongjieshao.getText().toString());
			try {
				result = HttpUtils_2.doPost("user/appCreatActivityInfo.do", map);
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
				// The server's content is shown whether the call succeeded or failed. The screen
				// closes only on success, so a failed form stays open for correction.
				Toast.makeText(CreatMyactActivity.this, content, Toast.LENGTH_SHORT).show();
				if (type.equals("success")) {
					finish();
				}
			} else {
				showNetworkToast();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
		}
	}
}
