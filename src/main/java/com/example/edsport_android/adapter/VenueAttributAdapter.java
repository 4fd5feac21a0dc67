/*
 * Fills a venue-detail grid with SpaceTypeAttribute entries, each cell showing an attribute name
 * and its value, using the usual holder-on-tag reuse of recycled cells.
 */
package com.example.edsport_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.model.SpaceTypeAttribute;

import java.util.List;

/**
 * 场馆详情网格，每格显示名称和值
 */
public class VenueAttributAdapter extends BaseAdapter {
	Context context;
	List<SpaceTypeAttribute> list;

	public VenueAttributAdapter(Context context, List<SpaceTypeAttribute> list) {
		this.context = context;
		this.list = list;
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
		ViewHolder holder;
		// Both TextViews are found once when the cell is inflated and kept in the holder; reused
		// cells only need their text reset.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.venuedetailattribute_gridview_item, null);
			holder.key = (TextView) convertView.findViewById(R.id.arr_item_key);
			holder.value = (TextView) convertView.findViewById(R.id.arr_item_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are rewritten on every call, so a recycled cell never keeps a name or value
		// from its previous position.
		holder.key.setText(list.get(position).getSpaceAttributeName());
		holder.value.setText(list.get(position).getSpaceAttributeValue());
		return convertView;
	}

	private class ViewHolder {
		TextView key;
		TextView value;
	}

}
