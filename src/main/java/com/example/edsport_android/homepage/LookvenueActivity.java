/*
 * Shows a filterable, paged list of sports venues near the user, with three filter tabs (district,
 * sport type, smart ranking) above a pull-to-refresh list. Baidu location callbacks store the
 * position as "longitude,latitude" and trigger a search through the main-thread handler. Each tab
 * choice updates one filter field and reruns findVenueSelectListTask, which always posts every
 * current filter with page 1. Pulling down refetches page 1 into venue_listref and pulling up
 * fetches the next page into venue_listload; both hand their list to listhandler, which replaces
 * or extends venue_list, the list MyAdapter draws. All five network tasks share one progress
 * dialog, shown in onPreExecute and dismissed in onPostExecute.
 */
package com.example.edsport_android.homepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.edsport_android.R;
import com.example.edsport_android.adapter.ActivityButtonAdapter;
import com.example.edsport_android.adapter.FirstClassAdapter;
import com.example.edsport_android.adapter.IntelligenceButtonAdapter;
import com.example.edsport_android.adapter.SecondClassAdapter;
import com.example.edsport_android.model.FirstClassItem;
import com.example.edsport_android.model.SecondClassItem;
import com.example.edsport_android.model.SportType;
import com.example.edsport_android.model.Venue;
import com.example.edsport_android.override.AutoListView;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The activity is its own refresh and load listener for the AutoListView, so onRefresh and onLoad
 * below are the pull-down and pull-up entry points.
 */
