/*
 * Loads and shows the details of one sport activity. onCreate binds the views and builds the image
 * options. Each onResume reads activityId and usersessionId from the launching intent and starts
 * appGetActivityInfoTask, which posts them to "appGetActivityInfo.do" off the main thread.
 * onPostExecute parses the JSON reply into list_activity and list_activityuser, stores
 * promoterFlag and applyFlag, then sends message 0 to handler, which fills the views from the
 * first activity. The button handlers pass the stored ids and user list to other screens, so what
 * they send depends on the last completed load.
 */
package com.example.edsport_android.homepage;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.adapter.AnimateFirstDisplayListener;
import com.example.edsport_android.model.ActivityInfo;
import com.example.edsport_android.model.ActivityUser;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SportDetailActivity extends Activity {
	private TextView tv_sportname;//运动名称
	private TextView tv_deatailsportaddress;//地点
	private TextView tv_deatailsporttime;//时间
	private TextView tv_deatailsporttype;//类型
	private Button btn_applysport;//申请
	private TextView tv_number;//人数
	private TextView tv_activityDesc;//活动详情
	private ImageView iv_sportdetailtop;
	private String activityId;//活动id
	private String usersessionId;//登陆号
	private String promoterFlag;//发起人标志  1为该用户是活动发起人
	/**
	 * Holds at most one entry after a load, because the reply carries one activityInfo object;
	 * handler reads only index 0.
	 */
	private List<ActivityInfo>list_activity=new ArrayList<ActivityInfo>();
	private List<ActivityUser>list_activityuser=new ArrayList<ActivityUser>();//活动参加人列表
	DisplayImageOptions options; 
	protected ImageLoader imageLoader;
	/**
	 * Stays null until the first successful load; handler enables the button only when it equals
	 * "1".
	 */
	private String applyFlag;//申请参数
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. Message 0 is the only one sent, and the isEmpty check skips the update when the
     * reply's activityInfo was null.
     */
    private Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		if(msg.what==0&&!list_activity.isEmpty()){
    			tv_sportname.setText(list_activity.get(0).getActivityName());
    			tv_deatailsportaddress.setText(list_activity.get(0).getActivityAddress());
    			tv_deatailsporttime.setText(list_activity.get(0).getActivityStartDatetime());
    			tv_deatailsporttype.setText(list_activity.get(0).getActivityTypeName());
    			// The count text is the fixed prefix, then partAndMax exactly as the server sent
    			// it, then the fixed suffix.
    			tv_number.setText("..."+"已有"+list_activity.get(0).getPartAndMax()+"人参加");
    			tv_deatailsporttype.setText(list_activity.get(0).getActivityTypeName());
    			// Image display sits in its own try so an exception there does not stop the
    			// description and button from being set below.
    			try {
    				imageLoader.displayImage("http://media-bucket.example/"+list_activity.get(0).getPosterUrl(),iv_sportdetailtop, options, animateFirstListener);
			   } catch (Exception e1) {
				 e1.printStackTrace();
			   }
    			// Turns each escaped two-character backslash-n from the server into a real line
    			// break, so "a\\nb" shows as two lines.
    			tv_activityDesc.setText(list_activity.get(0).getActivityDesc().replace("\\n", "\n"));
    			// promoterFlag "1" picks the review label dealTypeName; any other value picks the
    			// apply label applyTypeName.
    			if(promoterFlag.equals("1")){//是活动发起人
    				btn_applysport.setText(list_activity.get(0).getDealTypeName());//审核活动
    			}else{
    				btn_applysport.setText(list_activity.get(0).getApplyTypeName());
    			}
    			if(applyFlag.equals("1")){//能申请
    				btn_applysport.setEnabled(true);
    			}else{
    				btn_applysport.setEnabled(false);
    			}
    		}
    	};
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_detail);
		tv_sportname=(TextView)findViewById(R.id.tv_sportname);
		tv_deatailsportaddress=(TextView)findViewById(R.id.tv_deatailsportaddress);
		tv_deatailsporttime=(TextView)findViewById(R.id.tv_deatailsporttime);
		tv_deatailsporttype=(TextView)findViewById(R.id.tv_deatailsporttype);
		btn_applysport=(Button)findViewById(R.id.btn_applysport);
		tv_number=(TextView)findViewById(R.id.tv_number);
		tv_activityDesc=(TextView)findViewById(R.id.tv_activityDesc);
		iv_sportdetailtop=(ImageView)findViewById(R.id.iv_sportdetailtop);
		imageLoader=ImageLoader.getInstance();
		// The same launcher icon is shown while loading, for an empty URI and on failure; bitmaps
		// are cached in memory and on disk, with corner radius 0.
		options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.ic_launcher)          
        .showImageForEmptyUri(R.drawable.ic_launcher) 
        .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true) 
        .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)) 
        .build();
	}
    protected void onResume(){
    	super.onResume();
		MobclickAgent.onResume(this);
		// The extras are read here rather than in onCreate, so every return to this screen fetches
		// the activity again with the current intent values.
		Intent intent=getIntent();
		activityId=intent.getStringExtra("activityId");
		usersessionId=intent.getStringExtra("usersessionId");
		appGetActivityInfoTask task=new appGetActivityInfoTask();
		task.execute();
    }
    protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	//申请活动or审核活动
	public void applySport(View v){
		// An empty usersessionId means no login, so only a toast is shown and no screen is opened.
		if(!usersessionId.equals("")){
			Intent intent =new Intent(SportDetailActivity.this,ApplyActivityActivity.class);
			intent.putExtra("usersessionId", usersessionId);
			intent.putExtra("activityId", activityId);
			startActivity(intent);
		}else{
			Toast.makeText(SportDetailActivity.this, "请登录账号",Toast.LENGTH_SHORT).show();
		}
	}
	//显示该活动申请者列表
	public void showApplyperson(View v){
		Intent intent=new Intent(SportDetailActivity.this,ActivityPersongActivity.class);
		// The list is passed through the Serializable cast, so ActivityUser must be serializable;
		// before any load it is sent empty.
		intent.putExtra("list_activityuser", (Serializable)list_activityuser);
		intent.putExtra("promoterFlag", promoterFlag);
		intent.putExtra("usersessionId", usersessionId);
		startActivity(intent);
	}
	//后退按钮
	public void back(View v){
		finish();
	}
	 /**
	  * Back closes the screen directly; the method returns false for every key, including back.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			}
			return false;
		}
    /**
     * As an inner class the task reads activityId and usersessionId from the activity when
     * doInBackground runs, not when it is created.
     */
    public class appGetActivityInfoTask extends AsyncTask<Void,Void,String>{
    	protected String doInBackground(Void... params) {
    		Map<String,String>map=new HashMap<String,String>();
    		map.put("activityId", activityId);
    		map.put("usersessionId",usersessionId);
    		String result=null;
    		try{
    			// Any exception leaves result null, which onPostExecute handles the same way as an
    			// empty reply.
    			result=HttpUtils_2.doPost("appGetActivityInfo.do",map );
    		}catch(Exception e){
                
    		}
			return result;
    		
		}
    	protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty result falls to the network-error toast at the end.
			if(result!=null&&!result.equals("")){//返回结果不为空
				JsonUtiImp json=new JsonUtiImp();
				JSONObject jsonobj=json.returnvalue(result);
	    		String type=jsonobj.getString("type");
	    		String content=jsonobj.getString("content");
				// Any type other than "success" shows the server's content text as a long toast
				// and leaves the lists untouched.
				if(type.equals("success")){
					// The lists are cleared here, when the answer comes, because onResume starts a
					// new task each time. Each answer then replaces the last, even when two loads
					// overlap, instead of appending a second copy of the activity and its users.
					list_activity.clear();
					list_activityuser.clear();
					JSONObject args=jsonobj.getJSONObject("args");
					JSONObject jsonobj1=args.getJSONObject("activityInfo");
					JSONArray activityUserList=args.getJSONArray("activityUserList");
					// A JSON null activityInfo is detected through its string form "null";
					// list_activity then stays empty, so handler changes no views.
					if(!(jsonobj1.toString().equals("null"))){
						 ActivityInfo activity=new ActivityInfo();
						 activity.setActivityAddress(jsonobj1.getString("activityAddress"));
						 activity.setPosterUrl(jsonobj1.getString("posterUrl"));
						 activity.setActivityName(jsonobj1.getString("activityName"));
						 activity.setActivityType(jsonobj1.getString("activityType"));
						 activity.setActivityTypeName(jsonobj1.getString("activityTypeName"));
						 activity.setApplyTypeName(jsonobj1.getString("applyTypeName"));
						 activity.setDealTypeName(jsonobj1.getString("dealTypeName"));
						 activity.setActivityStartDatetime(jsonobj1.getString("activityStartDatetime"));
						 activity.setActivityWeek(jsonobj1.getString("activityWeek"));
						 activity.setActivityAddress(jsonobj1.getString("activityAddress"));
						 activity.setActivityLongitudeLatitude(jsonobj1.getString("activityLongitudeLatitude"));
						 activity.setMaxActivityJoin(jsonobj1.getString("maxActivityJoin"));
						 activity.setActivityFee(jsonobj1.getString("activityFee"));
						 activity.setActivityDesc(jsonobj1.getString("activityDesc"));
						 activity.setUsersessionId(jsonobj1.getString("usersessionId"));
						 activity.setPartAndMax(jsonobj1.getString("partAndMax"));
						 list_activity.add(activity);
					}
					// Each array element becomes one ActivityUser, added in server order.
					if(!(activityUserList.isEmpty())){
						for(int j=0;j<activityUserList.size();j++){
							ActivityUser activityuser=new ActivityUser();
							JSONObject jsonobj2=activityUserList.getJSONObject(j);
							activityuser.setActivityUserId(jsonobj2.getString("activityUserId"));
							activityuser.setActivityId(jsonobj2.getString("activityId"));
							activityuser.setJoinUserId(jsonobj2.getString("joinUserId"));
							activityuser.setJoinUserPhone(jsonobj2.getString("joinUserPhone"));
							activityuser.setJoinUserName(jsonobj2.getString("joinUserName"));
							activityuser.setJoinUserGender(jsonobj2.getString("joinUserGender"));
							activityuser.setJoinUserImageUrl(jsonobj2.getString("joinUserImageUrl"));
							activityuser.setJoinUserIntruduce(jsonobj2.getString("joinUserIntruduce"));
							activityuser.setApplyTypeName(jsonobj2.getString("applyTypeName"));
							list_activityuser.add(activityuser);
						}
					}
					// The flags are stored before the message is sent, because handleMessage reads
					// both with equals.
					promoterFlag=args.getString("promoterFlag");
					applyFlag=args.getString("applyFlag");
					// The view update is queued and runs after onPostExecute returns, on the same
					// main thread.
					handler.sendEmptyMessage(0);
				}else{
					Toast.makeText(SportDetailActivity.this,content,Toast.LENGTH_LONG).show();
				}
			}else{
				// The network-error toast is centered on screen and shown long.
				Toast toast=Toast.makeText(SportDetailActivity.this,"请检查网络",Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastlayout=(LinearLayout)toast.getView();
				ImageView img=new ImageView(SportDetailActivity.this);
				toastlayout.addView(img);
				toast.show();
			}
		}
    	protected void onPreExecute() {
			super.onPreExecute();
		}
    	
    }
}
