/*
 * An Android screen that lists the signed-in user's applied activities, one server page at a time,
 * from "user/appShowApplyActivityInfo.do". Three AsyncTasks send the same request with currentPage
 * and usersessionId and parse the same JSON shape: one loads page 1 on every resume, one reloads
 * page 1 on a pull-to-refresh, and one fetches the next page on load-more. The first-page task
 * fills list_activityInfo directly and signals handler. The other two fill their own buffer and
 * hand it to listhandler, which replaces or extends list_activityInfo. All three share currentPage
 * and the progress dialog.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.adapter.ShowSelfMySportAdapter;
import com.example.edsport_android.homepage.ActivityActivity;
import com.example.edsport_android.homepage.SportDetailActivity;
import com.example.edsport_android.model.ActivityInfo;
import com.example.edsport_android.override.AutoListView;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SelfMySportListActivity extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
	/**
	 * The page number last requested. The first-page and refresh tasks set it to 1, load-more
	 * raises it by one, and a failed load-more lowers it again.
	 */
	private int currentPage = 1;
	/**
	 * Read from the launching Intent on each resume. It is sent with every request and passed on
	 * to the detail screen.
	 */
	private String usersessionId;
	private AutoListView lv_showmysport;
	private ShowSelfMySportAdapter adapter;
	/**
	 * The list the adapter shows and that item clicks index into. It is changed on the main
	 * thread: in the tasks' onPreExecute and onPostExecute, and in listhandler.
	 */
	private List<ActivityInfo> list_activityInfo = new ArrayList<ActivityInfo>();
	/**
	 * Staging buffer for the refresh task. listhandler copies its elements into list_activityInfo
	 * with addAll, so clearing it at the next refresh does not touch the shown items.
	 */
	private List<ActivityInfo> list_activityInforef = new ArrayList<ActivityInfo>();
	/**
	 * Staging buffer for the load-more task, handled the same way as the refresh buffer.
	 */
	private List<ActivityInfo> list_activityInfoloadmore = new ArrayList<ActivityInfo>();
	/**
	 * Shown in every task's onPreExecute and dismissed at the start of its onPostExecute, whatever
	 * the result.
	 */
	private ProgressDialog _pd;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_sportlist);
		_pd = new ProgressDialog(this);
		// The dialog stays up until a task dismisses it, because touches outside it are ignored.
		_pd.setMessage("Loding......");
		_pd.setCanceledOnTouchOutside(false);
		lv_showmysport = (AutoListView) findViewById(R.id.lv_showmysport);
		// AutoListView calls back into this activity: onRefresh for pull-to-refresh and onLoad for
		// load-more.
		lv_showmysport.setOnRefreshListener(this);
		lv_showmysport.setOnLoadListener(this);
		lv_showmysport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelfMySportListActivity.this,SportDetailActivity.class);
				// The click position is shifted down by one to index the data list, so row
				// position 1 opens element 0.
				intent.putExtra("activityId", list_activityInfo.get(position-1).getActivityId());
				intent.putExtra("usersessionId", usersessionId);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The session id is read before the task starts, so doInBackground sees it. The first-page
		// task runs on every resume, so coming back from the detail screen resets the list to page
		// 1, even after several pages were loaded.
		usersessionId = getIntent().getStringExtra("usersessionId");
		appShowApplyActivityInfoTask as = new appShowApplyActivityInfoTask();
		as.execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The adapter is created here, after the first-page task succeeds, or after a refresh
			// when that task never did.
			adapter = new ShowSelfMySportAdapter(SelfMySportListActivity.this, list_activityInfo);
			lv_showmysport.setAdapter(adapter);
			// Here the result size is the whole list. listhandler instead passes only the size of
			// the page just received.
			lv_showmysport.setResultSize(list_activityInfo.size());
			adapter.notifyDataSetChanged();
		};
	};
	
	/** 
	 * 点击活动类别后调用 
	 * @param v
	 */
	public void showActivity(View v){
		Intent intent = new Intent(SelfMySportListActivity.this,ActivityActivity.class);
		startActivity(intent);
	}
	
	/** 
	 * 按钮触发返回时调用
	 * @param v
	 */
	public void back(View v){
		finish();
	}
	
	/** 
	 * 物理按键触发返回时调用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. false is returned for every key, back included.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	/** 
	 * 加载更多时调用 
	 */
	@Override
	public void onLoad() {
		// A new task object is made on each call, because an AsyncTask instance can be executed
		// only once.
		loadmoreappShowApplyActivityInfoTask loadmore = new loadmoreappShowApplyActivityInfoTask();
		loadmore.execute();
	}
	/** 
	 * 刷新时调用  
	 */
	@Override
	public void onRefresh() {
		// As with load-more, each refresh builds a fresh task instance.
		refappShowApplyActivityInfoTask thread = new refappShowApplyActivityInfoTask();
		thread.execute();
	}
	/** 
	 * 该类加载第一页活动列表 
	 */
	public class appShowApplyActivityInfoTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String,String>();
			String result = null;
			// The page is reset on the background thread, so a load-more issued after this asks
			// for page 2.
			currentPage  = 1;
			map.put("currentPage", String.valueOf(currentPage));
			map.put("usersessionId", usersessionId);
			try {
				result = HttpUtils_2.doPost("user/appShowApplyActivityInfo.do", map);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// Stays null if doPost throws, which sends onPostExecute into the connection-lost
			// branch.
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			if (result!=null&&!result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				// The response must hold "type" and "content". On success it also holds
				// "args.activityInfoList", an array of activity objects.
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if(type.equals("success")){
					JSONObject object = jsonobj.getJSONObject("args");
					JSONArray activityInfoList = object.getJSONArray("activityInfoList");
					// Each array entry becomes one ActivityInfo, with every field copied as a
					// string under the same key name.
					for (int i = 0; i < activityInfoList.size(); i++) {
						ActivityInfo activityinfo = new ActivityInfo();
						JSONObject innerObject1 = activityInfoList.getJSONObject(i);
						activityinfo.setPosterUrl(innerObject1.getString("posterUrl"));
						activityinfo.setActivityId(innerObject1.getString("activityId"));
						activityinfo.setActivityName(innerObject1.getString("activityName"));
						activityinfo.setActivityType(innerObject1.getString("activityType"));
						activityinfo.setActivityTypeName(innerObject1.getString("activityTypeName"));
						activityinfo.setApplyTypeName(innerObject1.getString("applyTypeName"));
						activityinfo.setDealTypeName(innerObject1.getString("dealTypeName"));
						activityinfo.setActivityStartDatetime(innerObject1.getString("activityStartDatetime"));
						activityinfo.setActivityEndDatetime(innerObject1.getString("activityEndDatetime"));
						activityinfo.setActivityWeek(innerObject1.getString("activityWeek"));
						activityinfo.setActivityAddress(innerObject1.getString("activityAddress"));
						activityinfo.setActivityLongitudeLatitude(innerObject1.getString("activityLongitudeLatitude"));
						activityinfo.setActivityFee(innerObject1.getString("activityFee"));
						activityinfo.setUsersessionId(innerObject1.getString("usersessionId"));
						activityinfo.setPartAndMax(innerObject1.getString("partAndMax"));
						list_activityInfo.add(activityinfo);
					}
					// handler ignores the message code. It always rebuilds the adapter over the
					// whole list_activityInfo.
					handler.sendEmptyMessage(1);
				}else{
					// When type is anything other than "success", the server's content text is
					// shown as the message.
					Toast.makeText(SelfMySportListActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			}else{
				// Shown when there is no response or it is empty. A blank ImageView is inserted at
				// index 0 of the toast's layout, ahead of the text.
				Toast toast = Toast.makeText(SelfMySportListActivity.this, "服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(SelfMySportListActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
			// The list is emptied before the request, so onPostExecute appends only the page just
			// fetched. A failed request leaves the list empty. A list view already showing it is told.
			list_activityInfo.clear();//清空集合
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	/** 
	 * 该类用于加载更多 
	 */
	public class loadmoreappShowApplyActivityInfoTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String,String>();
			String result = null;
			// The page number advances before the request is sent, so the first load-more asks for
			// page 2. A failed request steps it back in onPostExecute.
			currentPage++;
			// On a page 3 request, for example, this sends "3". If it fails, currentPage goes back
			// to 2, so the next load-more asks for page 3 again.
			map.put("currentPage", String.valueOf(currentPage));
			map.put("usersessionId", usersessionId);
			try {
				result = HttpUtils_2.doPost("user/appShowApplyActivityInfo.do", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			if (result!=null&&!result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if(type.equals("success")){
					JSONObject object = jsonobj.getJSONObject("args");
					JSONArray activityInfoList = object.getJSONArray("activityInfoList");
					for (int i = 0; i < activityInfoList.size(); i++) {
						ActivityInfo activityinfo = new ActivityInfo();
						JSONObject innerObject1 = activityInfoList.getJSONObject(i);
						activityinfo.setPosterUrl(innerObject1.getString("posterUrl"));
						activityinfo.setActivityId(innerObject1.getString("activityId"));
						activityinfo.setActivityName(innerObject1.getString("activityName"));
						activityinfo.setActivityType(innerObject1.getString("activityType"));
						activityinfo.setActivityTypeName(innerObject1.getString("activityTypeName"));
						activityinfo.setApplyTypeName(innerObject1.getString("applyTypeName"));
						activityinfo.setDealTypeName(innerObject1.getString("dealTypeName"));
						activityinfo.setActivityStartDatetime(innerObject1.getString("activityStartDatetime"));
						activityinfo.setActivityEndDatetime(innerObject1.getString("activityEndDatetime"));
						activityinfo.setActivityWeek(innerObject1.getString("activityWeek"));
						activityinfo.setActivityAddress(innerObject1.getString("activityAddress"));
						activityinfo.setActivityLongitudeLatitude(innerObject1.getString("activityLongitudeLatitude"));
						activityinfo.setActivityFee(innerObject1.getString("activityFee"));
						activityinfo.setUsersessionId(innerObject1.getString("usersessionId"));
						activityinfo.setPartAndMax(innerObject1.getString("partAndMax"));
						// Items go into the staging buffer, not the shown list. listhandler
						// appends them later.
						list_activityInfoloadmore.add(activityinfo);
					}
					Message msg = listhandler.obtainMessage();
					// Code 1 picks listhandler's append branch, which also ends the load-more
					// footer state.
					msg.what = 1;
					msg.obj = list_activityInfoloadmore;
					listhandler.sendMessage(msg);
				}else{
					// Undoes the increment from doInBackground and ends the loading state. Without
					// onLoadComplete the list would stay in its loading state.
					currentPage--;
					lv_showmysport.onLoadComplete();
					Toast.makeText(SelfMySportListActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			} else {
				// Same rollback as above, for a missing or empty response.
				currentPage--;
				lv_showmysport.onLoadComplete();
				Toast toast = Toast.makeText(SelfMySportListActivity.this, "服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(SelfMySportListActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
			// Emptied so the buffer holds only the page about to be fetched. Without this, older
			// pages would be appended a second time.
			list_activityInfoloadmore.clear();
		}
	}
	/** 
	 * 该类用于刷新 
	 */
	public class refappShowApplyActivityInfoTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String,String>();
			String result = null;
			// Refresh restarts paging, so later load-more requests continue from page 2.
			currentPage  = 1;
			map.put("currentPage", String.valueOf(currentPage));
			map.put("usersessionId", usersessionId);
			try {
				result = HttpUtils_2.doPost("user/appShowApplyActivityInfo.do", map);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			if (result!=null&&!result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");
				String content = jsonobj.getString("content");
				if(type.equals("success")){
					JSONObject object = jsonobj.getJSONObject("args");
					JSONArray activityInfoList = object.getJSONArray("activityInfoList");
					for (int i = 0; i < activityInfoList.size(); i++) {
						ActivityInfo activityinfo = new ActivityInfo();
						JSONObject innerObject1 = activityInfoList.getJSONObject(i);
						activityinfo.setPosterUrl(innerObject1.getString("posterUrl"));
						activityinfo.setActivityId(innerObject1.getString("activityId"));
						activityinfo.setActivityName(innerObject1.getString("activityName"));
						activityinfo.setActivityType(innerObject1.getString("activityType"));
						activityinfo.setActivityTypeName(innerObject1.getString("activityTypeName"));
						activityinfo.setApplyTypeName(innerObject1.getString("applyTypeName"));
						activityinfo.setDealTypeName(innerObject1.getString("dealTypeName"));
						activityinfo.setActivityStartDatetime(innerObject1.getString("activityStartDatetime"));
						activityinfo.setActivityEndDatetime(innerObject1.getString("activityEndDatetime"));
						activityinfo.setActivityWeek(innerObject1.getString("activityWeek"));
						activityinfo.setActivityAddress(innerObject1.getString("activityAddress"));
						activityinfo.setActivityLongitudeLatitude(innerObject1.getString("activityLongitudeLatitude"));
						activityinfo.setActivityFee(innerObject1.getString("activityFee"));
						activityinfo.setUsersessionId(innerObject1.getString("usersessionId"));
						activityinfo.setPartAndMax(innerObject1.getString("partAndMax"));
						// Filled into the refresh buffer. listhandler then swaps the shown list's
						// contents for it.
						list_activityInforef.add(activityinfo);
					}
					Message msg = listhandler.obtainMessage();
					// Code 0 picks listhandler's replace branch.
					msg.what = 0;
					msg.obj = list_activityInforef;
					listhandler.sendMessage(msg);
				}else{
					// Failure paths end the refresh indicator here, because listhandler is not
					// reached.
					lv_showmysport.onRefreshComplete();
					Toast.makeText(SelfMySportListActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			}else {
				lv_showmysport.onRefreshComplete();
				Toast toast = Toast.makeText(SelfMySportListActivity.this, "服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(SelfMySportListActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
			// Cleared so the buffer holds only the page 1 results of this refresh.
			list_activityInforef.clear();
		}
	}
	
	
	/**
	 * Merges a fetched page into list_activityInfo. what is 0 for replace (refresh) and 1 for
	 * append (load-more), and msg.obj is the staging buffer.
	 */
	private Handler listhandler = new Handler(){
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<ActivityInfo> result = (List<ActivityInfo>) msg.obj;
			switch (msg.what) {
			case 0:
				lv_showmysport.onRefreshComplete();
				// Clear then addAll replaces the contents in place. list_activityInfo stays the
				// same object, which the adapter already holds.
				list_activityInfo.clear();
				list_activityInfo.addAll(result);
				break;
			case 1:
				lv_showmysport.onLoadComplete();
				// Appends after the items already shown. For example, 10 shown items plus a
				// 10-item page gives 20.
				list_activityInfo.addAll(result);
				break;

			default:
				break;
			}
			// Only the size of the received page is passed. An empty page passes 0, which
			// AutoListView gets as the result size.
			lv_showmysport.setResultSize(result.size());	
			// With no adapter yet, because the first-page task failed or has not finished, handler
			// creates one over the merged list. Otherwise the existing adapter is told its data
			// changed.
			if (adapter == null) {
				handler.sendEmptyMessage(1);
			} else {
				adapter.notifyDataSetChanged();
			}
		};
	};
}