public class LookvenueActivity extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
	private TextView tv_lookvenuetop,tv_activity,tv_site,tv_intelligence;
	private ImageView iv_activity,iv_site,iv_intelligence;
	/**
	 * Grid of sport types opened by the activity tab; its items come from activity_list, and a
	 * tapped position indexes straight into that list.
	 */
	private GridView gv_activity;
	/**
	 * Adapter over activity_list; it is attached to the grid only when a sport-type fetch succeeds
	 * (handler message 2), so the grid stays empty until then.
	 */
	private ActivityButtonAdapter adapter;
	
	
	
	/**
	 * Rebuilt by initPopup every time the district list is fetched; its dismiss listener fades
	 * darkView out and rewinds both lists.
	 */
	private PopupWindow popupWindow;
	private ListView leftLV;
	private ListView rightLV;
	private AutoListView rListView;
	private ListView lv_intelligence;
	/**
	 * Dimming overlay behind the popup, faded in when the popup opens and faded out when it is
	 * dismissed.
	 */
	private View darkView;
	private Animation animIn;
	private Animation animOut;
	/**
	 * First-level districts built by initData; each entry carries its own list of second-level
	 * items.
	 */
	private List<FirstClassItem> firstList;
	/**
	 * Backing list of the right-hand popup list; it is refilled in place when another district is
	 * chosen on the left.
	 */
	private List<SecondClassItem> secondList;
	/**
	 * Districts parsed from districtAvailableList, in server order; cleared and refilled only when
	 * a district fetch succeeds.
	 */
	List<SecondClassItem> list1= new ArrayList<SecondClassItem>();
    /**
     * Sport types from the last successful fetch; the grid position the user taps is an index into
     * this list.
     */
    List<SportType> activity_list= new ArrayList<SportType>();
	/**
	 * Keyed by district locationName; initData looks up each list1 entry's name here, so both must
	 * come from the same response.
	 */
	Map<String,List<SecondClassItem>> list2=new  HashMap<String,List<SecondClassItem>>();   //存放二级标签页
	private double latitude = 0.0;
	private double longitude = 0.0;
	private Boolean canclick=true;
	/**
	 * Static reference to the activity, assigned in onCreate.
	 */
	public static LookvenueActivity registerinstance=null;
	/**
	 * Draws venue_list; attached to rListView after the first successful search (handler message
	 * 3) or by listhandler if that has not happened yet.
	 */
	private MyAdapter adapter1;
	/**
	 * Page last requested: reset to 1 by a search or refresh, raised by one for each load-more,
	 * and lowered again when that load fails.
	 */
	private int currentPage=1;
	/**
	 * Labels for the smart-ranking list; a label's index plus one is sent as intelligenceFlag,
	 * e.g. the third label, 人气最旺, sends "3".
	 */
	private static final String strs[]={"离我最近","评分最高","人气最旺"};//设置列表中的元素
	/**
	 * One progress dialog shared by all five network tasks.
	 */
	private ProgressDialog _pd;
	
	//调用findVenueSelectList方法的参数
	private String locationValue="";//用户当前选中区县的locationValue，不选的时候传“”
	private String locationTypeValue="";//用户当前选中区县的locationTypeValue，不选的时候传“”
	private String sportType="";//运动类型，取自“活动”页面选中的codeValue
	private String intelligenceFlag="";//智能推荐类型：不选传""，否则为选中位置+1
	private String latitudeAndLongitude="";//当前位置坐标（经度,纬度）
	
	
	
	/**
	 * The list on screen. A search rebuilds it in place in onPostExecute; refresh and load-more
	 * reach it only through listhandler.
	 */
	private List<Venue> venue_list=new ArrayList<Venue>();
	/**
	 * Staging list for a refresh; cleared in the refresh task's onPreExecute and copied into
	 * venue_list by listhandler message 0.
	 */
	private List<Venue> venue_listref=new ArrayList<Venue>();
	/**
	 * Staging list for a load-more page; cleared before each load and appended to venue_list by
	 * listhandler message 1.
	 */
	private List<Venue> venue_listload=new ArrayList<Venue>();
	
	/**
	 * Created in getJW during onCreate, which runs before onStart and onStop use it.
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Receives every location fix; each fix stores the coordinates and starts a venue search.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	
	
	private Handler listhandler=new Handler()//接收下拉刷新、上拉加载
	{
		public void handleMessage(android.os.Message msg) {
			// msg.obj is the staging list of the task that sent the message; addAll copies its
			// elements into venue_list, so a later clear of the staging list leaves the screen
			// unchanged.
			List<Venue> result=(List<Venue>)(msg.obj);
			switch(msg.what)
			{
			case 0:
				//结束下拉刷新
				rListView.onRefreshComplete();
				venue_list.clear();
				venue_list.addAll(result);
				break;
			case 1:
				// 结束上拉加载
				rListView.onLoadComplete();
				venue_list.addAll(result);
				break;
				default:
					break;
			}
			// Tells the list view how many venues the page just received held, e.g. 0 for an empty
			// load-more page.
			rListView.setResultSize(result.size());	
			// A first search that failed never attached the adapter.
			if (rListView.getAdapter() == null) {
				rListView.setAdapter(adapter1);
			}
			adapter1.notifyDataSetChanged();
		};
	};
	
	//0:定位完成后查询场馆，1:显示区域弹窗，2:显示运动类型，3:显示场馆列表
	private Handler handler = new Handler()
	{
		// The handler is built with the no-argument constructor while the activity is constructed,
		// so it runs on that thread; the location listener and the tasks post here so that views
		// are touched there.
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0)
			{
				// Message 0 follows each location fix; the new coordinates are already in
				// latitudeAndLongitude, so this search carries them along with the other filters.
				findVenueSelectListTask task=new findVenueSelectListTask();
				task.execute();
			}
			if(msg.what==1)
			{				
				// initData must run first: initPopup reads firstList, and takes the first entry's
				// sub-areas for the right-hand list.
				initData();
				initPopup();
						if(popupWindow.isShowing()){
							popupWindow.dismiss();
						}else {
							popupWindow.showAsDropDown(findViewById(R.id.ll_line));//所在布局id
							popupWindow.setAnimationStyle(-1);
							darkView.startAnimation(animIn);
							darkView.setVisibility(View.VISIBLE);
					}
			}
			if(msg.what==2){
				// The grid receives its adapter only once sport types have arrived.
				gv_activity.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			if(msg.what==3)
			{
				  // Attaches the adapter after a successful search, even when that search found no
				  // venues, so the list then shows empty rather than stale rows.
				  rListView.setAdapter(adapter1);
				  rListView.setResultSize(venue_list.size());
			}
		};
	};
	
	
	//百度定位，坐标系bd09ll
	public void getJW()
	{
		// Builds the client, registers myListener, asks for bd09ll coordinates with address and
		// GPS, then starts it and requests a fix; every fix reaches MyLocationListener and so
		// triggers a search.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStop stops the client, so it is started again each time the activity becomes visible,
		// which brings new fixes and with them new searches.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop while the activity is not visible.
		mLocationClient.stop();
	}
	 
	
	 
	/**
	 * Row adapter for the venue list. It reads the activity's venue_list directly rather than its
	 * own list field, so any change to venue_list shows once notifyDataSetChanged is called.
	 */
	private class MyAdapter extends BaseAdapter
	{
		Context context;
		List<Venue> list;
		protected ImageLoader imageLoader ;
		DisplayImageOptions options;
		
		
		public MyAdapter(Context context,List<Venue> list)
		{
			this.context=context;
			this.list=list;
			
			this.imageLoader = ImageLoader.getInstance(); 
		    // Images get rounded corners, use the launcher icon as placeholder, empty-URI and
		    // failure image, and are cached in memory and on disc.
		    this.options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
		 
		   // Initialises the shared ImageLoader with a default configuration for this application
		   // before any row asks it to display an image.
		   ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(LookvenueActivity.this.getApplicationContext());
		   ImageLoader.getInstance().init(config);
		}
		@Override
		public int getCount() {
			return venue_list.size();
		}

		@Override
		public Object getItem(int position) {
			return venue_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a new row is inflated only when no old view is passed in, and its
			// child views are cached in a ViewHolder stored as the view's tag, so reused rows skip
			// findViewById.
			if(null==convertView)
			{
				holder=new ViewHolder();
				
				convertView=LayoutInflater.from(context).inflate(R.layout.venue_listview_item, null);
				
				holder.text=(TextView) convertView.findViewById(R.id.text);
				holder.address=(TextView) convertView.findViewById(R.id.address);
				holder.type=(TextView) convertView.findViewById(R.id.type);
				holder.destent=(TextView) convertView.findViewById(R.id.destent);
				
				holder.img=(ImageView) convertView.findViewById(R.id.img);
				holder.ratingBar=(RatingBar) convertView.findViewById(R.id.ratb_venue);
				convertView.setTag(holder);
			}else
			{
				holder=(ViewHolder) convertView.getTag();
			}
			// Fields are shown as the server sent them; distance is a string and is not formatted
			// here.
			holder.text.setText(venue_list.get(position).getVenueName());
			holder.address.setText(venue_list.get(position).getAddress());
			holder.type.setText(venue_list.get(position).getSportTypeName());
			holder.destent.setText(venue_list.get(position).getDistance());
			// A venue not rated yet has no numeric score ("null" or empty): it shows no stars.
			try {
				// A numeric score such as "3.5" shows three and a half stars.
				holder.ratingBar.setRating(Float.parseFloat( venue_list.get(position).getScore()));
			} catch (NumberFormatException e) {
				holder.ratingBar.setRating(0);
			}
			
			
			try {
				// The venue's imageUrl is appended to a fixed base path; exceptions from the call
				// are only logged, and the row is still returned.
				imageLoader.displayImage("http://images.example/" +venue_list.get(position).getImageUrl(), holder.img, options, animateFirstListener);
			} catch (Exception e) {
				 
				e.printStackTrace();
			}
			return convertView;
		}
		
		/**
		 * Holds the six child views of one row so a recycled row can be refilled directly.
		 */
		private class ViewHolder
		{
			TextView text;
			TextView address;
			TextView type;
			TextView destent;
			ImageView img;
			RatingBar ratingBar;
		}
		
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * Fades a loaded image in over 500 ms the first time its URI completes in this adapter;
		 * URIs already in displayedImages are shown without the fade. The synchronized list only
		 * grows.
		 */
		private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
		
	}
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookvenue);
		registerinstance=this;
		
		_pd = new ProgressDialog(LookvenueActivity.this);
		_pd.setMessage("loading...");
		_pd.setCanceledOnTouchOutside(false);
		
		tv_lookvenuetop=(TextView) findViewById(R.id.tv_lookvenuetop);
		tv_activity=(TextView) findViewById(R.id.tv_activity);
		tv_site=(TextView) findViewById(R.id.tv_site);
		tv_intelligence=(TextView) findViewById(R.id.tv_intelligence);
		iv_activity=(ImageView) findViewById(R.id.iv_activity);
		iv_site=(ImageView) findViewById(R.id.iv_site);
		iv_intelligence=(ImageView) findViewById(R.id.iv_intelligence);
		gv_activity=(GridView) findViewById(R.id.gv_activity);

		//设置GridView 的宽
		WindowManager wm = this.getWindowManager();
		// Three columns fit the screen width, e.g. a 1080 px wide display gives 360 px columns.
		gv_activity.setColumnWidth(wm.getDefaultDisplay().getWidth()/3);
		
		gv_activity.setOnItemClickListener(new OnItemClickListener () {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Keeps the chosen sport's codeValue for this search and every later one,
				// including refresh and load-more, until another sport is picked.
				sportType=activity_list.get(arg2).getCodeValue();
				findVenueSelectListTask task=new findVenueSelectListTask();
				task.execute();
				   gv_activity.setVisibility(View.GONE);
			}
		  }); 
		  adapter = new ActivityButtonAdapter(this, activity_list);

			lv_intelligence=(ListView) findViewById(R.id.lv_intelligence);
			lv_intelligence.setOnItemClickListener(new OnItemClickListener () {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Position 0 sends "1", so an empty flag only ever means no ranking has been
					// picked.
					intelligenceFlag=String.valueOf(arg2+1);
					findVenueSelectListTask task=new findVenueSelectListTask();
					task.execute();
					   lv_intelligence.setVisibility(View.GONE);
				}
			  }); 
			
			IntelligenceButtonAdapter intelligenceAdapter = new IntelligenceButtonAdapter(this, strs); 
			lv_intelligence.setAdapter(intelligenceAdapter);
			
			rListView = (AutoListView) findViewById(R.id.refreshlistview);
            //初始化一个适配器  
            adapter1= new MyAdapter(this,venue_list);
			
            //通过setOnRefreshListener为Adapter数据源变化时的刷新事件绑定处理函数  
			rListView.setOnRefreshListener(this);
			rListView.setOnLoadListener(this);	
			rListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
						Intent intent = new Intent(LookvenueActivity.this,VenueDetailActivity.class);
						// Row positions run one ahead of venue_list, so tapping position 1 opens
						// the detail screen for venue_list.get(0); the detail screen gets the
						// venue id and space type id.
						intent.putExtra("venueId", venue_list.get(position-1).getVenueId());
						intent.putExtra("spaceTypeId", venue_list.get(position-1).getSpaceTypeId());
						startActivity(intent);
					
				}
			});
			
			
			// The font is loaded from assets once and applied to the title and the three tab
			// labels.
			Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/fzltxih_gbk.ttf");
			tv_lookvenuetop.setTypeface(tf);
			tv_site.setTypeface(tf);
			tv_intelligence.setTypeface(tf);
			tv_activity.setTypeface(tf);
			
			findView();
			

			locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
			  
			// Started last, after the list view, adapter and listeners exist, since each location
			// fix leads to a search whose result fills them.
			getJW();
			
			
	}
	
	
	
	
	@Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics library sees each visible
        // period of this screen.
        MobclickAgent.onResume(this);//统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    
    
	//**********************二级站点*******************
	  //初始化数据  
    private void initData() {
    	// Builds one FirstClassItem per list1 entry, in list1 order, giving each a new list of
    	// SecondClassItem copies taken from list2 under the entry's locationName.
    	firstList=new ArrayList<FirstClassItem>();
        for (int i = 0; i < list1.size(); i++) {
        	
        	ArrayList<SecondClassItem> secondList = new ArrayList<SecondClassItem>();// store second-level tags
        	String locationName=list1.get(i).getLocationName();
        	// Relies on list2 holding an entry for every name in list1; getBusenessListTask fills
        	// both in the same loop.
        	List<SecondClassItem>secondeList=list2.get(locationName);
        	for (int j = 0; j < secondeList.size(); j++) 
        	{
			    secondList.add(new SecondClassItem(secondeList.get(j).getLocationValue(),secondeList.get(j).getParentLocationId(),secondeList.get(j).getLocationTypeValue(),secondeList.get(j).getLocationId(),secondeList.get(j).getCityCode(),secondeList.get(j).getLocationSort(),secondeList.get(j).getLocationName(),secondeList.get(j).getLocationType(),secondeList.get(j).getLocationTypeDesc()));					            	
			}
        	firstList.add(new FirstClassItem(list1.get(i).getLocationValue(),list1.get(i).getParentLocationId(),list1.get(i).getLocationTypeValue(),list1.get(i).getLocationId(),list1.get(i).getCityCode(),list1.get(i).getLocationSort(),list1.get(i).getLocationName(),list1.get(i).getLocationType(),list1.get(i).getLocationTypeDesc(),secondList));
        }
}
    
    
   private void initPopup() {
          // Builds a new popup on every call, as wide as the screen and 2/5 of its height, e.g. a
          // 1920 px tall display gives 768 px.
          popupWindow = new PopupWindow(this);//构造PopupWindow

          View view = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);//popup_layout PopupWindow的布局
          leftLV = (ListView) view.findViewById(R.id.pop_listview_left);
          rightLV = (ListView) view.findViewById(R.id.pop_listview_right);
          popupWindow.setContentView(view);

          popupWindow.setBackgroundDrawable(new PaintDrawable());
          popupWindow.setFocusable(true);
          
          WindowManager wm = this.getWindowManager();
          popupWindow.setHeight(wm.getDefaultDisplay().getHeight()*2/5);
          popupWindow.setWidth(wm.getDefaultDisplay().getWidth());

          // Every dismissal, whether after a pick or not, fades the overlay out and scrolls both
          // lists back to the top.
          popupWindow.setOnDismissListener(new OnDismissListener() {
                  @Override
                  public void onDismiss() {
                          darkView.startAnimation(animOut);
                          darkView.setVisibility(View.GONE);
                          leftLV.setSelection(0);
                          rightLV.setSelection(0);
                  }
          });

  
          final FirstClassAdapter firstAdapter = new FirstClassAdapter(this, firstList);  //整理后的第一层数据firstList
          leftLV.setAdapter(firstAdapter);

          // The right list starts with the first district's sub-areas, so firstList must hold at
          // least one district here.
          secondList = new ArrayList<SecondClassItem>();
          secondList.addAll(firstList.get(0).getSecondList());   //初始状态
          final SecondClassAdapter secondAdapter = new SecondClassAdapter(this, secondList);
          rightLV.setAdapter(secondAdapter);

          leftLV.setOnItemClickListener(new OnItemClickListener() {
                  @Override
                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                          // A district without sub-areas is picked directly and searched; one with
                          // sub-areas only moves the selection and refills the right list, and
                          // tapping the selected district again does nothing.
                          List<SecondClassItem> list = firstList.get(position).getSecondList();
                          if (list == null || list.size() == 0) {
                                  popupWindow.dismiss();
                                  // String.valueOf turns the district's values into the text the
                                  // search request sends.
                                  String locationvalue=String.valueOf(firstList.get(position).getLocationValue());
                                  String locationtypevalue=String.valueOf(firstList.get(position).getLocationTypeValue());
                                    handleResult(locationvalue,locationtypevalue);
                          } else {
                                  FirstClassAdapter adapter = (FirstClassAdapter) parent.getAdapter();
                                  if (adapter.getSelectedPosition() != position) {
                                          adapter.setSelectedPosition(position);
                                          adapter.notifyDataSetChanged();
                                          updateSecondListView(list, secondAdapter);
                                  }
                          }
                  }
          });

          rightLV.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					popupWindow.dismiss();
			        // The sub-area is taken from the district currently selected on the left, so
			        // right-hand positions index that district's own list.
			        int firstPosition = firstAdapter.getSelectedPosition();
			        String locationtypevalue=String.valueOf(firstList.get(firstPosition).getSecondList().get(position).getLocationTypeValue());
			        String locationvalue=String.valueOf(firstList.get(firstPosition).getSecondList().get(position).getLocationValue());
                    handleResult(locationvalue,locationtypevalue);	
				}
          });
  }
   
     /**
      * Replaces only the location filter; sportType and intelligenceFlag keep their values, so
      * filters from the three tabs combine in one search.
      */
     private void handleResult(String locationvalue,String locationtypevalue)
     {
    	 locationValue=locationvalue;
    	 locationTypeValue=locationtypevalue;
    	 findVenueSelectListTask task=new findVenueSelectListTask();
    	 task.execute();
    }

    /**
     * Refills the list object the right-hand adapter was built with instead of assigning a new
     * one, then notifies that adapter.
     */
    private void updateSecondListView(List<SecondClassItem> list, SecondClassAdapter adapter) {
            secondList.clear();
            secondList.addAll(list);
            adapter.notifyDataSetChanged();
    }
    
    
 /**
  * Must run before any popup is shown, since both the show and the dismiss paths animate darkView.
  */
 private void findView(){
           darkView = findViewById(R.id.lookvenue_darkview);
          animIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);
           animOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);
  }
	
	
	/**
	 * Closes the screen; the View parameter lets it serve as a layout click handler.
	 */
	public void back(View v){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; every key, back included, returns false, so the event is
		// reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	public void checksite(View v){
		
     // The tapped tab gets 0xFFFA3649 text and an up arrow, the other two 0xFF454545 and down
     // arrows, the same pattern the other tab handlers use.
     tv_site.setTextColor(0xFFFA3649);
     tv_activity.setTextColor(0xFF454545);
     tv_intelligence.setTextColor(0xFF454545);
     iv_site.setImageResource(R.drawable.up);
     iv_activity.setImageResource(R.drawable.down);
     iv_intelligence.setImageResource(R.drawable.down);
     
     // This tab does not toggle: each tap refetches the district list and, on success, opens a new
     // popup.
     getBusenessListTask task=new getBusenessListTask();
     task.execute();
     
      gv_activity.setVisibility(View.GONE);
      lv_intelligence.setVisibility(View.GONE);
	} 
	public void checkactivity(View v){
		// The task is created on every tap but executed only when the grid is being opened;
		// closing it just resets all three tabs to the plain style.
		getSportTypeListTask task=new getSportTypeListTask();
		if(gv_activity.getVisibility()!=View.VISIBLE)
		  {
		tv_site.setTextColor(0xFF454545);
	     tv_activity.setTextColor(0xFFFA3649);
	     tv_intelligence.setTextColor(0xFF454545);
	     iv_site.setImageResource(R.drawable.down);
	     iv_activity.setImageResource(R.drawable.up);
	     iv_intelligence.setImageResource(R.drawable.down);
	     lv_intelligence.setVisibility(View.GONE);
	     gv_activity.setVisibility(View.VISIBLE);
	     // Sport types are fetched again on every opening, so the grid reflects the latest server
	     // list.
	     task.execute();    // 启动异步任务，从服务器获取运动类型
	     
		  }
		else
		{
			tv_site.setTextColor(0xFF454545);
		     tv_activity.setTextColor(0xFF454545);
		     tv_intelligence.setTextColor(0xFF454545);
		     iv_site.setImageResource(R.drawable.down);
		     iv_activity.setImageResource(R.drawable.down);
		     iv_intelligence.setImageResource(R.drawable.down);
		     lv_intelligence.setVisibility(View.GONE);
		     gv_activity.setVisibility(View.GONE);
		}
	}
	public void checkintelligence(View v){
		// Toggles the ranking list the same way as the sport-type grid, but with no network call,
		// since its three entries are fixed in strs.
		if(lv_intelligence.getVisibility()!=View.VISIBLE)
		{
	     tv_site.setTextColor(0xFF454545);
	     tv_activity.setTextColor(0xFF454545);
	     tv_intelligence.setTextColor(0xFFFA3649);
	     iv_site.setImageResource(R.drawable.down);
	     iv_activity.setImageResource(R.drawable.down);
	     iv_intelligence.setImageResource(R.drawable.up);
	     lv_intelligence.setVisibility(View.VISIBLE);
	      gv_activity.setVisibility(View.GONE);
		}
		else
		{
			tv_site.setTextColor(0xFF454545);
		     tv_activity.setTextColor(0xFF454545);
		     tv_intelligence.setTextColor(0xFF454545);
		     iv_site.setImageResource(R.drawable.down);
		     iv_activity.setImageResource(R.drawable.down);
		     iv_intelligence.setImageResource(R.drawable.down);
		     lv_intelligence.setVisibility(View.GONE);
		      gv_activity.setVisibility(View.GONE);
		}
	}

	
	
	
	
	
	/**
	 * Runs a fresh search with every current filter and page 1; started by a location fix, a
	 * sport-type pick, a ranking pick or a district pick.
	 */
	public class findVenueSelectListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			   Map<String,String>map=new HashMap<String,String>();
			   String result = null;
			   // Resetting here means a load-more after this search asks for page 2.
			   currentPage=1;
			   map.put("locationValue", locationValue);
			   map.put("locationTypeValue", locationTypeValue);
			   map.put("sportType", sportType);
			   map.put("currentPage", String.valueOf(currentPage));
			   map.put("intelligenceFlag", intelligenceFlag);
			   map.put("latitudeAndLongitude", latitudeAndLongitude);
			   try {
				    // Any exception from the request is logged and leaves result null, which
				    // onPostExecute treats like an empty reply.
				    result=HttpUtils_2.doPost("findVenueSelectList.do",map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			  return result;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			// Cleared before parsing, so a failed or non-success response leaves an empty list; the
			// list view is told at once.
			venue_list.clear();
			adapter1.notifyDataSetChanged();
			if((result!=null)&&(!result.equals("")))
			{
				JsonUtiImp json=new JsonUtiImp();
				// The reply is an object with type, content and args; content is what the toast
				// shows when type is not "success".
				JSONObject jsonobj=json.returnvalue(result);
				String type=jsonobj.getString("type");
				String content=jsonobj.getString("content");
				if(type.equals("success"))
				{
					JSONObject args=jsonobj.getJSONObject("args");
					// An empty-string voList means no venues: the loop is skipped but message 3 is
					// still sent, so the list shows empty.
					if(!args.getString("voList").equals(""))
					{
					JSONArray voList=args.getJSONArray("voList");

					for(int i=0;i<voList.size();i++)
					{
						Venue venue=new Venue();
						JSONObject innerObject1=voList.getJSONObject(i);
						venue.setAddress(innerObject1.getString("address"));
						venue.setDistance(innerObject1.getString("distance"));
						venue.setVenueId(innerObject1.getString("venueId"));
						venue.setVenueName(innerObject1.getString("venueName"));
						venue.setVenueDesc(innerObject1.getString("venueDesc"));
						venue.setImageUrl(innerObject1.getString("imageUrl"));
						venue.setSportType(innerObject1.getString("sportType"));
						venue.setScore(innerObject1.getString("score"));
						venue.setPrice(innerObject1.getString("price"));
						venue.setSpaceTypeId(innerObject1.getString("spaceTypeId"));
						venue.setSportTypeName(innerObject1.getString("sportTypeName"));
						venue.setLatitudeAndLongitude(innerObject1.getString("latitudeAndLongitude"));
						venue.setPhone(innerObject1.getString("phone"));	
						venue_list.add(venue);
					}
				   }
					handler.sendEmptyMessage(3);
				}
				else 
				{
					Toast.makeText(LookvenueActivity.this, content, Toast.LENGTH_SHORT).show();
				}
				adapter1.notifyDataSetChanged();
			} else {
				// Failed request: a long toast centred on screen, with a blank ImageView inserted
				// ahead of the text in the toast's own layout.
				Toast toast=Toast.makeText(LookvenueActivity.this, "服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG); 
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    LinearLayout toastView = (LinearLayout) toast.getView();
			    ImageView imageCodeProject = new ImageView(LookvenueActivity.this);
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

	
	
	/**
	 * Each fix overwrites the stored coordinates and asks the handler to start a search, so
	 * repeated fixes rerun the search with the current filters.
	 */
	class MyLocationListener implements BDLocationListener {  
		  
	    @Override  
	    public void onReceiveLocation(BDLocation arg0) {  
	    	
	    	// Longitude comes first, e.g. longitude 116.3 and latitude 39.9 give "116.3,39.9".
	    	latitudeAndLongitude=new StringBuilder(String.valueOf(arg0.getLongitude())).append(",").append(arg0.getLatitude()).toString();     
	        handler.sendEmptyMessage(0); 
	   }  
	}  
	
	
	/**
	 * Fetches the available districts and their sub-areas with no parameters; on success it
	 * rebuilds list1 and list2 and asks the handler to build and open the popup.
	 */
	public class getBusenessListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			Map<String,String> map=new HashMap<String,String>();
			  String result = null;
			  try {
					result=HttpUtils_2.doPost("getBusenessList.do",map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			  return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			if(result != null && !result.equals(""))
			{
				JsonUtiImp json=new JsonUtiImp();
				JSONObject jsonobj=json.returnvalue(result);
				String type=jsonobj.getString("type");
				String content=jsonobj.getString("content");
				if(type.equals("success"))
				{
					// Cleared only after a successful reply, so a failed fetch keeps the previous
					// districts.
					list1.clear();
					list2.clear();
					JSONObject args=jsonobj.getJSONObject("args");
                    JSONArray districtAvailableList=args.getJSONArray("districtAvailableList");
                    JSONObject districtAvailableMap=args.getJSONObject("districtAvailableMap");
                    
					for(int j=0;j<districtAvailableList.size();j++)
					{
						JSONObject innerObject1=districtAvailableList.getJSONObject(j);
						SecondClassItem secondClassItem=new SecondClassItem();
						// Each numeric field arrives either as a number or as the text "null";
						// "null" becomes 0 and anything else goes through Integer.parseInt, e.g.
						// "12" gives 12.
						if(innerObject1.get("locationValue").toString().equals("null"))
						{
							secondClassItem.setLocationValue(0);
						}
						else
							{
							int locationValue=Integer.parseInt(innerObject1.get("locationValue").toString());
							secondClassItem.setLocationValue(locationValue);
						    }		
						if(innerObject1.get("locationTypeValue").toString().equals("null"))
						{
							secondClassItem.setLocationTypeValue(0);
						}
						else
							{
							int locationTypeValue=Integer.parseInt(innerObject1.get("locationTypeValue").toString());
							secondClassItem.setLocationTypeValue(locationTypeValue);
						    }	
						if(innerObject1.get("parentLocationId").toString().equals("null"))
						{
							secondClassItem.setParentLocationId(0);
						}
						else
							{
							int parentLocationId=Integer.parseInt(innerObject1.get("parentLocationId").toString());
							secondClassItem.setParentLocationId(parentLocationId);
						    }	
						if(innerObject1.get("cityCode").toString().equals("null"))
						{
							secondClassItem.setCityCode(0);
						}
						else
							{
							int cityCode=Integer.parseInt(innerObject1.get("cityCode").toString());
							secondClassItem.setCityCode(cityCode);
						   }
						if(innerObject1.get("locationId").toString().equals("null"))
						{
							secondClassItem.setLocationId(0);
						}
						else
							{
							int locationId=Integer.parseInt(innerObject1.get("locationId").toString());
							secondClassItem.setLocationId(locationId);
						     }		
						if(innerObject1.get("locationSort").toString().equals("null"))
						{
							secondClassItem.setLocationSort(0);
						}
						else
							{
							int locationSort=Integer.parseInt(innerObject1.get("locationSort").toString());
							secondClassItem.setLocationSort(locationSort);
						     }	
						// Text fields are stored with toString exactly as they arrive.
						String locationTypeDesc=innerObject1.get("locationTypeDesc").toString();
						String locationName=innerObject1.get("locationName").toString();
						String locationType=innerObject1.get("locationType").toString();
						secondClassItem.setLocationTypeDesc(locationTypeDesc);
						secondClassItem.setLocationName(locationName);
						secondClassItem.setLocationType(locationType);

						// This district's sub-areas are looked up in districtAvailableMap by its
						// locationName, the same key later used in list2 and initData.
						JSONArray innerArray=(JSONArray) districtAvailableMap.get(innerObject1.get("locationName").toString());
						List<SecondClassItem> innerlist=new ArrayList<SecondClassItem>();
						// Sub-areas are parsed with the same "null"-to-0 rule as their district.
						for(int i=0;i<innerArray.size();i++)
						{
							JSONObject innerObject2=innerArray.getJSONObject(i);
							SecondClassItem secondClassItemother=new SecondClassItem();
							if(innerObject2.get("locationValue").toString().equals("null"))
							{
								secondClassItemother.setLocationValue(0);
							}
							else
							{
							int slocationValue=Integer.parseInt(innerObject2.get("locationValue").toString());
							secondClassItemother.setLocationValue(slocationValue);
						    }
							if(innerObject2.get("locationTypeValue").toString().equals("null"))
							{
								secondClassItemother.setLocationTypeValue(0);
							}
							else
							{
							int slocationTypeValue=Integer.parseInt(innerObject2.get("locationTypeValue").toString());
							secondClassItemother.setLocationTypeValue(slocationTypeValue);
						     }
							if(innerObject2.get("parentLocationId").toString().equals("null"))
							{
								secondClassItemother.setParentLocationId(0);
							}
							else
							{
							int sparentLocationId=Integer.parseInt(innerObject2.get("parentLocationId").toString());
							secondClassItemother.setParentLocationId(sparentLocationId);
						    }
							if(innerObject2.get("cityCode").toString().equals("null"))
							{
								secondClassItemother.setCityCode(0);
							}
							else
							{
							int scityCode=Integer.parseInt(innerObject2.get("cityCode").toString());
							secondClassItemother.setCityCode(scityCode);
						    } 
							if(innerObject2.get("locationId").toString().equals("null"))
							{
								secondClassItemother.setLocationId(0);
							}
							else
							{
							int slocationId=Integer.parseInt(innerObject2.get("locationId").toString());
							secondClassItemother.setLocationId(slocationId);
						    } 
							if(innerObject2.get("locationSort").toString().equals("null"))
							{
								secondClassItemother.setLocationSort(0);
							}
							else
							{
							int slocationSort=Integer.parseInt(innerObject2.get("locationSort").toString());
							secondClassItemother.setLocationSort(slocationSort);
						    }  
							String slocationTypeDesc=innerObject2.get("locationTypeDesc").toString();			
							String slocationType=innerObject2.get("locationType").toString();
							String slocationName=innerObject2.get("locationName").toString();
							secondClassItemother.setLocationTypeDesc(slocationTypeDesc);
							secondClassItemother.setLocationName(slocationName);
							secondClassItemother.setLocationType(slocationType);
							innerlist.add(secondClassItemother);
						}
						// Both structures are filled for the same name in the same step, which
						// initData relies on when it looks names up.
						list2.put(innerObject1.get("locationName").toString(),innerlist);
						list1.add(secondClassItem);			
					}
					handler.sendEmptyMessage(1);			
				}
				else
					{
					Toast.makeText(LookvenueActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
			} else {
				Toast toast=Toast.makeText(LookvenueActivity.this, "请检查网络", Toast.LENGTH_LONG); 
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    LinearLayout toastView = (LinearLayout) toast.getView();
			    ImageView imageCodeProject = new ImageView(LookvenueActivity.this);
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
	
	
	
	
	
	
	
	/**
	 * Fetches the sport types with no parameters; on success it replaces activity_list and asks
	 * the handler to attach the grid adapter.
	 */
	public class getSportTypeListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			 Map<String,String> map=new HashMap<String,String>();
			  String result = null;
			  try {
					result=HttpUtils_2.doPost("getSportTypeList.do",map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			  return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			if(result != null && !result.equals(""))
			{
				JsonUtiImp json=new JsonUtiImp();
				JSONObject jsonobj=json.returnvalue(result);
				String type=jsonobj.getString("type");
				String content=jsonobj.getString("content");
				if(type.equals("success"))
				{
					activity_list.clear();

					JSONObject args=jsonobj.getJSONObject("args");          
                    JSONArray sportTypeList_vo=args.getJSONArray("sportTypeList_vo");
                    for(int i=0;i<sportTypeList_vo.size();i++)
                    {
                    	JSONObject innerObject1=sportTypeList_vo.getJSONObject(i);
                    	SportType sportType=new SportType();
                    	// All eight fields of a sport type are stored as text; only codeValue is
                    	// later sent to the server.
                    	sportType.setCodeId(innerObject1.get("codeId").toString());
                    	sportType.setCodeName(innerObject1.get("codeName").toString());
                    	sportType.setParentCodeValue(innerObject1.get("parentCodeValue").toString());
                    	sportType.setCodeValue(innerObject1.get("codeValue").toString());
                    	sportType.setState(innerObject1.get("state").toString());
                    	sportType.setCodeNameDesc(innerObject1.get("codeNameDesc").toString());
                    	sportType.setCodeType(innerObject1.get("codeType").toString());
                    	sportType.setStateDateTime(innerObject1.get("stateDateTime").toString());                     	
                    	activity_list.add(sportType);
                    }
					handler.sendEmptyMessage(2);
				}
				else
					{
					Toast.makeText(LookvenueActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
			} else {
				Toast toast=Toast.makeText(LookvenueActivity.this, "请检查网络", Toast.LENGTH_LONG); 
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    LinearLayout toastView = (LinearLayout) toast.getView();
			    ImageView imageCodeProject = new ImageView(LookvenueActivity.this);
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
	
	
	
	//实现OnRefreshListener接口，进行下拉刷新监听时的操作
    @Override
    public void onRefresh() {
        //在获得最新数据后通知adapter更新数据  
    	reffindVenueSelectListTask task=new reffindVenueSelectListTask();
    	// Pull-down reruns page 1 with the current filters through the refresh task, which
    	// replaces the list.
    	task.execute();
    }
    
    //实现OnLoadListener接口，进行上拉加载监听时的操作
    @Override
    public void onLoad() {
        //在获得最新数据后通知adapter更新数据 
    	loadmorefindVenueSelectListTask task=new loadmorefindVenueSelectListTask();
    	// Pull-up asks for the next page through the load-more task, which appends to the list.
    	task.execute();
    }
    
    /**
     * Sends the same request as a search, but the results go into venue_listref and reach the
     * screen only through listhandler, which also ends the refresh animation.
     */
    public class reffindVenueSelectListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			   Map<String,String>map=new HashMap<String,String>();
			   String result = null;
			   currentPage=1;
			   map.put("locationValue", locationValue);
			   map.put("locationTypeValue", locationTypeValue);
			   map.put("sportType", sportType);
			   map.put("currentPage", String.valueOf(currentPage));
			   map.put("intelligenceFlag", intelligenceFlag);
			   map.put("latitudeAndLongitude", latitudeAndLongitude);
			   try {
				   result=HttpUtils_2.doPost("findVenueSelectList.do",map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			  return result;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			if((result!=null)&&(!result.equals("")))
			{
				JsonUtiImp json=new JsonUtiImp();
				JSONObject jsonobj=json.returnvalue(result);
				String type=jsonobj.getString("type");
				String content=jsonobj.getString("content");
				if(type.equals("success"))
				{
					JSONObject args=jsonobj.getJSONObject("args");
					if(!args.getString("voList").equals(""))
					{
					JSONArray voList=args.getJSONArray("voList");					
					for(int i=0;i<voList.size();i++)
					{
						Venue venue=new Venue();
						JSONObject innerObject1=voList.getJSONObject(i);
						venue.setAddress(innerObject1.getString("address"));
						venue.setDistance(innerObject1.getString("distance"));
						venue.setVenueId(innerObject1.getString("venueId"));
						venue.setVenueName(innerObject1.getString("venueName"));
						venue.setVenueDesc(innerObject1.getString("venueDesc"));
						venue.setImageUrl(innerObject1.getString("imageUrl"));
						venue.setSportType(innerObject1.getString("sportType"));
						venue.setScore(innerObject1.getString("score"));
						venue.setPrice(innerObject1.getString("price"));
						venue.setSpaceTypeId(innerObject1.getString("spaceTypeId"));
						venue.setSportTypeName(innerObject1.getString("sportTypeName"));
						venue.setLatitudeAndLongitude(innerObject1.getString("latitudeAndLongitude"));
						venue.setPhone(innerObject1.getString("phone"));						
					venue_listref.add(venue);
					}
				   }
					// On success, even with no venues, message 0 replaces venue_list and ends the
					// refresh; the failure paths below end the refresh themselves.
					Message msg=listhandler.obtainMessage();//定义一个message对象  
		            msg.what=0;//标志消息的标志
		            msg.obj=venue_listref;//消息对象，消息对象可以为任意的对象
		            listhandler.sendMessage(msg);//发送消息到Handler  
				}
				else 
				{
					rListView.onRefreshComplete();
					Toast.makeText(LookvenueActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			}
			else {
				rListView.onRefreshComplete();
				Toast toast=Toast.makeText(LookvenueActivity.this, "服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG); 
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    LinearLayout toastView = (LinearLayout) toast.getView();
			    ImageView imageCodeProject = new ImageView(LookvenueActivity.this);
			    toastView.addView(imageCodeProject, 0);
			    toast.show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
			// Cleared before the request so the list handed to listhandler holds only this reply.
			venue_listref.clear();
		}
		            	
	}
    
    
    
    /**
     * Requests the page after currentPage with the current filters and appends it through
     * listhandler message 1.
     */
    public class loadmorefindVenueSelectListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			   Map<String,String>map=new HashMap<String,String>();
			   String result = null;
			   // Moves on from the last page requested, e.g. page 1 after a search or refresh
			   // makes this request page 2. A failed request steps it back in onPostExecute.
			   currentPage=currentPage+1;
			   map.put("locationValue", locationValue);
			   map.put("locationTypeValue", locationTypeValue);
			   map.put("sportType", sportType);
			   map.put("currentPage", String.valueOf(currentPage));
			   map.put("intelligenceFlag", intelligenceFlag);
			   map.put("latitudeAndLongitude", latitudeAndLongitude);
			   try {
				   result=HttpUtils_2.doPost("findVenueSelectList.do",map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			  return result;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_pd.dismiss();
			if((result!=null)&&(!result.equals("")))
			{
				JsonUtiImp json=new JsonUtiImp();
				JSONObject jsonobj=json.returnvalue(result);
				String type=jsonobj.getString("type");
				String content=jsonobj.getString("content");
				if(type.equals("success"))
				{
					JSONObject args=jsonobj.getJSONObject("args");
					if(!args.getString("voList").equals(""))
					{
					JSONArray voList=args.getJSONArray("voList");					
					for(int i=0;i<voList.size();i++)
					{
						Venue venue=new Venue();
						JSONObject innerObject1=voList.getJSONObject(i);
						venue.setAddress(innerObject1.getString("address"));
						venue.setDistance(innerObject1.getString("distance"));
						venue.setVenueId(innerObject1.getString("venueId"));
						venue.setVenueName(innerObject1.getString("venueName"));
						venue.setVenueDesc(innerObject1.getString("venueDesc"));
						venue.setImageUrl(innerObject1.getString("imageUrl"));
						venue.setSportType(innerObject1.getString("sportType"));
						venue.setScore(innerObject1.getString("score"));
						venue.setPrice(innerObject1.getString("price"));
						venue.setSpaceTypeId(innerObject1.getString("spaceTypeId"));
						venue.setSportTypeName(innerObject1.getString("sportTypeName"));
						venue.setLatitudeAndLongitude(innerObject1.getString("latitudeAndLongitude"));
						venue.setPhone(innerObject1.getString("phone"));						
						venue_listload.add(venue);
					}
				   }
					// Message 1 appends this page to venue_list and ends the load animation.
					Message msg=listhandler.obtainMessage();//定义一个message对象  
		            msg.what=1;//标志消息的标志
		            msg.obj=venue_listload;//消息对象，消息对象可以为任意的对象
		            listhandler.sendMessage(msg);//发送消息到Handler  
				}
				else 
				{
					// The page was not received, so the counter goes back and the next pull-up
					// asks for the same page again, e.g. a failed page 3 leaves currentPage at 2.
					currentPage=currentPage-1;
					rListView.onLoadComplete();
					Toast.makeText(LookvenueActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			}
			else {
				currentPage=currentPage-1;
				rListView.onLoadComplete();
				Toast toast=Toast.makeText(LookvenueActivity.this, "服务地址失去连接，请检查服务器。", Toast.LENGTH_LONG); 
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    LinearLayout toastView = (LinearLayout) toast.getView();
			    ImageView imageCodeProject = new ImageView(LookvenueActivity.this);
			    toastView.addView(imageCodeProject, 0);
			    toast.show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pd.show();
			// Cleared before each request so only the new page is appended.
			venue_listload.clear();
		}
		            	
	}
    
    private LocationManager locationManager;
    private double[] data;

    
}
