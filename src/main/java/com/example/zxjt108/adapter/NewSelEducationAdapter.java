package com.example.zxjt108.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.info.GetSelectInfo;

import java.util.ArrayList;

/**
 * 学历、职业、行业选项列表适配器：显示选项名称，tag为选项id
 */
public class NewSelEducationAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GetSelectInfo.CommonItem> data;

	public NewSelEducationAdapter(Context context,
			ArrayList<GetSelectInfo.CommonItem> data) {
		this.mContext = context;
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
		GetSelectInfo.CommonItem item = data.get(position);
		holder.textView.setText(item.getValue());
		holder.textView.setTag(item.getId());
		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
