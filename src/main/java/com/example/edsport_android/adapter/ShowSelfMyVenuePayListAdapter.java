/*
 * Feeds a list view with venue orders, one row per VenueOrder in the shared list. getCount,
 * getItem and getItemId read that list by position. getView either inflates a new row or reuses a
 * recycled one, caching the row's child views in a ViewHolder kept in the view's tag. It then
 * fills the row from the order at that position, showing up to four schedule lines and hiding the
 * unused ones.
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
import com.example.edsport_android.model.VenueOrder;

import java.util.List;

public class ShowSelfMyVenuePayListAdapter extends BaseAdapter{
	/**
	 * The list is kept by reference, not copied, so later changes to the caller's list are seen on
	 * the next getCount or getView call.
	 */
	List<VenueOrder> list;
	Context context;
	public ShowSelfMyVenuePayListAdapter(Context context,List<VenueOrder> list) {
		super();
		this.context=context;
		this.list=list;
	}
	/**
	 * One holder is made per inflated row, so findViewById runs only once per row view rather than
	 * on every bind.
	 */
	private class ViewHolder{
		TextView tv_venueoder_venuename;
		TextView tv_venueoder_venueaddress;
		TextView tv_venueoder_odertime;			
		TextView tv_venueoder_odernumber;
		TextView tv_venueoder_odermoney;
		TextView lv_venueoder_oderlist1;
		TextView lv_venueoder_oderlist2;
		TextView lv_venueoder_oderlist3;
		TextView lv_venueoder_oderlist4;
		ImageView iv_venueoder_sporticon;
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
		
		// The id is just the position, so an item's id changes when entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A null convertView means there is no row to reuse. Inflating with a null root skips the
		// parent's layout params for the row's top view.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_venuepaylistview_item, null);
			holder.tv_venueoder_venuename=(TextView) convertView.findViewById(R.id.tv_venueoder_venuename);
			holder.tv_venueoder_venueaddress=(TextView) convertView.findViewById(R.id.tv_venueoder_venueaddress);
			holder.tv_venueoder_odertime=(TextView) convertView.findViewById(R.id.tv_venueoder_odertime);			
			holder.tv_venueoder_odernumber=(TextView) convertView.findViewById(R.id.tv_venueoder_odernumber);
			holder.tv_venueoder_odermoney=(TextView) convertView.findViewById(R.id.tv_venueoder_odermoney);
			holder.lv_venueoder_oderlist1=(TextView)convertView.findViewById(R.id.lv_venueoder_oderlist1);
			holder.lv_venueoder_oderlist2=(TextView)convertView.findViewById(R.id.lv_venueoder_oderlist2);
			holder.lv_venueoder_oderlist3=(TextView)convertView.findViewById(R.id.lv_venueoder_oderlist3);
			holder.lv_venueoder_oderlist4=(TextView)convertView.findViewById(R.id.lv_venueoder_oderlist4);
			holder.iv_venueoder_sporticon=(ImageView)convertView.findViewById(R.id.iv_venueoder_sporticon);
			// The stored tag is what the else branch reads back, so every reused view must have
			// been inflated by this adapter.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		  //日程名list
		if(list.get(position).getSpaceNameAndScheduleName().length>=4){
			// Rows are made visible again here since a recycled view may have had them hidden.
			// Past four entries, the first four show.
			holder.lv_venueoder_oderlist1.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist2.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist3.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist4.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist1.setText(list.get(position).getSpaceNameAndScheduleName()[0]);
			holder.lv_venueoder_oderlist2.setText(list.get(position).getSpaceNameAndScheduleName()[1]);
			holder.lv_venueoder_oderlist3.setText(list.get(position).getSpaceNameAndScheduleName()[2]);
			holder.lv_venueoder_oderlist4.setText(list.get(position).getSpaceNameAndScheduleName()[3]);
		}
		// Each length branch sets the visibility of every row it fills and hides the rest, because
		// a recycled view keeps the previous order's state. For example, a 2-entry order bound
		// after a 4-entry one sets rows 3 and 4 to GONE.
		if(list.get(position).getSpaceNameAndScheduleName().length==3){
			holder.lv_venueoder_oderlist1.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist2.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist3.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist1.setText(list.get(position).getSpaceNameAndScheduleName()[0]);
			holder.lv_venueoder_oderlist2.setText(list.get(position).getSpaceNameAndScheduleName()[1]);
			holder.lv_venueoder_oderlist3.setText(list.get(position).getSpaceNameAndScheduleName()[2]);
			holder.lv_venueoder_oderlist4.setVisibility(View.GONE);
		}
		if(list.get(position).getSpaceNameAndScheduleName().length==2){
			holder.lv_venueoder_oderlist1.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist2.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist1.setText(list.get(position).getSpaceNameAndScheduleName()[0]);
			holder.lv_venueoder_oderlist2.setText(list.get(position).getSpaceNameAndScheduleName()[1]);
			holder.lv_venueoder_oderlist3.setVisibility(View.GONE);
			holder.lv_venueoder_oderlist4.setVisibility(View.GONE);
		}
		// With an empty array no branch matches, so the four schedule rows keep the text and
		// visibility left from the view's last use.
		if(list.get(position).getSpaceNameAndScheduleName().length==1){
			holder.lv_venueoder_oderlist1.setVisibility(View.VISIBLE);
			holder.lv_venueoder_oderlist1.setText(list.get(position).getSpaceNameAndScheduleName()[0]);
			holder.lv_venueoder_oderlist2.setVisibility(View.GONE);
			holder.lv_venueoder_oderlist3.setVisibility(View.GONE);
			holder.lv_venueoder_oderlist4.setVisibility(View.GONE);
		}
		
		holder.tv_venueoder_venuename.setText(list.get(position).getVenueName());
		// An address equal to the text "null" is shown blank. Setting "" explicitly clears any
		// address left on a recycled row.
		if(!list.get(position).getVenueAddress().equals("null")){
		holder.tv_venueoder_venueaddress.setText(list.get(position).getVenueAddress());}
		else{
			holder.tv_venueoder_venueaddress.setText("");
		}
		holder.tv_venueoder_odertime.setText(list.get(position).getOrderDate());
		// Labels are prefixed here, so a price of 30 shows as "应付金额：￥30".
		holder.tv_venueoder_odernumber.setText("订单号："+list.get(position).getOrderInfoId());
		holder.tv_venueoder_odermoney.setText("应付金额："+"￥"+list.get(position).getOrderPrice());
		// Every row gets the same sport icon whatever the order holds.
		holder.iv_venueoder_sporticon.setBackgroundResource(R.drawable.ski);
		return convertView;
	}

}
