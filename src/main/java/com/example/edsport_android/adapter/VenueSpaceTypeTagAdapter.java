/*
 * Fills a venue-detail grid with SpaceTypeTag entries, each cell showing a tag's name and content
 * in two text views; it mirrors the attribute grid but uses its own layout and view ids.
 */
package com.example.edsport_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.model.SpaceTypeTag;

import java.util.List;

/**
 * 场馆详情网格，每格显示名称和值
 */
public class VenueSpaceTypeTagAdapter extends BaseAdapter {
	Context context;
	List<SpaceTypeTag> list;

	public VenueSpaceTypeTagAdapter(Context context, List<SpaceTypeTag> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflate only for a new cell; the holder stored on the tag spares later calls the two
			// findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.venuedetailtypetag_gridview_item, null);
			holder.key = (TextView) convertView.findViewById(R.id.tag_item_key);
			holder.value = (TextView) convertView.findViewById(R.id.tag_item_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and content are both reset for every position, so recycled cells never mix text
		// from two tags.
		holder.key.setText(list.get(position).getSpaceTypeTagName());
		holder.value.setText(list.get(position).getSpaceTypeTagContent());
		return convertView;
	}

	private class ViewHolder {
		TextView key;
		TextView value;
	}

}
