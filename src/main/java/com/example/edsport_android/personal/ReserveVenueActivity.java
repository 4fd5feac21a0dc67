/*
 * Shows the user's booked venue orders in two pull-to-refresh lists: unpaid orders, sent as
 * orderType "0", and paid orders, sent as orderType "1". Both come from the same
 * "user/appUserGetOrderList.do" request, which carries the session id taken from the launching
 * intent. onResume starts one AsyncTask per list. Each task clears its list, posts the request off
 * the UI thread, parses "args.venueOrderLists" into VenueOrder rows, and sends the handler a
 * message so that it binds a new adapter. The notpay/havepay buttons flip the pay flag and swap
 * which list is visible, and pull-to-refresh reloads only the list chosen when the pull starts.
 */
package com.example.edsport_android.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.adapter.ShowSelfMyVenueOderListAdapter;
import com.example.edsport_android.adapter.ShowSelfMyVenuePayListAdapter;
import com.example.edsport_android.model.VenueOrder;
import com.example.edsport_android.override.OnRefreshListenerT;
import com.example.edsport_android.override.RefreshListView;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/*-----------------------个人预定场地展示界面--------------------*/

public class ReserveVenueActivity extends Activity implements OnRefreshListenerT{
	/**
	 * Set to the current instance in onCreate and cleared when that instance is destroyed.
	 */
	public static ReserveVenueActivity reservevenueactivity=null;
	
	private RefreshListView lv_showmyoderlist,lv_showmypaylist;//用来展示个人预定场地待支付和已支付

	/**
	 * Read from the intent in onResume before either load task starts, because every
	 * doInBackground sends it as the "usersessionId" parameter.
	 */
	private String usersessionId;
	/**
	 * Unpaid rows and paid rows. Each is cleared in an onPreExecute and filled in an
	 * onPostExecute, so both changes happen on the UI thread.
	 */
	private List<VenueOrder> list_venueoderInfo,list_venuepayInfo;
	

	/**
	 * Null until the handler first receives message 1; each later message 1 replaces it with a new
	 * adapter over the same list.
	 */
	private ShowSelfMyVenueOderListAdapter adapter;//适配器，用来加载数据进listview
	/**
	 * Null until the first message 2; each later message 2 replaces it in the same way.
	 */
	private ShowSelfMyVenuePayListAdapter adapterpay;//待支付，已支付ListAdapter
	

	private Button btn_notpay,btn_havepaid;
	
	private int currentPage = 1;
	
	/**
	 * false selects the unpaid list, true the paid list; pull-to-refresh and load-more read it to
	 * choose which list to act on.
	 */
	private Boolean pay = false;//用来切换数据（待支付或者已支付）
	
