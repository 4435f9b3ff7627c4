package com.example.zxjt108.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.info.BankingDeptInfo;

import java.util.ArrayList;

/**
 * 营业部列表适配器：显示营业部名称，tag为营业部orgid
 */
public class SelDepartAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BankingDeptInfo.BankingDeptItem> data;

	public SelDepartAdapter(Context context,
			ArrayList<BankingDeptInfo.BankingDeptItem> data) {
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
		BankingDeptInfo.BankingDeptItem item = data.get(position);
		holder.textView.setText(item.getDepartname());
		holder.textView.setTag(item.getOrgid());
		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
