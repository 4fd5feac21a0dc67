/*
 * Backs the right, second-level list of the district popup, one row per SecondClassItem showing
 * its location name. It keeps no selection; to show other rows the caller mutates the held list
 * and notifies, or builds a new adapter.
 */
package com.example.edsport_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.model.SecondClassItem;

import java.util.List;

/**
 * 区域弹窗右侧二级列表
 */
public class SecondClassAdapter extends BaseAdapter {
	Context context;
	List<SecondClassItem> list;

	public SecondClassAdapter(Context context, List<SecondClassItem> list) {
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
		// The TextView is found once per inflated row and kept in the holder, so reused rows only
		// reset their text.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.right_listview_item, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.right_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTV.setText(list.get(position).getLocationName());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTV;
	}

}
