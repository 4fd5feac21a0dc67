/*
 * Personal-center tab that shows the logged-in user's avatar and nickname and opens the account
 * pages. When the view is created, it builds the loading dialog, re-initializes the shared image
 * loader, and wires the click handlers. On each resume it reads the saved session id from the
 * "login" preferences. With no id, it shows the login prompt and clears canuse. With an id, and
 * only when the welcome page's static check succeeded, it runs appUserInfoQryTask. That task posts
 * the id, fills user from the reply, sets canuse, and sends message 0 to the handler, which draws
 * the avatar and name. The four entry rows open their pages only while canuse is true.
 */
package com.example.edsport_android.system;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.model.UserInfo;
import com.example.edsport_android.override.RoundImageView;
import com.example.edsport_android.personal.LoginActivity;
import com.example.edsport_android.personal.MyInformationActivity;
import com.example.edsport_android.personal.PersonalSetActivity;
import com.example.edsport_android.personal.ReserveVenueActivity;
import com.example.edsport_android.personal.SelfMyActivityActivity;
import com.example.edsport_android.personal.SelfMySportListActivity;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class SelfFragment extends Fragment{
	
	/**
	 * Shown by appUserInfoQryTask.onPreExecute and dismissed first thing in onPostExecute, so it
	 * covers the whole request.
	 */
	private ProgressDialog _pd;
	
	private String usersessionId;// 取sharepreference的session
	private SharedPreferences getloginPreferences;// 本地存的session
	private RoundImageView iv_selfhead;// 头像（圆形）
	private TextView tv_selftop;
	private LinearLayout ll_self_body;// 未登录模块背景
	private LinearLayout ll_my,ll_myvenuereserve,ll_myactivity,ll_mysportlist;// 个人信息,我的场馆...
	private TextView tv_selfname;// 个人昵称
	
	/**
	 * Set true only after a successful user-info reply and false on a failure reply or when no
	 * session is saved; a null or empty reply leaves the previous value.
	 */
	private Boolean canuse=false;//true为已登录，可进行请求;false为未登录，不进行请求
	
	/**
	 * Replaced in onCreateView by the singleton that initImageLoader returns; the handler uses it
	 * to load the avatar.
	 */
	protected ImageLoader imageLoader;
    DisplayImageOptions options;
    
    /**
     * Overwritten field by field on each successful fetch; MyInformationActivity receives it as a
     * Serializable extra.
     */
    public UserInfo user = new UserInfo();// 该页面的user
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_sys_self, container, false);
		_pd = new ProgressDialog(getActivity());
		_pd.setMessage("Loading...");
		_pd.setCanceledOnTouchOutside(false);
		

		// 获取控件
		iv_selfhead = (RoundImageView) layout.findViewById(R.id.iv_selfhead);
		tv_selftop = (TextView) layout.findViewById(R.id.tv_selftop);
		ll_self_body = (LinearLayout) layout.findViewById(R.id.ll_self_body);
		
		ll_my = (LinearLayout) layout.findViewById(R.id.ll_my);
		ll_myvenuereserve = (LinearLayout) layout.findViewById(R.id.ll_myvenuereserve);
		ll_myactivity = (LinearLayout) layout.findViewById(R.id.ll_myactivity);
		ll_mysportlist = (LinearLayout) layout.findViewById(R.id.ll_mysportlist);
		
		tv_selfname = (TextView) layout.findViewById(R.id.tv_selfname);
		//初始化universalimageviewloader
   	 	String dirName = "head";
   	 	// Runs every time the view is created, and each time it resets the shared loader with a
   	 	// disk cache in the "head" folder under the app cache.
   	 	imageLoader = initImageLoader(getActivity(),imageLoader,dirName);
		ImageView iv_set = (ImageView) layout.findViewById(R.id.iv_set);
		//设置
		
		iv_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PersonalSetActivity.class);// 跳转到系统设置页面
				startActivity(intent);
			}
		});
		//点击头像
		iv_selfhead.setOnClickListener(new OnClickListener() {
			// The avatar and name open the login page only while they are enabled; the handler
			// disables them once user info is shown, and onResume enables them again when no
			// session is saved.
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);// 跳转到登录页面
				startActivity(intent);
			}
		});
		
		//点击未登录
		tv_selfname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);// 跳转到登录页面
				startActivity(intent);
			}
		});
		
		//个人信息
		ll_my.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While canuse is false (logged out, or the last fetch failed), tapping the row
				// does nothing.
				if(canuse){
					Intent intent = new Intent(getActivity(), MyInformationActivity.class);// 跳转到我的个人信息页面
					Bundle bundle = new Bundle();
					// The user object travels in a Bundle, while the session id goes as a separate
					// string extra, so the next page can send its own requests.
					bundle.putSerializable("user", user);
					intent.putExtra("usersessionId", usersessionId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		//我的场馆
		ll_myvenuereserve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canuse){
					Intent intent = new Intent(getActivity(), ReserveVenueActivity.class);// 跳转到场馆预约页面
					intent.putExtra("usersessionId", usersessionId);
					startActivity(intent);
				}
			}
		});
		
		//我的活动
		ll_myactivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canuse){
					Intent intent = new Intent(getActivity(), SelfMyActivityActivity.class);// 跳转到活动页面
					intent.putExtra("usersessionId", usersessionId);
					startActivity(intent);
				}
			}
		});
		
		//我的体测
		ll_mysportlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canuse){
					Intent intent = new Intent(getActivity(), SelfMySportListActivity.class);// 跳转到体测列表页面
					intent.putExtra("usersessionId", usersessionId);
					startActivity(intent);
				}
			}
		});
		return layout;
	}
	
    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelfFragment"); 
		// 读取当前登录用户的sessionid
		getloginPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		// Read on every resume, so a login finished in LoginActivity is picked up when the user
		// comes back to this tab.
		usersessionId = getloginPreferences.getString("usersessionId", "");
		// An empty string is the default, and the welcome page also writes it, to mean "no
		// session".
		if (!usersessionId.equals("")) {// 模块可见
			// Static flag written by the welcome page's session check; if that check did not
			// succeed, no request is made and the view keeps whatever it showed before.
			if(Sys_WelcomePageActivity.canuse){
			appUserInfoQryTask appuserinfoqrytask = new appUserInfoQryTask();
			appuserinfoqrytask.execute();
			}
		} else {//需要登陆
			// Logged-out state: the avatar and name become clickable links to login, show the
			// default image and prompt, and the entry rows are disabled by canuse.
			iv_selfhead.setEnabled(true);
			tv_selfname.setEnabled(true);
			iv_selfhead.setImageResource(R.drawable.selfmoren);
			tv_selfname.setText("点击登录");
			canuse=false;
		}
	}
    
    @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelfFragment");
	}
  //显示用户信息
  	private Handler handler = new Handler() {
  		// The handler is created with no looper argument when the fragment is constructed, so it
  		// binds to that thread's looper; message 0 is the only one it acts on.
  		@Override
  		public void handleMessage(Message msg) {
  			if (msg.what == 0) {
  				iv_selfhead.setEnabled(false);
  				tv_selfname.setEnabled(false);
  				// The head URL is treated as missing if it is Java null or the literal text
  				// "null"; otherwise it is appended to the fixed media host prefix.
  				if(user.getUserHeadUrl() != null && !user.getUserHeadUrl().equals("null")){
  				 imageLoader.displayImage("http://media-host.example/"+user.getUserHeadUrl(), iv_selfhead);
  				}else{
  				 iv_selfhead.setImageResource(R.drawable.selfmoren);	
  				}
  				// The nickname is checked only against the literal text "null", which becomes an
  				// empty label.
  				if(!user.getUserNickname().equals("null")){
  				tv_selfname.setText(user.getUserNickname());// 显示用户昵称
  				}else{
  				tv_selfname.setText("");
  				}
  			}
  		}

  	};
  	
	// 获取用户信息
	public class appUserInfoQryTask extends AsyncTask<String, Void, String> {
		/**
		 * Posts the saved session id as the only form field; no params passed to execute are used.
		 */
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("usersessionId", usersessionId);
			String result = null;
			try {
				// Any exception is printed and leaves result null, which onPostExecute treats as a
				// lost connection.
				result = HttpUtils_2.doPost("user/appUserInfoQry.do", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before any branch runs, so it is gone whether the reply is a
			// success, a failure or missing.
			_pd.dismiss();
			// Null means the request threw, and empty means no body. Both lead to the lost-connection
			// toast.
			if (result != null && !result.equals("")) {
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobj = json.returnvalue(result);
				String type = jsonobj.getString("type");// 信息类型
				String content = jsonobj.getString("content");// 信息描述
				// Only the type "success" fills the user; any other type shows the server's
				// content text as a toast.
				if (type.equals("success")) {
					JSONObject args = jsonobj.getJSONObject("args");
					// The user fields are read from args.userInfoDetailsVo, and each value is
					// copied as a string.
					JSONObject userInfoDetailsVo = args.getJSONObject("userInfoDetailsVo");// 获取userInfoDetailsVo对象
					user.setPosition(userInfoDetailsVo.getString("position"));
					user.setUserName(userInfoDetailsVo.getString("userName"));
					user.setUserAccount(userInfoDetailsVo.getString("userAccount"));
					user.setUserNickname(userInfoDetailsVo.getString("userNickname"));
					user.setUserGender(userInfoDetailsVo.getString("userGender"));
					user.setUserAddress(userInfoDetailsVo.getString("userAddress"));
					user.setUserIdCard(userInfoDetailsVo.getString("userIdCard"));
					user.setUserHeadUrl(userInfoDetailsVo.getString("userHeadUrl"));
					user.setCompany(userInfoDetailsVo.getString("company"));
					user.setUserId(userInfoDetailsVo.getString("userId"));
					user.setUserPhone(userInfoDetailsVo.getString("userPhone"));
					user.setUserEmail(userInfoDetailsVo.getString("userEmail"));
					user.setPositionList(userInfoDetailsVo.getString("positionList"));
					user.setUserHeightList(userInfoDetailsVo.getString("userHeightList"));
					user.setUserWeightList(userInfoDetailsVo.getString("userWeightList"));
					user.setUserAttributeList(userInfoDetailsVo.getString("userAttributeList"));
					user.setUserImagesList(userInfoDetailsVo.getString("userImagesList"));
					user.setUserBirthDay(userInfoDetailsVo.getString("userBirthDay"));
					user.setDepartment(userInfoDetailsVo.getString("department"));
					user.setUserWeight(userInfoDetailsVo.getString("userWeight"));
					user.setUserHeight(userInfoDetailsVo.getString("userHeight"));
					// The message is queued and handled later on the looper thread, so canuse is
					// already true when the avatar and name are drawn.
					handler.sendEmptyMessage(0);
					canuse=true;
				} else {
					// A failure reply clears canuse, so the entry rows stop opening pages until a
					// later fetch succeeds.
					canuse=false;
					Toast.makeText(getActivity(), content,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast toast = Toast.makeText(getActivity(),
						"服务地址失去连接，请检查服务器。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// An ImageView with no image is inserted at position 0 of the toast's layout,
				// ahead of the message.
				LinearLayout toastView = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(getActivity());
				toastView.addView(imageCodeProject, 0);
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs before doInBackground, so the dialog appears before the request starts.
			_pd.show();
		}
	}
	
	//初始化universalimageviewloader
   	public ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String dirName) {
   	
   		// The imageLoader argument is replaced at once by the library singleton; the value passed
   		// in is never used.
   		imageLoader = ImageLoader.getInstance();
   		
   		// Destroying an already initialized loader first lets init apply this configuration again
   		// each time the view is created.
   		if (imageLoader.isInited()){
   			imageLoader.destroy();
   		}
   		imageLoader.init(initImageLoaderConfig(context , dirName));
   		
   		return imageLoader;
   	}
   		
   	/**
   	 * Combines the cache directory, the memory cache size from getMemoryCacheSize and the thread
   	 * settings into one configuration for initImageLoader.
   	 */
   	private ImageLoaderConfiguration initImageLoaderConfig(Context context, String dirName) {
   	
   		// Images load on 3 threads at priority NORM_PRIORITY - 2 = 3, newest request first (LIFO).
   		// The disk cache goes to dirName in the app's cache directory and has no size limit.
   		// 设置缓存的路径
   		File cacheDir = new File(context.getCacheDir(), dirName);
   				
   		// 创建配置ImageLoader
   		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
   			.threadPriority(Thread.NORM_PRIORITY - 2)
   			.threadPoolSize(3)//线程池中3个线程
   			.memoryCacheSize(getMemoryCacheSize(context)) // 设置内存缓存的大小
   			.denyCacheImageMultipleSizesInMemory()//同一个Uri只缓存一种尺寸的图片
   			.discCacheFileNameGenerator(new Md5FileNameGenerator())//自定义命名缓存文件
   			.discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存目录
   			.tasksProcessingOrder(QueueProcessingType.LIFO) // 设置加载显示图片队列进程
   				.build();

   		return configuration;
   	}

   		private int getMemoryCacheSize(Context context) {
   		
   			int memoryCacheSize;
   		// ECLAIR is the first API level with getMemoryClass; earlier devices get a fixed 2 MB
   		// memory cache.
   		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
   				
   			int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
   				// getMemoryClass gives the per-app heap limit in MB, and one eighth of it becomes
   				// the cache in bytes: 64 gives 64/8 = 8, so 8 * 1024 * 1024 = 8388608. Integer
   				// division rounds down, so 20 gives 2 MB.
   				memoryCacheSize = (memClass / 8) * 1024 * 1024;
   			} else {
   				memoryCacheSize = 2 * 1024 * 1024;
   			}
   			
   			return memoryCacheSize;
   		}
}
