/*
 * Binds a list of ActivityInfo items into rows showing each activity's name, start time, address
 * and participant count. The adapter keeps the list reference it is given, so changes to that list
 * show only after the adapter is notified.
 */
package com.example.edsport_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.model.ActivityInfo;

import java.util.List;

/**
 * 我的运动活动列表
 *
 */
public class ShowSelfMySportAdapter extends BaseAdapter  {
	Context context;
	List<ActivityInfo> list;


	/**
	 * @param ctx 上下文参数
	 * @param lst 活动列表
	 */
	public ShowSelfMySportAdapter(Context ctx, List<ActivityInfo> lst){
		this.context = ctx;
		this.list = lst;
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
		// Ids follow the row position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		//convertView为null的时候初始化convertView。
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; its four TextViews are
            // looked up once and kept in a ViewHolder tag, which later binds read back instead of
            // searching again.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_mysportlistview_item, null);
            viewHolder.tv_sportname = (TextView)convertView.findViewById(R.id.tv_sportname);
            viewHolder.tv_sporttime = (TextView)convertView.findViewById(R.id.tv_sporttime);
            viewHolder.tv_sportaddress = (TextView)convertView.findViewById(R.id.tv_sportaddress);
            viewHolder.tv_sportpensonnumber = (TextView)convertView.findViewById(R.id.tv_sportpensonnumber); 
            
            convertView.setTag(viewHolder);
        } 
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        viewHolder.tv_sportname.setText(list.get(position).getActivityName());
        viewHolder.tv_sporttime.setText(list.get(position).getActivityStartDatetime());
        viewHolder.tv_sportaddress.setText(list.get(position).getActivityAddress());
        // All four fields are set on every bind, so a recycled row does not keep the previous
        // item's text; the count line wraps getPartAndMax() in a participant label and a person
        // unit.
        viewHolder.tv_sportpensonnumber.setText("参加人数：    "+list.get(position).getPartAndMax()+"人");

		return convertView;
	}
	private class ViewHolder {
        TextView tv_sportname;
        TextView tv_sporttime;
        TextView tv_sportaddress;
        TextView tv_sportpensonnumber;
    }

}
