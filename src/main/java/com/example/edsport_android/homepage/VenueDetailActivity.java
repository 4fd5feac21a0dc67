/*
 * Shows one venue's details for a space type. onCreate takes venueId and spaceTypeId from the
 * launching intent and starts findVenueDetailTask, which posts them to findVenueDetail.do off the
 * main thread. onPostExecute parses the reply into the venue, attribute list and tag list fields,
 * then sends message 0 so the handler fills the text views, rating bar, header image and the two
 * grids. onResume reloads the session id from the "login" preferences, and the reserve button
 * either forwards the ids and session to HomePageReserveVenueActivity or sends the user to
 * LoginActivity. The call button asks for confirmation in a dialog before dialing the number shown
 * on screen.
 */
package com.example.edsport_android.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.edsport_android.R;
import com.example.edsport_android.adapter.AnimateFirstDisplayListener;
import com.example.edsport_android.adapter.VenueAttributAdapter;
import com.example.edsport_android.adapter.VenueSpaceTypeTagAdapter;
import com.example.edsport_android.model.SpaceTypeAttribute;
import com.example.edsport_android.model.SpaceTypeTag;
import com.example.edsport_android.model.Venue;
import com.example.edsport_android.personal.LoginActivity;
import com.example.edsport_android.tools.HttpUtils_2;
import com.example.edsport_android.tools.JsonUtiImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

// 场馆详情
public class VenueDetailActivity extends Activity
{

	/**
	 * Points at the most recently created instance; it is assigned in onCreate and not cleared in
	 * this class.
	 */
	public static VenueDetailActivity registerinstance = null;

	private SharedPreferences getloginPreferences;

	/**
	 * Empty string when no session is stored. It is re-read on every onResume, so a login made in
	 * LoginActivity is seen when the user comes back to this screen.
	 */
	private String usersessionId;

	private TextView tv_venuename;

	private TextView tv_price;

	private TextView tv_venuedetailpingfen;

	private TextView tv_detailcontent;

	private TextView tv_detailcallphone;

	private TextView tv_detailaddress;

	private RatingBar ratb_venuedetail;

	private ImageView iv_detailtopi;

	/**
	 * Filled only by onPostExecute and read by the handler. Items are appended, and the task runs
	 * once per onCreate, so the list holds the entries of a single reply.
	 */
	private List<SpaceTypeAttribute> list_spaceTypeAttribute = new ArrayList<SpaceTypeAttribute>();

	private List<SpaceTypeTag> list_spaceTypeTag = new ArrayList<SpaceTypeTag>();

	private LinearLayout ll_venueattribut;

	private LinearLayout ll_venuetapetag;

	private GridView gv_venue_Attribute;

	private GridView gv_venue_provide;

	private VenueAttributAdapter venueAttributAdapter;

	private VenueSpaceTypeTagAdapter venueSpaceTypeTagAdapter;

	protected ImageLoader imageLoader;

	DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue_detail);
		registerinstance = this;

		Intent intent = getIntent();
		venueId = intent.getStringExtra("venueId");
		spaceTypeId = intent.getStringExtra("spaceTypeId");

		tv_venuename = (TextView) findViewById(R.id.tv_venuename);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_venuedetailpingfen = (TextView) findViewById(R.id.tv_venuedetailpingfen);
		tv_detailaddress = (TextView) findViewById(R.id.tv_detailaddress);
		tv_detailcontent = (TextView) findViewById(R.id.tv_detailcontent);
		tv_detailcallphone = (TextView) findViewById(R.id.tv_detailcallphone);
		ratb_venuedetail = (RatingBar) findViewById(R.id.ratb_venuedetail);
		iv_detailtopi = (ImageView) findViewById(R.id.iv_detailtop);
		ll_venueattribut = (LinearLayout) findViewById(R.id.ll_venueattribut);
		gv_venue_Attribute = (GridView) findViewById(R.id.gv_venue_Attribute);
		ll_venuetapetag = (LinearLayout) findViewById(R.id.ll_venuetapetag);
		gv_venue_provide = (GridView) findViewById(R.id.gv_venue_provide);

		// The task is started before imageLoader and options are set. This works because
		// onPostExecute and the handler both run on the main thread, so neither can run until
		// onCreate has returned.
		findVenueDetailTask task = new findVenueDetailTask();
		task.execute();

		imageLoader = ImageLoader.getInstance();
		// The stub, empty-URI and failure images are all the launcher icon. Results are cached in
		// memory and on disk, and the rounded displayer with radius 0 draws square corners.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

		// 读取 SP的login键值对
		getloginPreferences = getSharedPreferences("login", MODE_PRIVATE);
		// 读取 SP的usersessionId键值对
		usersessionId = getloginPreferences.getString("usersessionId", "");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Both are read from intent extras in onCreate and are null if the caller left them out. They
	 * are sent as request parameters and passed on to the reservation screen.
	 */
	private String venueId;
	private String spaceTypeId;

	// 预订
	public void toHomePageReserveVenueActivity(View v)
	{

		// usersessionId is set in onResume, which runs before any click can reach here, so it is
		// not null at this point; an empty value means nobody is logged in.
		if (!usersessionId.equals(""))
		{
			Intent intent = new Intent(VenueDetailActivity.this, HomePageReserveVenueActivity.class);
			intent.putExtra("usersessionId", usersessionId);
			intent.putExtra("spaceTypeId", spaceTypeId);
			intent.putExtra("venueId", venueId);
			startActivity(intent);
		} else
		{
			Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(VenueDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Kept in a field because the dialog's positive-button listener reads it later, after
	 * CallPhone has returned.
	 */
	private String phone_number;

	public void CallPhone(View v)
	{

		// The phone view stays empty until the handler fills it, so before the detail loads, or
		// when the venue has no phone, a click opens no dialog.
		phone_number = tv_detailcallphone.getText().toString();
		phone_number = phone_number.trim();

		if (phone_number != null && !phone_number.equals(""))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(VenueDetailActivity.this);
			builder.setMessage("是否确认拨打");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					// 打电话的意图
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					// 取消对话框
					dialog.dismiss();

				}
			});
			// 创建对话框
			builder.create().show();
		}

	}

	// 返回
	public void back(View v)
	{
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity. Returning false for every key, including back, leaves the
		// event unconsumed by this method.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();

		}
		return false;
	}

	private Venue venue;

	/**
	 * The handler only gets what 0, sent by onPostExecute after the attributes, venue and tags
	 * have all been parsed. An empty venue object leaves venue null and the screen as it was.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0 && venue != null)
			{

				tv_venuename.setText(venue.getVenueName());
				tv_price.setText(venue.getPrice());
				tv_venuedetailpingfen.setText(venue.getScore() + "分");
				tv_detailcontent.setText(venue.getVenueDesc());
				tv_detailcallphone.setText(venue.getPhone());
				// The same string is shown above with a 分 suffix. A venue not rated yet has no
				// numeric score ("null" or empty) and shows no stars.
				try
				{
					ratb_venuedetail.setRating(Float.parseFloat(venue.getScore()));
				} catch (NumberFormatException e)
				{
					ratb_venuedetail.setRating(0);
				}
				tv_detailaddress.setText(venue.getVenueAddress());

				try
				{
					imageLoader.displayImage(
							"http://media.example/" + venue.getImageUrl(), iv_detailtopi,
							options, animateFirstListener);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				// Each grid section is made visible only when its list has items, so a venue
				// without attributes or tags leaves those sections as the layout defines them.
				if (!list_spaceTypeAttribute.isEmpty())
				{
					ll_venueattribut.setVisibility(View.VISIBLE);
					venueAttributAdapter = new VenueAttributAdapter(VenueDetailActivity.this, list_spaceTypeAttribute);
					gv_venue_Attribute.setAdapter(venueAttributAdapter);
				}
				if (!list_spaceTypeTag.isEmpty())
				{
					ll_venuetapetag.setVisibility(View.VISIBLE);
					venueSpaceTypeTagAdapter = new VenueSpaceTypeTagAdapter(VenueDetailActivity.this, list_spaceTypeTag);
					gv_venue_provide.setAdapter(venueSpaceTypeTagAdapter);
				}

			}
		}
	};

	public class findVenueDetailTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... arg0)
		{
			// A missing id goes in as a null value, which HashMap allows; how the POST treats it
			// depends on HttpUtils_2.
			Map<String, String> paramsMap = new HashMap<String, String>();

			paramsMap.put("venueId", venueId);
			paramsMap.put("spaceTypeId", spaceTypeId);

			String result = null;
			// Any exception from the request is dropped and result stays null, which onPostExecute
			// reports as a network problem.
			try
			{
				result = HttpUtils_2.doPost("findVenueDetail.do", paramsMap);
			} catch (Exception e1)
			{

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// There are three outcomes. Null or empty text shows the centred network toast. A
			// reply whose type is not "success" shows its content string. A success reply is
			// parsed and the handler is signalled.
			if (result != null && !result.equals(""))
			{
				JsonUtiImp json = new JsonUtiImp();
				JSONObject jsonobject = json.returnvalue(result);
				String type = jsonobject.getString("type");
				String content = jsonobject.getString("content");

				if (type.equals("success"))
				{
					// The success branch reads args and its three members with json-lib getters,
					// which throw when a key is absent, so each key must be in the reply even when
					// its value is empty.
					JSONObject args = jsonobject.getJSONObject("args");
					JSONArray SpaceTypeAttributeListJsonArr = args.getJSONArray("SpaceTypeAttributeList");
					JSONObject wxVoJson = args.getJSONObject("wxVo");
					JSONArray SpaceTypeTagListJsonArr = args.getJSONArray("SpaceTypeTagList");

					// Each array element becomes one SpaceTypeAttribute with its seven string
					// fields copied by key, and element order is kept for the grid.
					if (!SpaceTypeAttributeListJsonArr.isEmpty())
					{
						SpaceTypeAttribute spaceTypeAttribute;
						for (int i = 0; i < SpaceTypeAttributeListJsonArr.size(); i++)
						{
							spaceTypeAttribute = new SpaceTypeAttribute();
							JSONObject spaceTypeAttributeJson = SpaceTypeAttributeListJsonArr.getJSONObject(i);
							spaceTypeAttribute.setSpaceAttributeDesc(spaceTypeAttributeJson
									.getString("spaceAttributeDesc"));
							spaceTypeAttribute.setSpaceAttributeId(spaceTypeAttributeJson.getString("spaceAttributeId"));
							spaceTypeAttribute.setSpaceTypeId(spaceTypeAttributeJson.getString("spaceTypeId"));
							spaceTypeAttribute.setSpaceAttributeName(spaceTypeAttributeJson
									.getString("spaceAttributeName"));
							spaceTypeAttribute.setSpaceAttributeValue(spaceTypeAttributeJson
									.getString("spaceAttributeValue"));
							spaceTypeAttribute
									.setSpaceAttributeType(spaceTypeAttributeJson.getString("spaceAttributeType"));
							spaceTypeAttribute.setSpaceAttributeParentId(spaceTypeAttributeJson
									.getString("spaceAttributeParentId"));
							list_spaceTypeAttribute.add(spaceTypeAttribute);
						}
					}

					// The venue's own venueId and spaceTypeId are stored, but reservation still
					// uses the ids that came from the intent.
					if (!wxVoJson.isEmpty())
					{
						venue = new Venue();
						venue.setVenueId(wxVoJson.getString("venueId"));
						venue.setPhone(wxVoJson.getString("phone"));
						venue.setSpaceTypeId(wxVoJson.getString("spaceTypeId"));
						venue.setPrice(wxVoJson.getString("price"));
						venue.setScore(wxVoJson.getString("score"));
						venue.setImageUrl(wxVoJson.getString("imageUrl"));
						venue.setVenueDesc(wxVoJson.getString("venueDesc"));
						venue.setVenueName(wxVoJson.getString("venueName"));
						venue.setVenueAddress(wxVoJson.getString("venueAddress"));
					}

					// Tags are copied the same way, five string fields per element, into
					// list_spaceTypeTag.
					if (!SpaceTypeTagListJsonArr.isEmpty())
					{
						SpaceTypeTag spaceTypeTag;
						for (int j = 0; j < SpaceTypeTagListJsonArr.size(); j++)
						{
							spaceTypeTag = new SpaceTypeTag();
							JSONObject spaceTypeTagJson = SpaceTypeTagListJsonArr.getJSONObject(j);
							spaceTypeTag.setSpaceTypeId(spaceTypeTagJson.getString("spaceTypeId"));
							spaceTypeTag.setSpaceTypeTagDesc(spaceTypeTagJson.getString("spaceTypeTagDesc"));
							spaceTypeTag.setSpaceTypeTagContent(spaceTypeTagJson.getString("spaceTypeTagContent"));
							spaceTypeTag.setSpaceTypeTagName(spaceTypeTagJson.getString("spaceTypeTagName"));
							spaceTypeTag.setSpaceTypeTagId(spaceTypeTagJson.getString("spaceTypeTagId"));
							list_spaceTypeTag.add(spaceTypeTag);
						}
					}

					// Sent only after all three parts are parsed, so the handler sees the venue
					// and both lists together.
					handler.sendEmptyMessage(0);
				} else
				{
					Toast.makeText(VenueDetailActivity.this, content, Toast.LENGTH_LONG).show();
				}
			} else
			{
				Toast toast = Toast.makeText(VenueDetailActivity.this, "请检查网络", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The default toast view is cast to LinearLayout so that an ImageView with no
				// drawable set can be appended to it.
				LinearLayout toastlayout = (LinearLayout) toast.getView();
				ImageView myImageview = new ImageView(VenueDetailActivity.this);
				toastlayout.addView(myImageview);
				toast.show();
			}

		}

		/**
		 * Only calls the base method; nothing is prepared before the request.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

	}
}
