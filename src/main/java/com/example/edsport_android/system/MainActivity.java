/*
 * Hosts the app's three bottom tabs and swaps their fragments in the R.id.content container. Every
 * tab change runs as one fragment transaction. All tab icons and labels are reset to gray, every
 * fragment already created is hidden, then the chosen tab is highlighted and its fragment is
 * either added (first use, with a tag) or shown again. Fragments are created lazily and kept in
 * fields for reuse. After the activity is recreated, onCreate recovers them by tag before
 * selecting the home tab. Umeng analytics sessions are opened and closed in onResume and onPause.
 */
package com.example.edsport_android.system;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Each fragment field stays null until its tab is first chosen or the manager restores it by
	 * tag; setChioceItem and hideFragments use null to mean "not yet added".
	 */
	private HomeFragment homefragment;
	private DiscoverFragment discoverfragment; 
	private SelfFragment selffragment;
	
	//标签
	private ImageView homepage_image;   	//首页图片
	private ImageView found_image;   	    //发现图片
	private ImageView self_image;   	    //个人中心  
	
	private TextView homepage_text;   		//首页
	private TextView found_text;   		    //发现
	private TextView self_text;   		    //个人中心
	
	private RelativeLayout homepage_layout;   		//首页
	private RelativeLayout found_layout;   		    //发现
	private RelativeLayout self_layout;   	   		//个人中心

	//记录底部标签点击时的（初始化）颜色
	private int gray = 0xff454545; 
	/**
	 * Together with gray, these are opaque ARGB colors: gray for unselected tab labels and red for
	 * the selected one.
	 */
	private int red = 0xfffa3649; 
	
	//界面显示管理
	FragmentManager fManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the views, and initViews must run
		// before setChioceItem(0), because clearChioce writes to every image and text field; index
		// 0 opens the home tab first.
		setContentView(R.layout.activity_main);
		
		//获取Fragment管理器
		fManager = getSupportFragmentManager();
		// A recreated screen (turned, say) gets back the fragments the manager restored.
		homefragment = (HomeFragment) fManager.findFragmentByTag("home");
		discoverfragment = (DiscoverFragment) fManager.findFragmentByTag("discover");
		selffragment = (SelfFragment) fManager.findFragmentByTag("self");
		
		//进行实例化与初始化工作
		initViews();
		
		//设置标签点击时的选择状态
		setChioceItem(0);
		
	}

	/**
	 * 初始化ui组件
	 */
	public void initViews()
	{		
		//获得图片控件
		homepage_image = (ImageView)findViewById(R.id.homepage_image);
		found_image = (ImageView)findViewById(R.id.found_image);
		self_image = (ImageView)findViewById(R.id.self_image);
		
		//获得文字控件
		homepage_text = (TextView)findViewById(R.id.homepage_text);
		found_text = (TextView)findViewById(R.id.found_text);
		self_text = (TextView)findViewById(R.id.self_text);
		
		//获得每个标签布局控件
		homepage_layout = (RelativeLayout)findViewById(R.id.homepage_layout);
		found_layout = (RelativeLayout)findViewById(R.id.found_layout);
		self_layout = (RelativeLayout)findViewById(R.id.self_layout);
		
		//添加标签点击监听
		homepage_layout.setOnClickListener(this);
		// The activity is the listener for all three tab layouts, so onClick tells them apart only
		// by view id.
		found_layout.setOnClickListener(this);
		self_layout.setOnClickListener(this);	
	}
	
	//开始统计
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the Umeng session that onPause closes; the two calls must stay paired.
		MobclickAgent.onResume(this);
	}

	//结束统计
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 		
	}
	
	@Override
	public void onClick(View view) {
		
		//设置点击标签时相应的界面
		switch (view.getId()) {
		// Each layout id maps to a fixed tab index (home 0, discover 1, self 2); a view with any
		// other id changes nothing.
		case R.id.homepage_layout:  //点击首页
			setChioceItem(0);
			break;
		case R.id.found_layout:   	//发现
			setChioceItem(1);
			break;
		case R.id.self_layout:   	//个人中心
			setChioceItem(2);
			break;
		}
	}

	/**
	 * 根据点击的Tab切换不同的Fragment显示
	 * @param index 点击的Tab位置
	 */
	public void setChioceItem(int index) {
		
		//开始事务管理
		FragmentTransaction fTransaction = fManager.beginTransaction();
		//清空重启选择
		clearChioce();
		//隐藏切换
		hideFragments(fTransaction);
		

		// At this point every tab is gray and every created fragment is queued to hide, so the
		// case below leaves exactly one tab highlighted and one fragment visible. An index outside
		// 0 to 2 commits only the hides and highlights no tab.
		switch (index) {
		case 0:   			//如果是点击的 [首页] 标签

			homepage_image.setImageResource(R.drawable.homepage_c); 	//改变图片显示（因为被点击）
			homepage_text.setTextColor(red);    						//改变文字显示颜色（因为被点击）
			
			if(homefragment==null)		//切换首页Fragment （初始化）
			{
				homefragment = new HomeFragment();
				// The tag must match the string onCreate passes to findFragmentByTag; otherwise a
				// recreated activity would add a second copy on top of the restored one.
				fTransaction.add(R.id.content, homefragment, "home");
			}
			else //切换首页Fragment （后续的点击）
			{
				// Showing reuses the existing instance, so the fragment's views and state survive
				// tab switches.
				fTransaction.show(homefragment);
			}
			break;
		case 1:   			//如果是点击的 [发现] 标签
			
			found_image.setImageResource(R.drawable.discover_c); 	//改变图片显示（因为被点击）
			found_text.setTextColor(red);    						//改变文字显示颜色（因为被点击）
			
			if(discoverfragment==null)	//切换发现Fragment （初始化）
			{
				discoverfragment = new DiscoverFragment();
				fTransaction.add(R.id.content, discoverfragment, "discover");
			}
			else //切换发现Fragment （后续的点击）
			{
				fTransaction.show(discoverfragment);
			}
			break;								
		case 2:   			//如果是点击的 [个人中心] 标签
			
			self_image.setImageResource(R.drawable.self_c); 	//改变图片显示（因为被点击）
			self_text.setTextColor(red);    					//改变文字显示颜色（因为被点击）
				
			if(selffragment==null)	//切换个人中心Fragment （初始化）
			{
				selffragment = new SelfFragment();
				fTransaction.add(R.id.content, selffragment, "self");
			}
			else //切换个人中心Fragment （后续的点击）
			{
				fTransaction.show(selffragment);
			}
			break;							
		}
		
		//提交数据
		fTransaction.commit();
	}

	/**
	 * 隐藏所有Fragment ,为下次可见行为做准备
	 * @param fragmentTransaction 执行事务
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		// Only fragments that exist are hidden; a null one has never been added to the
		// transaction's manager.
		if (homefragment != null) {  	//首页隐藏
			fragmentTransaction.hide(homefragment);
		}
		if (discoverfragment != null) {		 //发现隐藏
			fragmentTransaction.hide(discoverfragment);
		}
		if (selffragment != null) {  	//个人中心隐藏
			fragmentTransaction.hide(selffragment);
		}
	}
	
	/**
	 * 清除所有选择状态与颜色
	 */
	public void clearChioce()
	{
		//清除图片控件
		homepage_image.setImageResource(R.drawable.homepage_nc);
		// Resets every tab to its unselected image and gray text, so that setChioceItem only has
		// to highlight one.
		homepage_text.setTextColor(gray);

		found_image.setImageResource(R.drawable.discover_nc);
		found_text.setTextColor(gray);
		
		self_image.setImageResource(R.drawable.self_nc);
		self_text.setTextColor(gray);
	}
}
