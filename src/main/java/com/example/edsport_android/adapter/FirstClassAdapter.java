/*
 * Backs the left, first-level list of the district popup: each row shows a FirstClassItem's
 * location name, and the row at selectedPosition gets the right list's background so it reads as
 * joined to it. Callers change the selection with setSelectedPosition and then need
 * notifyDataSetChanged, because the colour is applied only inside getView.
 */
package com.example.edsport_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.edsport_android.R;
import com.example.edsport_android.model.FirstClassItem;

import java.util.List;

/**
 * 区域弹窗左侧一级列表，选中的区县用右侧列表的底色标出
 */
public class FirstClassAdapter extends BaseAdapter {
	Context context;
	List<FirstClassItem> list;
	// 当前选中的位置，初始为第一项（右侧列表初始显示第一项的子项）
	private int selectedPosition = 0;

	public FirstClassAdapter(Context context, List<FirstClassItem> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.left_listview_item, null);
			holder.nameTV = (TextView) convertView.findViewById(R.id.left_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTV.setText(list.get(position).getLocationName());
		// 选中项与右侧列表同色，其余为左侧底色
		if (selectedPosition == position) {
			convertView.setBackgroundResource(R.color.popup_right_bg);
		} else {
			convertView.setBackgroundResource(R.color.popup_left_bg);
		}
		return convertView;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * No range check: a value outside 0 to count-1 simply leaves every row in the left colour.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	private class ViewHolder {
		TextView nameTV;
	}

}