	/**
	 * Shown by the unpaid load task and by pull-to-refresh, and dismissed in their onPostExecute;
	 * the paid load task never shows it.
	 */
	private ProgressDialog _pd;
	
	
	/**
	 * Message 1 binds the unpaid list to a new adapter and message 2 binds the paid list; any
	 * other value is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				adapter = new ShowSelfMyVenueOderListAdapter(ReserveVenueActivity.this,list_venueoderInfo,usersessionId);	
				lv_showmyoderlist.setAdapter(adapter);//将数据传到待支付列表
			}
			if(msg.what==2){
				adapterpay = new ShowSelfMyVenuePayListAdapter(ReserveVenueActivity.this,list_venuepayInfo);
				lv_showmypaylist.setAdapter(adapterpay);
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_venue);
		reservevenueactivity=this;
		
		_pd = new ProgressDialog(this);
        _pd.setMessage("Loading...");
        // Touches outside the dialog do not close it, so it stays up until an onPostExecute
        // dismisses it.
        _pd.setCanceledOnTouchOutside(false);
        
		btn_notpay=(Button)findViewById(R.id.btn_notpay);
		btn_havepaid=(Button)findViewById(R.id.btn_havepaid);
		
		list_venueoderInfo=new ArrayList<VenueOrder>();
		list_venuepayInfo=new ArrayList<VenueOrder>();
		
		lv_showmyoderlist=(RefreshListView)findViewById(R.id.lv_showmyoderlist);
		lv_showmypaylist=(RefreshListView)findViewById(R.id.lv_showmypaylist);

		// The activity is the single listener for both lists, so its callbacks rely on the pay
		// flag to know which list raised them.
		lv_showmyoderlist.setOnRefreshListener(this);
		lv_showmypaylist.setOnRefreshListener(this);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-read on every resume so that the tasks started just below send the current intent's
		// session id.
		usersessionId=getIntent().getStringExtra("usersessionId");
		
		// Each resume reloads both lists independently; each task clears and refills only its own
		// list, and they may finish in either order.
		appUserGetOrderListTask task = new appUserGetOrderListTask();
		task.execute();
		
		appUserGetPayListTask taskpay = new appUserGetPayListTask();
		taskpay.execute();
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (reservevenueactivity == this) {
			reservevenueactivity = null;
		}
	}
	
	/********************************************************************************************************************
	 * 函数名称：notpay
	 * 功能: 切换到待支付列表
	 *******************************************************************************************************************/
	public void notpay(View v) {
		// Only visibility and button styling change here; no request is made, so the unpaid list
		// shows whatever its last load left.
		pay=false;
		 lv_showmyoderlist.setVisibility(View.VISIBLE);
		 lv_showmypaylist.setVisibility(View.GONE);

		// The chosen button gets the pay_select background with the dark text colour, and the
		// other gets the pay_noselect pair; havepay applies the same styling the other way round.
		btn_notpay.setBackgroundResource(R.color.pay_select);
        btn_notpay.setTextColor(0xff454545);
        
		btn_havepaid.setBackgroundResource(R.color.pay_noselect);
		btn_havepaid.setTextColor(0xfffa3649);
		
	}
	
	/********************************************************************************************************************
	 * 函数名称：havepay
	 * 功能: 切换到已支付列表
	 *******************************************************************************************************************/
	public void havepay(View v) {
		// Mirror of notpay: the paid list becomes visible and the unpaid list is hidden, with no
		// reload.
		pay=true;
		 lv_showmyoderlist.setVisibility(View.GONE);
		 lv_showmypaylist.setVisibility(View.VISIBLE);
		 
		btn_havepaid.setBackgroundResource(R.color.pay_select);
		btn_havepaid.setTextColor(0xff454545);
		
		btn_notpay.setBackgroundResource(R.color.pay_noselect);
		btn_notpay.setTextColor(0xfffa3649);	
	}
	
	/********************************************************************************************************************
	 * 函数名称：back
	 * 功能: 返回按钮监听函数
	 *******************************************************************************************************************/
		public void back(View v){
			finish();
		}
		
		@Override
	     public boolean onKeyDown(int keyCode, KeyEvent event){
	    	 // Back finishes the activity; false is returned for every key, so no key press is
	    	 // reported as handled here.
	    	 if(keyCode == KeyEvent.KEYCODE_BACK){
	    		 finish();// finish掉该Activity
	    	 }
			return false;
	    	 
	     }
		
		

