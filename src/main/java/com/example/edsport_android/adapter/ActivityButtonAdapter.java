/*
 * Adapts a list of SportType objects to a grid, one cell per entry showing its code name, reusing
 * recycled cells through a holder kept on the view tag. The list is held by reference, not copied,
 * so the caller's changes show after notifyDataSetChanged.
 */
package com.example.edsport_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.model.SportType;

import java.util.List;

/**
 * 运动类型按钮网格，每格显示一个运动类型的名称
 */
public class ActivityButtonAdapter extends BaseAdapter {
	Context context;
	List<SportType> list;

	public ActivityButtonAdapter(Context context, List<SportType> list) {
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
		// A null convertView means there is no recycled cell: inflate one and cache its TextView
		// in a holder on the tag, so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_gridview_item, null);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position indexes the list directly, and the label is rewritten on every call, so a
		// recycled cell never keeps text from its old position.
		holder.item_name.setText(list.get(position).getCodeName());
		return convertView;
	}

	private class ViewHolder {
		TextView item_name;
	}

}
