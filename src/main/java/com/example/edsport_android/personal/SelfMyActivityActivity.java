/*
 * Shows the user's activities as a paged list fetched from user/appShowActivityInfo.do, with
 * pull-to-refresh and load-more driven by AutoListView callbacks. Three AsyncTasks post the page
 * number and usersessionId. The first-load task fills list_activityInfo directly, while the
 * refresh and load-more tasks fill their own buffer lists and pass them to listhandler, which
 * replaces or appends to list_activityInfo on the main thread. The adapter wraps
 * list_activityInfo, so every visible change goes through that one list followed by
 * notifyDataSetChanged. currentPage is shared by all three tasks: first load and refresh reset it
 * to 1, and load-more advances it.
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
import com.example.edsport_android.adapter.ShowSelfMyActivityAdapter;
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

/**
 * Registers itself as both listeners in onCreate, so onRefresh and onLoad below are the entry
 * points for pull-down and for reaching the end of the list.
 */
public class SelfMyActivityActivity extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private AutoListView lv_showmyactivity;
	private ShowSelfMyActivityAdapter adapter;
	
	private ProgressDialog _pd;
	/**
	 * Re-read from the launching Intent on every onResume, before the first-load task starts, and
	 * then sent with every request and passed on to the detail screen.
	 */
	private String usersessionId; // 用户身份id  在接口请求时
	/**
	 * Page number sent with each request. It is written in doInBackground on the task's worker
	 * thread, and stepped back in a load-more task's onPostExecute on the main thread when that
	 * load fails.
	 */
	private int currentPage = 1; // 当前页

	/**
	 * Backing list of the adapter and the only list the screen shows.
	 */
	private List<ActivityInfo> list_activityInfo = new ArrayList<ActivityInfo>(); // 普通列表返回
	/**
	 * Scratch buffer for one load-more page. It is cleared in onPreExecute and handed by reference
	 * to listhandler, which copies its items into list_activityInfo.
	 */
	private List<ActivityInfo> list_activityInfoloadmore = new ArrayList<ActivityInfo>(); // 点击加载更多返回	
	/**
	 * Scratch buffer for one refreshed page, used the same way as the load-more buffer but with
	 * listhandler replacing the shown rows.
	 */
	private List<ActivityInfo> list_activityInforef = new ArrayList<ActivityInfo>(); // 下拉刷新返回
	
	/**
	 * Used only by the first-load task, after that task has already appended its rows to
	 * list_activityInfo. It attaches the adapter and reports the size of the whole list. The
	 * message's what value is not read.
	 */
	private Handler handler = new Handler() {// 显示列表
		public void handleMessage(Message msg) {
			lv_showmyactivity.setAdapter(adapter);  // 显示列表	
			lv_showmyactivity.setResultSize(list_activityInfo.size());  // 返回结果
			adapter.notifyDataSetChanged();	 // 数据绑定			
		};
	};
	
	/**
	 * Takes a filled buffer from the refresh task (what 0) or the load-more task (what 1). A
	 * refresh replaces the shown rows and a load-more appends them; for example, 10 shown rows
	 * plus a 10-row page gives 20.
	 */
	private Handler listhandler = new Handler() {
		public void handleMessage(Message msg) {
			// The cast holds because both senders put a List<ActivityInfo> in obj.
			List<ActivityInfo> result = (List<ActivityInfo>) msg.obj;

			switch (msg.what) {
			case 0: // 刷新
				lv_showmyactivity.onRefreshComplete(); // 刷新完成
				list_activityInfo.clear(); // 清除原数据
				list_activityInfo.addAll(result); // 添加新数据
				break;
			case 1: // 加载
				lv_showmyactivity.onLoadComplete(); // 加载完成
				list_activityInfo.addAll(result); // 添加数据		
				break;
			default:
				break;
			}
			// Unlike handler, this reports the size of this batch rather than of the full list: in
			// the example above it passes 10, not 20.
			lv_showmyactivity.setResultSize(result.size()); // 返回结果
			// A first load that failed never attached the adapter.
			if (lv_showmyactivity.getAdapter() == null) {
				lv_showmyactivity.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged(); // 数据绑定    	
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_my_activity);

		// One dialog is shared by all three tasks. Each task shows it in onPreExecute and
		// dismisses it in onPostExecute.
		_pd = new ProgressDialog( SelfMyActivityActivity.this); // 创建一个加载进度条
		_pd.setMessage("Loding......"); // 载入进度条的信息
		_pd.setCanceledOnTouchOutside(false); // 不允许通过触摸屏幕使其消失
		
		lv_showmyactivity = (AutoListView) findViewById(R.id.lv_showmyactivity); 
		// The adapter holds list_activityInfo itself, so the tasks and handlers change that list
		// in place and never replace it.
		adapter = new ShowSelfMyActivityAdapter(this, list_activityInfo); 
		
		// 设置下拉刷新监听  
		lv_showmyactivity.setOnRefreshListener(this);  
		// 设置加载更多监听  
		lv_showmyactivity.setOnLoadListener(this);  
	
		lv_showmyactivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelfMyActivityActivity.this, SportDetailActivity.class);
				// List positions are offset by one from list_activityInfo: clicking position 3
				// opens the item at index 2.
				intent.putExtra("activityId", list_activityInfo.get(position-1).getActivityId()); 	
				intent.putExtra("usersessionId",usersessionId);
				startActivity(intent);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		
		// Reading the extra here, then reloading, means each return to this screen (for example
		// from CreatMyactActivity or SportDetailActivity) fetches page 1 again.
		usersessionId = getIntent().getStringExtra("usersessionId");
		
		
		// An AsyncTask instance can run only once, so each resume creates a new one.
		appShowActivityInfoTask task = new appShowActivityInfoTask();
		task.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}
	
	// 创建活动
	public void creatActivity(View V){
		// Starts the create screen with no extras; the list reloads through onResume when the user
		// comes back.
		Intent intent = new Intent(SelfMyActivityActivity.this, CreatMyactActivity.class);
		startActivity(intent);
		
	}
	
	// 返回上个页面
	public void back(View V){
		finish();
	}
	
	// 按下返回键时关闭当前页面
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		 // Returns false for every key, so no key press is marked as handled here, the back key
		 // included.
		 if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
		 }
		return false;
	}

	@Override
	public void onLoad() {
		// A new task is created for each call because an AsyncTask can run only once.
		loadmoreappShowActivityInfoTask task = new loadmoreappShowActivityInfoTask();
		task.execute();
	}

	@Override
	public void onRefresh() {
		refappShowActivityInfoTask task = new refappShowActivityInfoTask();
		task.execute();		
	}
	
	// 请求普通列表
	public class appShowActivityInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			
			Map<String, String> map = new HashMap<String, String>();

			String url = "user/appShowActivityInfo.do"; 
			String result = null;
			// Resetting paging here means a later load-more asks for page 2.
			currentPage = 1;
		
			// 添加键值对
			map.put("currentPage", String.valueOf(currentPage));  
			map.put("usersessionId", usersessionId);
			
			
			// 将map中的参数传递给服务器，并返回json数据
			try {
				result = HttpUtils_2.doPost(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return result;
		}

		@Override
		protected void onPostExecute(String result) {	
			super.onPostExecute(result);
			_pd.dismiss();	
			
			// A null result comes from doPost returning null or throwing (the exception is only
			// printed). An empty string is treated the same way, and both show the connection-lost
			// toast.
			if (result != null && !result.equals("")) {	
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);  // 将json数据传递给解析器，返回解析器中jsonobj对象
				String type = jsonobj.getString("type");  
				String content = jsonobj.getString("content"); 

				// 若请求成功
				if (type.equals("success")) {
					
					JSONObject args = jsonobj.getJSONObject("args");
					JSONArray activityInfoList = args.getJSONArray("activityInfoList");

					// Each entry of activityInfoList becomes one ActivityInfo appended to
					// list_activityInfo. Because onPreExecute emptied that list, it ends up
					// holding exactly this page.
					for(int i = 0; i < activityInfoList.size(); i++){
						// 定义一个 ActivityInfo 对象
						ActivityInfo activityinfo = new ActivityInfo();
						JSONObject innerObject1 = activityInfoList.getJSONObject(i);


						// 将json数据封装进 ActivityInfo 类中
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
					
					// The rows are already in list_activityInfo, so this message only hands the
					// adapter binding over to handler.
					handler.sendEmptyMessage(1); // 遍历结束后发送空消息	

				} else { // 请求失败
					// 弹出提示框
					Toast.makeText(SelfMyActivityActivity.this, content, Toast.LENGTH_SHORT)
							.show();
				}
			} else { // 请求失败
				Toast toast = Toast.makeText(SelfMyActivityActivity.this, "服务地址失去连接，请检查服务器。",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The toast's default view is cast to LinearLayout, and an ImageView with no image
				// set is inserted ahead of the text.
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(SelfMyActivityActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown before the request so it covers the whole network call.
			_pd.show(); // 显示进度条
			// The full list is emptied before the request starts, and the list view told. A failed
			// request then leaves the list empty instead of showing stale rows.
			list_activityInfo.clear(); // 清空列表  使用户在点击刷新后得到更新的数据
			adapter.notifyDataSetChanged();
			
		}
	}
	
	
	// 请求加载更多
	public class loadmoreappShowActivityInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			
			Map<String, String> map = new HashMap<String, String>();

			String url = "user/appShowActivityInfo.do"; 
			String result = null;
			// Each load-more asks for the next page: after the first list or a refresh (page 1),
			// two loads request pages 2 and 3. A failed request steps it back in onPostExecute.
			currentPage +=1;
		
			// 添加键值对
			map.put("currentPage", String.valueOf(currentPage));  
			map.put("usersessionId", usersessionId);		
			
			// 将map中的参数传递给服务器，并返回json数据
			try {
				result = HttpUtils_2.doPost(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return result;
		}

		@Override
		protected void onPostExecute(String result) {	
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes on success and on
			// failure alike.
			_pd.dismiss();	
			
			if (result != null && !result.equals("")) {	
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);  // 将json数据传递给解析器，返回解析器中jsonobj对象
				String type = jsonobj.getString("type");  
				String content = jsonobj.getString("content"); 

				
				if (type.equals("success")) { // 若请求成功
					
					JSONObject args = jsonobj.getJSONObject("args");
					JSONArray activityInfoList = args.getJSONArray("activityInfoList"); // 获取JSON数组

					for(int i = 0; i < activityInfoList.size(); i++){
						
						// 定义一个 ActivityInfo 对象
						ActivityInfo activityinfo = new ActivityInfo();
						JSONObject innerObject1 = activityInfoList.getJSONObject(i);
						
						
						// 将json数据封装进 ActivityInfo 类中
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
						
						// Page rows go into the buffer and not into the shown list; listhandler
						// appends them later.
						list_activityInfoloadmore.add(activityinfo);	
					}
					
					Message msg = listhandler.obtainMessage();
					msg.what = 1; // 加载
					msg.obj = list_activityInfoloadmore;
					// The buffer object itself is sent, so it must not be cleared until
					// listhandler has copied it. The next onPreExecute clears it only after that
					// copy.
					listhandler.sendMessage(msg);

				} else { // 请求失败
					// This undoes the increment from doInBackground, so the next load-more asks
					// for the same page again. It also ends the list view's loading state, which
					// listhandler would otherwise end.
					currentPage -= 1;
					lv_showmyactivity.onLoadComplete();
					// 弹出提示框
					Toast.makeText(SelfMyActivityActivity.this, content, Toast.LENGTH_SHORT)
							.show();
				}
			} else { // 请求失败
				// This is the same rollback as above for a missing or empty response: for example,
				// a failed request for page 3 leaves currentPage at 2.
				currentPage -= 1;
				lv_showmyactivity.onLoadComplete();
				Toast toast = Toast.makeText(SelfMyActivityActivity.this, "服务地址失去连接，请检查服务器。",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(SelfMyActivityActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show(); // 显示进度条
			// The buffer is emptied so it holds only this page. Earlier pages stay visible because
			// listhandler already copied them into list_activityInfo.
			list_activityInfoloadmore.clear(); // 清空列表  使用户在点击刷新后得到更新的数据
			
		}
	}
	
	
	// 请求下拉刷新
	public class refappShowActivityInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			
			Map<String, String> map = new HashMap<String, String>();

			String url = "user/appShowActivityInfo.do"; 
			String result = null;
			// Paging starts over, so after a refresh the next load-more asks for page 2.
			currentPage = 1;
		
			// 添加键值对
			map.put("currentPage", String.valueOf(currentPage));  
			map.put("usersessionId", usersessionId);
			
			// 将map中的参数传递给服务器，并返回json数据
			try {
				result = HttpUtils_2.doPost(url, map);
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
				JSONObject jsonobj = json.returnvalue(result);  // 将json数据传递给解析器，返回解析器中jsonobj对象
				String type = jsonobj.getString("type");  
				String content = jsonobj.getString("content"); 

				// 若请求成功
				if (type.equals("success")) {
					
					
					JSONObject args = jsonobj.getJSONObject("args");
					JSONArray activityInfoList = args.getJSONArray("activityInfoList");

					for(int i = 0; i < activityInfoList.size(); i++){
						
						// 定义一个 ActivityInfo 对象
						ActivityInfo activityinfo = new ActivityInfo();
						JSONObject innerObject1 = activityInfoList.getJSONObject(i);
						
						
						// 将json数据封装进 ActivityInfo 类中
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
						
						
						// Rows collect in the refresh buffer. list_activityInfo keeps showing the
						// old rows until listhandler clears and refills it.
						list_activityInforef.add(activityinfo);	
					}
					
					Message msg = listhandler.obtainMessage();
					// With what 0, listhandler clears list_activityInfo before copying, so the
					// shown list becomes exactly the returned page.
					msg.what = 0; // 刷新
					msg.obj = list_activityInforef;
					listhandler.sendMessage(msg);

				} else { // 请求失败
					// On failure the old rows stay on screen and currentPage stays at 1; only the
					// list view's refresh state is ended.
					lv_showmyactivity.onRefreshComplete();
					// 弹出提示框
					Toast.makeText(SelfMyActivityActivity.this, content, Toast.LENGTH_SHORT)
							.show();
				}
			} else { // 请求失败
				// This ends the refresh state for a missing or empty response too, so the
				// pull-down indicator does not stay open.
				lv_showmyactivity.onRefreshComplete();
				Toast toast = Toast.makeText(SelfMyActivityActivity.this, "服务地址失去连接，请检查服务器。",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(SelfMyActivityActivity.this);
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show(); // 显示进度条
			// The buffer is cleared so it holds only this refresh's rows when it reaches
			// listhandler.
			list_activityInforef.clear(); // 清空列表  使用户在点击刷新后得到更新的数据
			
		}
	}
}
