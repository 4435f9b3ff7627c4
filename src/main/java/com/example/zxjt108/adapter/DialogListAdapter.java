/*
 * Base adapter for single-text option lists. getView inflates one list-item layout only when no
 * recycled row is given, keeps its TextView in a ViewHolder, and fills it from the subclass's text
 * and tag for that position. The tag sits on the TextView, so a click handler can read the item's
 * key from the clicked view.
 */
package com.example.zxjt108.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxjt108.R;

import java.util.ArrayList;

/**
 * 选项列表适配器：每行显示一项的名称，tag为该项的编号
 */
abstract class DialogListAdapter<T> extends BaseAdapter {

	private Context mContext;
	private ArrayList<T> data;

	DialogListAdapter(Context context,
			ArrayList<T> data) {
		this.mContext = context;
		// The list is kept by reference, so later changes to it show only after
		// notifyDataSetChanged.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_selecteducation_dialog_listitem, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.txt_dialog_listitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = data.get(position);
		holder.textView.setText(text(item));
		holder.textView.setTag(tag(item));
		return convertView;
	}

	abstract String text(T item);

	abstract Object tag(T item);

	public static class ViewHolder {
		public TextView textView;
	}
}
