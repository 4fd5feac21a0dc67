/*
 * Shows a pull-to-refresh list of nearby activities, fetched page by page from a server. onCreate
 * starts a Baidu location client. Each location fix stores the coordinates and posts message 0 to
 * handler, which runs a full load: it clears the list, asks for page 1 and attaches the adapter.
 * Pulling down runs a refresh task and scrolling to the end runs a load-more task. Both parse the
 * same JSON rows in onPostExecute and post them to listhandler, which replaces or extends
 * list_activityinfo and notifies the adapter. All tasks share currentPage, the filter strings and
 * the coordinate string, and the adapter renders list_activityinfo in place.
 */
package com.example.edsport_android.homepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.edsport_android.R;
import com.example.edsport_android.adapter.ShowSelfMyActivityAdapter;
import com.example.edsport_android.model.ActivityInfo;
import com.example.edsport_android.model.SecondClassItem;
import com.example.edsport_android.model.SportType;
import com.example.edsport_android.override.AutoListView;
import com.example.edsport_android.personal.CreatMyactActivity;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Implements both AutoListView callbacks, so the list view calls onRefresh on pull-down and onLoad
 * when more rows are wanted.
 */
public class ActivityActivity extends Activity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private TextView tv_release;
	private TextView tv_activitytop;
	private TextView tv_site;
	private TextView tv_intelligence;
	private GridView gv_activity;
	private ListView lv_intelligence;
	// 下拉刷新的listview的控件
	private AutoListView rListView;
	// 用于设置dialog显示的加载内容
	private ProgressDialog _pd;
	private LocationManager locationManager;
	/**
	 * Built in onCreate over list_activityinfo. Every path that changes rows mutates that same
	 * list, so the list must not be reassigned once the adapter exists.
	 */
	private ShowSelfMyActivityAdapter adapter1;
	// 纬度
	private double latitude = 0.0;
	// 经度
	private double longitude = 0.0;
	// 当前页码
	private int currentPage = 1;
	// 地区
	private String locationValue = "";
	private String locationTypeValue = "";
	// sport类型
	private String sportType = "";
	// 智能活动列表查询的条件
	private String intelligenceFlag = "";
	/**
	 * Re-read from the "login" preferences in each onResume and passed to the detail screen on
	 * item click. It is empty when nothing was stored.
	 */
	private String usersessionId;
	/**
	 * Holds "longitude,latitude" from the latest fix. It stays empty until the first fix arrives,
	 * so a refresh or load-more triggered before then sends an empty value.
	 */
	private String latitudeAndLongitude = "";
	private String timetype = "";
	private static final String strs[] = { "离我最近", "评分最高", "人气最旺" };
	private static final String timeTypestrs[] = { "离我最近", "评分最高", "人气最旺" };

	List<SecondClassItem> list1 = new ArrayList<SecondClassItem>();
	List<SportType> activity_list = new ArrayList<SportType>();
	Map<String, List<SecondClassItem>> list2 = new HashMap<String, List<SecondClassItem>>();

	// 文本列表对应的list集合
	private List<ActivityInfo> list_activityinfo = new ArrayList<ActivityInfo>();
	/**
	 * Scratch buffer for one load-more page. It is cleared in onPreExecute, filled in
	 * onPostExecute and handed to listhandler as msg.obj, whose addAll copies its rows into
	 * list_activityinfo.
	 */
	private List<ActivityInfo> list_activityinfoloadmore = new ArrayList<ActivityInfo>();
	/**
	 * Same role for the refresh task. listhandler case 0 replaces list_activityinfo with these
	 * rows.
	 */
	private List<ActivityInfo> list_activityinforef = new ArrayList<ActivityInfo>();
	/**************** 地图 **********************/
	public LocationClient mLocationClient = null;
	// 定位监听器
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Runs on the main thread. Message 0 is posted only by the location listener and starts a full
	 * load. Message 3 is posted by that load's success branch; it attaches the adapter and gives
	 * the list the total row count now held.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// 任务
				getAllActivityInfoTask task = new getAllActivityInfoTask();
				// 执行异步任务,开始执行异步任务
				task.execute();
			}
			if (msg.what == 3) {
				// 设置适配器内容
				rListView.setAdapter(adapter1);
				rListView.setResultSize(list_activityinfo.size());// 设置listView的最大值
			}
		}
	};

	/**
	 * Merges a parsed page into list_activityinfo. what 0 (refresh) ends the pull-down state and
	 * replaces all rows; what 1 (load-more) ends the loading footer and appends. Unlike handler's
	 * message 3, the size given to the list here is only the page just received: a load-more of 10
	 * rows sets 10 even when 30 rows are shown.
	 */
	final private Handler listhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 任务
			List<ActivityInfo> result = (List<ActivityInfo>) msg.obj;

			switch (msg.what) {
			case 0:
				rListView.onRefreshComplete();
				list_activityinfo.clear();
				list_activityinfo.addAll(result);
				break;
			case 1:
				rListView.onLoadComplete();
				list_activityinfo.addAll(result);
				break;
			default:
				break;
			}

			rListView.setResultSize(result.size());
			// A first load that failed never attached the adapter.
			if (rListView.getAdapter() == null) {
				rListView.setAdapter(adapter1);
			}
			adapter1.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity);
		// 显示进度条的对话框
		_pd = new ProgressDialog(this);
		// Every task shows this dialog in onPreExecute and dismisses it first thing in
		// onPostExecute, the refresh and load-more tasks included.
		_pd.setMessage("loading...");
		_pd.setCanceledOnTouchOutside(false);

		tv_release = (TextView) findViewById(R.id.tv_release);
		tv_activitytop = (TextView) findViewById(R.id.tv_activitytop);
		rListView = (AutoListView) findViewById(R.id.lv_showactivity);

		// Recreated here before adapter1 is built, so the adapter, both handlers and every task
		// share this one instance.
		list_activityinfo = new ArrayList<ActivityInfo>();
		adapter1 = new ShowSelfMyActivityAdapter(ActivityActivity.this,
				list_activityinfo);

		// 设置可刷新
		rListView.setOnRefreshListener(this);
		// 设置可加载更多
		rListView.setOnLoadListener(this);

		rListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ActivityActivity.this,
						SportDetailActivity.class);
				// The clicked position is shifted down by one before indexing the data, so a click
				// at position 3 opens list_activityinfo.get(2). usersessionId is the value read in
				// the latest onResume.
				intent.putExtra("activityId", list_activityinfo
						.get(position - 1).getActivityId());
				intent.putExtra("usersessionId", usersessionId);
				startActivity(intent);
			}
		});

		/******** 设置字体 **************/
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/fzltxih_gbk.ttf");
		tv_activitytop.setTypeface(tf);
		tv_release.setTypeface(tf);

		/****** 位置服务 **********/
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// getJW must run here, before onStart, because onStart and onStop use mLocationClient
		// without a null check.
		getJW();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a value stored while this screen was in the background is used
		// by the next item click.
		SharedPreferences preference = ActivityActivity.this
				.getSharedPreferences("login", Context.MODE_PRIVATE); // 存放在login.xml中

		usersessionId = preference.getString("usersessionId", ""); // 获取存储在首选项中的登录后返回的用户id

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 创建活动
	public void createActivity(View v) {
		Intent intent = new Intent(this, CreatMyactActivity.class);
		this.startActivity(intent);
	}

	public void back(View v) {
		finish();
	}

	/** 设置back vontrl button **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/** 得到经度、纬度 **/
	public void getJW() {
		/*** 百度地图 ****/
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		// bd09ll asks the SDK for Baidu's own latitude/longitude coordinates; these are the values
		// written into latitudeAndLongitude and sent to the server.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setOpenGps(true);// 打开Gps

		mLocationClient.setLocOption(option);
		// start() begins the location service and requestLocation() asks for a fix. Every fix
		// delivered to myListener triggers a full reload of the list.
		mLocationClient.start();

		// 请求坐标
		mLocationClient.requestLocation();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Once onStop has stopped the client, returning to the foreground starts it again, which
		// can deliver a new fix and reload the list from page 1.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocationClient.stop();
	}

	/** 上拉加载更多 **/
	@Override
	public void onLoad() {
		// 任务
		loadmoregetAllActivityInfoTask task = new loadmoregetAllActivityInfoTask();
		// 执行异步任务,开始执行异步任务
		task.execute();
	}

	/** 下拉可刷新 **/
	@Override
	public void onRefresh() {
		// 任务
		refgetAllActivityInfoTask task = new refgetAllActivityInfoTask();
		// 执行异步任务,开始执行异步任务
		task.execute();
	}

	/*********** 百度地图 ***************/

	/**
	 * 实现实位回调监听
	 * */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// For example, longitude 120.5 and latitude 30.2 give "120.5,30.2". The task is
			// started through handler rather than here, so execute runs on the main thread that
			// handler was created on.
			latitudeAndLongitude = location.getLongitude() + ","
					+ location.getLatitude();
			// 根据经纬度进行活动列表的查询
			handler.sendEmptyMessage(0);
		}
	}

	/*************** ==============》智能活动：全部活动任务类 《==================*******************/

	/* 获取全部活动列表信息 */
	public class getAllActivityInfoTask extends AsyncTask<String, Void, String> {
		/* 该方法是异步任务，用于接收请求返回的json数据 */
		@Override
		protected String doInBackground(String... params) {
			/* 请求的名字 */
			Map<String, String> map = new HashMap<String, String>();
			String result = null;
			String requestUrl = "getAllActivityInfo.do";

			// A full load always restarts paging, so a later load-more asks for page 2.
			// currentPage is written here on the background thread and read by the other tasks.
			currentPage = 1;
			// Each filter is sent only when non-empty. currentPage and latitudeAndLongitude are
			// always sent.
			if (!timetype.equals("")) {
				map.put("timeType", timetype);
			}
			if (!intelligenceFlag.equals("")) {
				map.put("intelligenceFlag", intelligenceFlag);
			}
			if (!sportType.equals("")) {
				map.put("sportType", sportType);
			}
			map.put("currentPage", String.valueOf(currentPage));
			map.put("latitudeAndLongitude", latitudeAndLongitude);
			try {
				// Any exception leaves result null, which onPostExecute handles the same way as an
				// empty reply.
				result = HttpUtils_2.doPost(requestUrl, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/* 接收服务器的返回值 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			// A null or empty reply shows the connection toast. Otherwise the JSON's type field
			// decides between parsing rows and showing the reply's content text.
			if (result != null && !result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if (type.equals("success")) {
					// Rows are appended straight to list_activityinfo, which onPreExecute emptied,
					// so after this loop it holds exactly the page-1 rows.
					JSONArray activityInfoList = jsonobj.getJSONObject("args")
							.getJSONArray("activityInfoList");

					for (int i = 0; i < activityInfoList.size(); i++) {
						ActivityInfo activityinfo = new ActivityInfo();

						JSONObject innerObject1 = activityInfoList
								.getJSONObject(i);
						activityinfo.setPosterUrl(innerObject1
								.getString("posterUrl"));
						activityinfo.setActivityId(innerObject1
								.getString("activityId"));
						activityinfo.setActivityName(innerObject1
								.getString("activityName"));
						activityinfo.setActivityType(innerObject1
								.getString("activityType"));
						activityinfo.setActivityTypeName(innerObject1
								.getString("activityTypeName"));
						activityinfo.setApplyTypeName(innerObject1
								.getString("applyTypeName"));
						activityinfo.setDealTypeName(innerObject1
								.getString("dealTypeName"));
						activityinfo.setActivityStartDatetime(innerObject1
								.getString("activityStartDatetime"));
						activityinfo.setActivityEndDatetime(innerObject1
								.getString("activityEndDatetime"));
						activityinfo.setActivityWeek(innerObject1
								.getString("activityWeek"));
						activityinfo.setActivityAddress(innerObject1
								.getString("activityAddress"));
						activityinfo.setActivityLongitudeLatitude(innerObject1
								.getString("activityLongitudeLatitude"));
						activityinfo.setActivityFee(innerObject1
								.getString("activityFee"));
						activityinfo.setUsersessionId(innerObject1
								.getString("usersessionId"));
						activityinfo.setPartAndMax(innerObject1
								.getString("partAndMax"));
						list_activityinfo.add(activityinfo);

					}

					// Message 3 attaches the adapter and sets the result size to the full row
					// count.
					handler.sendEmptyMessage(3);
				} else {
					Toast.makeText(ActivityActivity.this, content,
							Toast.LENGTH_SHORT).show();
				}
				// Runs on both the success branch and the error-reply branch.
				adapter1.notifyDataSetChanged();
			} else {
				/* 自定义带有图片的Toast的用法 */
				Toast toast = Toast.makeText(ActivityActivity.this,
						"服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The toast's default view is cast to LinearLayout, and a new ImageView with no
				// image is inserted at index 0, before the message text.
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
						ActivityActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
			// The list is cleared before the request starts, so a failed request leaves it empty
			// rather than showing the old rows. The list view is told at once.
			list_activityinfo.clear();
			adapter1.notifyDataSetChanged();
		}
	}

	/* 获取体育类型列表 */
	public class getSportTypeListTask extends AsyncTask<String, Void, String> {
		/** 该方法是异步任务，用于接收请求返回的json数据 **/
		@Override
		protected String doInBackground(String... params) {
			/** 请求的名字 **/
			Map<String, String> map = new HashMap<String, String>();
			String result = null;
			// Posts an empty parameter map. On success, the reply's args.sportTypeList_vo array
			// fills activity_list.
			String requestUrl = "getSportTypeList.do";

			try {
				result = HttpUtils_2.doPost(requestUrl, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/** 接收服务器的返回值 **/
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
					// activity_list is cleared only on a success reply, so an error reply or a
					// failed request keeps the sport types already held.
					activity_list.clear();
					JSONArray sportTypeList_vo = jsonobj.getJSONObject("args")
							.getJSONArray("sportTypeList_vo");

					for (int i = 0; i < sportTypeList_vo.size(); i++) {
						JSONObject innerObject1 = sportTypeList_vo
								.getJSONObject(i);
						// This local shadows the sportType filter field inside the loop, so the
						// filter string sent by the list tasks is not touched here.
						SportType sportType = new SportType();
						sportType.setCodeId(innerObject1.get("codeId")
								.toString());
						sportType.setCodeName(innerObject1.get("codeName")
								.toString());
						sportType.setParentCodeValue(innerObject1.get(
								"parentCodeValue").toString());
						sportType.setCodeValue(innerObject1.get("codeValue")
								.toString());
						sportType
								.setState(innerObject1.get("state").toString());
						sportType.setCodeNameDesc(innerObject1.get(
								"codeNameDesc").toString());
						sportType
								.setCodeType(innerObject1.get("codeType")
										.toString());
						sportType
								.setStateDateTime(innerObject1.get(
										"stateDateTime").toString());
						activity_list.add(sportType);

					}
					handler.sendEmptyMessage(2);

				} else {
					Toast.makeText(ActivityActivity.this, content,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				/** 自定义带有图片的Toast的用法 **/
				Toast toast = Toast.makeText(ActivityActivity.this, "请检查网络",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
						ActivityActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
		}
	}

	/** 上拉加载更多 **/
	/* 获取全部活动列表信息 */
	public class loadmoregetAllActivityInfoTask extends
			AsyncTask<String, Void, String> {
		/* 该方法是异步任务，用于接收请求返回的json数据 */
		@Override
		protected String doInBackground(String... params) {
			/* 请求的名字 */
			Map<String, String> map = new HashMap<String, String>();
			String result = null;
			String requestUrl = "getAllActivityInfo.do";
			// The page is incremented before the request is built. After a full load (page 1), the
			// first load-more asks for page 2. A failed request steps it back in onPostExecute.
			currentPage++;
			if (!timetype.equals("")) {
				map.put("timeType", timetype);
			}
			if (!intelligenceFlag.equals("")) {
				map.put("intelligenceFlag", intelligenceFlag);
			}
			if (!sportType.equals("")) {
				map.put("sportType", sportType);
			}
			map.put("currentPage", String.valueOf(currentPage));
			map.put("latitudeAndLongitude", latitudeAndLongitude);
			try {

				result = HttpUtils_2.doPost(requestUrl, map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/* 接收服务器的返回值 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			// Unlike the full load, nothing was cleared before this request, so on any failure the
			// rows already shown stay visible.
			if (result != null && !result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if (type.equals("success")) {
					JSONObject args = jsonobj.getJSONObject("args");

					JSONArray activityInfoList = args
							.getJSONArray("activityInfoList");

					for (int i = 0; i < activityInfoList.size(); i++) {
						ActivityInfo activityinfo = new ActivityInfo();

						JSONObject innerObject1 = activityInfoList
								.getJSONObject(i);
						activityinfo.setPosterUrl(innerObject1
								.getString("posterUrl"));
						activityinfo.setActivityId(innerObject1
								.getString("activityId"));
						activityinfo.setActivityName(innerObject1
								.getString("activityName"));
						activityinfo.setActivityType(innerObject1
								.getString("activityType"));
						activityinfo.setActivityTypeName(innerObject1
								.getString("activityTypeName"));
						activityinfo.setApplyTypeName(innerObject1
								.getString("applyTypeName"));
						activityinfo.setDealTypeName(innerObject1
								.getString("dealTypeName"));
						activityinfo.setActivityStartDatetime(innerObject1
								.getString("activityStartDatetime"));
						activityinfo.setActivityEndDatetime(innerObject1
								.getString("activityEndDatetime"));
						activityinfo.setActivityWeek(innerObject1
								.getString("activityWeek"));
						activityinfo.setActivityAddress(innerObject1
								.getString("activityAddress"));
						activityinfo.setActivityLongitudeLatitude(innerObject1
								.getString("activityLongitudeLatitude"));
						activityinfo.setActivityFee(innerObject1
								.getString("activityFee"));
						activityinfo.setUsersessionId(innerObject1
								.getString("usersessionId"));
						activityinfo.setPartAndMax(innerObject1
								.getString("partAndMax"));
						list_activityinfoloadmore.add(activityinfo);

					}

					// The buffer itself is passed, not a copy. listhandler case 1 appends its rows
					// to list_activityinfo and ends the loading footer.
					Message msg = listhandler.obtainMessage();
					msg.what = 1;
					msg.obj = list_activityinfoloadmore;
					listhandler.sendMessage(msg);

				} else {
					// An error reply undoes the increment: a failed request for page 3 sets
					// currentPage back to 2, so the next pull asks for page 3 again. The footer is
					// closed here because listhandler is not reached on this path.
					currentPage--;
					rListView.onLoadComplete();
					Toast.makeText(ActivityActivity.this, content,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Same undo and footer close for a null or empty reply.
				currentPage--;
				rListView.onLoadComplete();
				/* 自定义带有图片的Toast的用法 */
				Toast toast = Toast.makeText(ActivityActivity.this,
						"服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
						ActivityActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
			// Cleared before doInBackground runs, so rows from an earlier page are not sent again
			// in this task's message.
			list_activityinfoloadmore.clear();
		}
	}

	/** 下拉刷新更多 **/
	/* 获取全部活动列表信息 */
	public class refgetAllActivityInfoTask extends
			AsyncTask<String, Void, String> {
		/* 该方法是异步任务，用于接收请求返回的json数据 */
		@Override
		protected String doInBackground(String... params) {
			/* 请求的名字 */
			Map<String, String> map = new HashMap<String, String>();
			String result = null;
			String requestUrl = "getAllActivityInfo.do";
			// 刷新后从第一页重新分页
			currentPage = 1;
			if (!timetype.equals("")) {
				map.put("timeType", timetype);
			}
			if (!intelligenceFlag.equals("")) {
				map.put("intelligenceFlag", intelligenceFlag);
			}
			if (!sportType.equals("")) {
				map.put("sportType", sportType);
			}
			map.put("currentPage", String.valueOf(currentPage));
			map.put("latitudeAndLongitude", latitudeAndLongitude);
			try {

				result = HttpUtils_2.doPost(requestUrl, map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/* 接收服务器的返回值 */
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
					JSONObject args = jsonobj.getJSONObject("args");

					JSONArray activityInfoList = args
							.getJSONArray("activityInfoList");

					for (int i = 0; i < activityInfoList.size(); i++) {
						ActivityInfo activityinfo = new ActivityInfo();

						JSONObject innerObject1 = activityInfoList
								.getJSONObject(i);
						activityinfo.setPosterUrl(innerObject1
								.getString("posterUrl"));
						activityinfo.setActivityId(innerObject1
								.getString("activityId"));
						activityinfo.setActivityName(innerObject1
								.getString("activityName"));
						activityinfo.setActivityType(innerObject1
								.getString("activityType"));
						activityinfo.setActivityTypeName(innerObject1
								.getString("activityTypeName"));
						activityinfo.setApplyTypeName(innerObject1
								.getString("applyTypeName"));
						activityinfo.setDealTypeName(innerObject1
								.getString("dealTypeName"));
						activityinfo.setActivityStartDatetime(innerObject1
								.getString("activityStartDatetime"));
						activityinfo.setActivityEndDatetime(innerObject1
								.getString("activityEndDatetime"));
						activityinfo.setActivityWeek(innerObject1
								.getString("activityWeek"));
						activityinfo.setActivityAddress(innerObject1
								.getString("activityAddress"));
						activityinfo.setActivityLongitudeLatitude(innerObject1
								.getString("activityLongitudeLatitude"));
						activityinfo.setActivityFee(innerObject1
								.getString("activityFee"));
						activityinfo.setUsersessionId(innerObject1
								.getString("usersessionId"));
						activityinfo.setPartAndMax(innerObject1
								.getString("partAndMax"));
						// Rows collect in the refresh buffer instead of list_activityinfo, so the
						// shown rows change only when listhandler swaps them in.
						list_activityinforef.add(activityinfo);

					}

					// what 0 makes listhandler clear list_activityinfo and copy these rows in. A
					// failed refresh therefore keeps the old rows visible, unlike a failed full
					// load.
					Message msg = listhandler.obtainMessage();
					msg.what = 0;
					msg.obj = list_activityinforef;
					listhandler.sendMessage(msg);

				} else {
					// Only the pull-down state is ended on an error reply. currentPage stays at 1
					// as set in doInBackground, so the next load-more asks for page 2.
					rListView.onRefreshComplete();
					Toast.makeText(ActivityActivity.this, content,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Same handling for a null or empty reply: the pull-down state ends, the old rows
				// stay and the connection toast is shown.
				rListView.onRefreshComplete();
				/* 自定义带有图片的Toast的用法 */
				Toast toast = Toast.makeText(ActivityActivity.this,
						"服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
						ActivityActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
			// Cleared before doInBackground runs, so the buffer holds only this refresh's rows
			// when it is posted.
			list_activityinforef.clear();
		}
	}

}
