/*
 * Shows a fixed array of sort-option labels as a list, one row per string, with the row's position
 * serving as both item id and array index.
 */
package com.example.edsport_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.edsport_android.R;

/**
 * 智能排序列表，每行一个排序方式
 */
public class IntelligenceButtonAdapter extends BaseAdapter {
	Context context;
	String[] strs;

	public IntelligenceButtonAdapter(Context context, String[] strs) {
		this.context = context;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		// The array is held by reference, so its length fixes the row count.
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when there is no recycled row; a reused row already carries its holder in
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.intelligence_listview_item, null);
			holder.item_name = (TextView) convertView.findViewById(R.id.intelligence_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_name.setText(strs[position]);
		return convertView;
	}

	private class ViewHolder {
		TextView item_name;
	}

}
