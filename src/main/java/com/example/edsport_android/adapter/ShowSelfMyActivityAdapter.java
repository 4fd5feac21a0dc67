/*
 * Lists ActivityInfo entries, each row showing name, address, start time, a participant count and
 * a poster image loaded asynchronously by the shared ImageLoader. The constructor builds display
 * options and initialises the singleton loader before any row is drawn; getView then binds the
 * text synchronously and hands the poster to the loader with the fade-once listener, so the image
 * may appear after the row.
 */
package com.example.edsport_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.model.ActivityInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 活动列表（我创建的活动、附近的活动）
 *
 */
public class ShowSelfMyActivityAdapter extends BaseAdapter {

	Context context;
	List<ActivityInfo> list;
	DisplayImageOptions options;
	/**
	 * Process-wide singleton shared with every other screen that uses ImageLoader, so its
	 * configuration is not owned by this adapter alone.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One listener per adapter, so the fade-in fires once per poster URI for the life of this
	 * adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * @param ctx 上下文参数
	 * @param lst 活动列表
	 */
	public ShowSelfMyActivityAdapter(Context ctx, List<ActivityInfo> lst) {
		this.context = ctx;
		this.list = lst;
		// The same launcher icon is shown while loading, for an empty URI and on failure, so the
		// image slot always has a picture; bitmaps are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		// init has to run before the first displayImage in getView; the application context is
		// passed so the loader does not hold on to this screen's context.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(ctx.getApplicationContext());
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and view lookup happen only for a new row; reused rows take the holder from
		// their tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_item, null);
			viewHolder.iv_activityimg = (ImageView) convertView.findViewById(R.id.iv_activityimg);
			viewHolder.tv_activityname = (TextView) convertView.findViewById(R.id.tv_activityname);
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten for each position, so a recycled row never shows data from the
		// item it held before.
		ActivityInfo activityinfo = list.get(position);
		viewHolder.tv_activityname.setText(activityinfo.getActivityName());
		viewHolder.address.setText(activityinfo.getActivityAddress());
		viewHolder.time.setText(activityinfo.getActivityStartDatetime());
		// The count string returned by getPartAndMax is shown with the person unit 人 appended.
		viewHolder.number.setText(activityinfo.getPartAndMax() + "人");
		try {
			// The poster path is appended to a fixed host prefix; any exception thrown here is
			// printed and swallowed so the row is still returned with its text.
			imageLoader.displayImage("http://media-bucket.example/" + activityinfo.getPosterUrl(),
					viewHolder.iv_activityimg, options, animateFirstListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_activityimg;
		TextView tv_activityname;
		TextView address;
		TextView time;
		TextView number;
	}
}