		/********************************************************************************************************************
		 * 函数名称：onDownPullRefresh,onLoadingMore
		 * 功能: 处理下拉框中需要用到的方法。
		 *******************************************************************************************************************/
	public void onDownPullRefresh() {
			// The tab is read once, so a switch while the request runs leaves this refresh on its tab.
			final boolean paid = pay;
			 // The task's three steps run in the order onPreExecute, doInBackground,
			 // onPostExecute, so the list is already empty before the request is posted.
			 AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

			    /* 给服务器发送参数 */
			    @Override
			    protected String doInBackground(Void... arg0) {
			    	  
			    	   Map<String,String> map = new HashMap<String,String>();
			    		String result = null;
			    		map.put("usersessionId", usersessionId);
			    		// Same codes as the load tasks: "0" requests unpaid orders and "1"
			    		// requests paid orders.
			    		if (paid==false) {
							map.put("orderType", "0");
						}else{
							map.put("orderType", "1");
						}
			    		try {
			    			// Any exception is only printed; result stays null, and onPostExecute
			    			// then reports a lost connection.
			    			result = HttpUtils_2.doPost("user/appUserGetOrderList.do",map);
			    		} catch (Exception e) {
			    			e.printStackTrace();
			    		}
			    	
					return result;
			    	
			    }

			    /* 在doInBackground后执行，处理服务器返回的结果 */
			    @Override
			    protected void onPostExecute(String result) {
			        super.onPostExecute(result);
			        // Dismissed before the result is examined, so the dialog closes on success, on
			        // a server error and on no answer.
			        _pd.dismiss();
			       
					// A null or empty body counts as no answer; both end in the centred connection
					// toast.
					if (result != null && !result.equals("")) {//解析json串
						JsonUtiImp json = new JsonUtiImp();
						JSONObject jsonobj = json.returnvalue(result);
						String type = jsonobj.getString("type");
						String content = jsonobj.getString("content");
						if (type.equals("success")) {
							JSONObject args = jsonobj.getJSONObject("args");
							JSONArray venueOrderLists = args.getJSONArray("venueOrderLists");
							
							// Each array element becomes one VenueOrder. For example, an element
							// whose "spaceNameAndScheduleName" holds 2 strings yields a String[2]
							// with them in the same order, and an empty array yields a String[0].
							for(int i=0;i<venueOrderLists.size();i++){
								VenueOrder venueorder=new VenueOrder();
								JSONObject innerObject1 = venueOrderLists.getJSONObject(i);
								
								JSONArray spaceNameAndScheduleNameJSON = innerObject1.getJSONArray("spaceNameAndScheduleName");
								
								String[] spaceNameAndScheduleName = new String[spaceNameAndScheduleNameJSON.size()];
								for(int j = 0;j<spaceNameAndScheduleNameJSON.size();j++){
									spaceNameAndScheduleName[j] = spaceNameAndScheduleNameJSON.getString(j);
								}
								venueorder.setSpaceNameAndScheduleName(spaceNameAndScheduleName);
								
								venueorder.setVenueName(innerObject1.getString("venueName"));
								venueorder.setSportType(innerObject1.getString("sportType"));
								venueorder.setOrderDate(innerObject1.getString("orderDate"));
								venueorder.setOrderId(innerObject1.getString("orderId"));
								venueorder.setVenueAddress(innerObject1.getString("venueAddress"));
								venueorder.setSportIcon(innerObject1.getString("sportIcon"));
								venueorder.setOrderInfoId(innerObject1.getString("orderInfoId"));
								venueorder.setOrderPrice(innerObject1.getString("orderPrice"));
								
								// Rows go to the list of the tab captured when the pull began,
								// matching the list cleared in onPreExecute.
								if (paid==false) {
									list_venueoderInfo.add(venueorder);
								}else{
									list_venuepayInfo.add(venueorder);
								}
							}
						}
						else {
							// A type other than "success" shows the server's content text, and the
							// list stays as cleared.
							Toast.makeText(ReserveVenueActivity.this, content, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast toast = Toast.makeText(ReserveVenueActivity.this, "服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
						//设置toast在正中间
						toast.setGravity(Gravity.CENTER, 0, 0);
						// The toast's view is treated as a LinearLayout, and an ImageView with no
						// image set is inserted at index 0, ahead of the text.
						LinearLayout toastView = (LinearLayout) toast.getView();
						ImageView imageCodeProject = new ImageView(ReserveVenueActivity.this);
						toastView.addView(imageCodeProject, 0);
						toast.show();
					}
					// Whatever the answer, the tab's list was refilled or left cleared: the handler
					// binds it to a new adapter (the first load may never have made one), and the
					// header is hidden.
					if (paid==false) {
						handler.sendEmptyMessage(1);//回调函数更新
						lv_showmyoderlist.hideHeaderView();// 通知加载完成以后隐藏头布局文件
					}else{
						handler.sendEmptyMessage(2);//回调函数更新
						lv_showmypaylist.hideHeaderView();// 通知加载完成以后隐藏头布局文件
					}
			               
			    }
			    @Override
			    	protected void onPreExecute() {
			    		super.onPreExecute();
			    		// The list for the current tab is cleared on the UI thread before the
			    		// request starts, so the refreshed rows replace the old ones. Its list view is
			    		// told at once.
			    		_pd.show();
			    		if (paid==false) {
			    			list_venueoderInfo.clear();
			    			if (adapter != null) {
			    				adapter.notifyDataSetChanged();
			    			}
						}else{
							list_venuepayInfo.clear();
							if (adapterpay != null) {
								adapterpay.notifyDataSetChanged();
							}
						}
			    		
			    	}
			};
			asyncTask.execute();
		}

		/**
		 * No further page is requested; the footer of the visible list is hidden at once, which
		 * ends every load-more immediately.
		 */
		public void onLoadingMore() {
			if (pay==false) {
				lv_showmyoderlist.hideFooterView();
			}else{
				lv_showmypaylist.hideFooterView();
			}
			
		}
		
		
		/**
		 * Initial load of the unpaid list, started from onResume. Its onPostExecute runs on the UI
		 * thread, so it can touch the list, the dialog and the toasts directly.
		 */
		public class appUserGetOrderListTask extends AsyncTask<String, Void, String>{
	    	protected void onPreExecute() {
	    		super.onPreExecute();
	    		_pd.show();
	    		// The existing adapter, if any, is notified right after the clear, so its list
	    		// view stops showing rows that are no longer in the list.
	    		list_venueoderInfo.clear();
	    		if (adapter != null) {
	    			adapter.notifyDataSetChanged();
	    		}
	    	}
	    	@Override
			protected String doInBackground(String... params) {
	    		Map<String,String> map = new HashMap<String,String>();
	    		String result = null;
	    		map.put("usersessionId", usersessionId);
	    		// Fixed to "0", so this task only ever fills the unpaid list.
	    		map.put("orderType", "0");
	    		try {
	    			result = HttpUtils_2.doPost("user/appUserGetOrderList.do",map);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
				return result;
			}
	    	@Override
	    	protected void onPostExecute(String result){
	    		super.onPostExecute(result);
	    		// Dismissed before the result is examined, whatever the outcome.
	    		_pd.dismiss();
	    		// Null or empty means the request threw or returned nothing.
	    		if (result != null && !result.equals("")) {
					JsonUtiImp json = new JsonUtiImp();
					JSONObject jsonobj = json.returnvalue(result);
					String type = jsonobj.getString("type");
					String content = jsonobj.getString("content");
					
					
					if (type.equals("success")) {
					
					JSONObject args = jsonobj.getJSONObject("args");
					JSONArray venueOrderLists = args.getJSONArray("venueOrderLists");
					
					// Same per-element parsing as pull-to-refresh; rows are appended to the unpaid
					// list in array order.
					for(int i=0;i<venueOrderLists.size();i++){
						VenueOrder venueorder=new VenueOrder();
						JSONObject innerObject1 = venueOrderLists.getJSONObject(i);
						
						JSONArray spaceNameAndScheduleNameJSON = innerObject1.getJSONArray("spaceNameAndScheduleName");
						
						String[] spaceNameAndScheduleName = new String[spaceNameAndScheduleNameJSON.size()];
						for(int j = 0;j<spaceNameAndScheduleNameJSON.size();j++){
							spaceNameAndScheduleName[j] = spaceNameAndScheduleNameJSON.getString(j);
						}
						venueorder.setSpaceNameAndScheduleName(spaceNameAndScheduleName);
						
						venueorder.setVenueName(innerObject1.getString("venueName"));
						venueorder.setSportType(innerObject1.getString("sportType"));
						venueorder.setOrderDate(innerObject1.getString("orderDate"));
						venueorder.setOrderId(innerObject1.getString("orderId"));
						venueorder.setVenueAddress(innerObject1.getString("venueAddress"));
						venueorder.setSportIcon(innerObject1.getString("sportIcon"));
						venueorder.setOrderInfoId(innerObject1.getString("orderInfoId"));
						venueorder.setOrderPrice(innerObject1.getString("orderPrice"));
						

						
						list_venueoderInfo.add(venueorder);
						
					}
				
					// Sent only on success. On a server error or no answer the old adapter, if
					// any, keeps showing the cleared list; on a first load no adapter exists yet.
					handler.sendEmptyMessage(1);
					}
				
					else {
				
						// Shows the server's content message when type is not "success".
						Toast.makeText(ReserveVenueActivity.this, content, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Same centred connection toast as pull-to-refresh. Both tasks start on
					// resume, so a lost connection produces two toasts.
					Toast toast = Toast.makeText(ReserveVenueActivity.this, "服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
					//设置toast在正中间
					toast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(ReserveVenueActivity.this);
					toastView.addView(imageCodeProject, 0);
					toast.show();
			}
	    }
		}
		
		/**
		 * Initial load of the paid list. It runs alongside the unpaid task and does not use the
		 * progress dialog, so the dialog reflects only the unpaid request.
		 */
		public class appUserGetPayListTask extends AsyncTask<String, Void, String>{
	    	protected void onPreExecute() {
	    		super.onPreExecute();
	    		// Cleared and the adapter notified before the request, as in the unpaid task.
	    		list_venuepayInfo.clear();
	    		if (adapterpay != null) {
	    			adapterpay.notifyDataSetChanged();
	    		}
	    	}
	    	@Override
			protected String doInBackground(String... params) {
	    		Map<String,String> map = new HashMap<String,String>();
	    		String result = null;
	    		map.put("usersessionId", usersessionId);
	    		// Fixed to "1", so this task only ever fills the paid list.
	    		map.put("orderType", "1");
	    		try {
	    			result = HttpUtils_2.doPost("user/appUserGetOrderList.do",map);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
				return result;
			}
	    	@Override
	    	protected void onPostExecute(String result){
	    		super.onPostExecute(result);
	    		
	    		// Null or empty means the request threw or returned nothing; no dialog needs
	    		// dismissing here.
	    		if (result != null && !result.equals("")) {
					JsonUtiImp json = new JsonUtiImp();
					JSONObject jsonobj = json.returnvalue(result);
					String type = jsonobj.getString("type");
					String content = jsonobj.getString("content");
					
					
					if (type.equals("success")) {
					
					JSONObject args = jsonobj.getJSONObject("args");
					JSONArray venueOrderLists = args.getJSONArray("venueOrderLists");
					
					// Rows are parsed field for field as in the unpaid task and appended to the
					// paid list.
					for(int i=0;i<venueOrderLists.size();i++){
						VenueOrder venueorder=new VenueOrder();
						JSONObject innerObject1 = venueOrderLists.getJSONObject(i);
						
						JSONArray spaceNameAndScheduleNameJSON = innerObject1.getJSONArray("spaceNameAndScheduleName");
						
						String[] spaceNameAndScheduleName = new String[spaceNameAndScheduleNameJSON.size()];
						for(int j = 0;j<spaceNameAndScheduleNameJSON.size();j++){
							spaceNameAndScheduleName[j] = spaceNameAndScheduleNameJSON.getString(j);
						}
						venueorder.setSpaceNameAndScheduleName(spaceNameAndScheduleName);
						
						venueorder.setVenueName(innerObject1.getString("venueName"));
						venueorder.setSportType(innerObject1.getString("sportType"));
						venueorder.setOrderDate(innerObject1.getString("orderDate"));
						venueorder.setOrderId(innerObject1.getString("orderId"));
						venueorder.setVenueAddress(innerObject1.getString("venueAddress"));
						venueorder.setSportIcon(innerObject1.getString("sportIcon"));
						venueorder.setOrderInfoId(innerObject1.getString("orderInfoId"));
						venueorder.setOrderPrice(innerObject1.getString("orderPrice"));
						
						list_venuepayInfo.add(venueorder);

						
					}
				
					// Sent only on success, so the paid adapter is created or replaced only after
					// a successful answer.
					handler.sendEmptyMessage(2);
					}
				
					else {
				
						// A non-success answer shows the server's content text and leaves the paid
						// list empty.
						Toast.makeText(ReserveVenueActivity.this, content, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Centred connection toast for this task's own failed request.
					Toast toast = Toast.makeText(ReserveVenueActivity.this, "服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG);
					//设置toast在正中间
					toast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(ReserveVenueActivity.this);
					toastView.addView(imageCodeProject, 0);
					toast.show();
			}
	    }
		}
}
