/*
 * Shows one text row per bank item from the caller's list, reusing rows through a ViewHolder kept
 * in the view tag. addItem appends to that same list and redraws. Each getView call also copies
 * the drawn item's interface bank id and onestep sign into static fields that all instances share.
 */
package com.example.zxjt108.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.info.GetBankCardInfo;

import java.util.ArrayList;

/**
 * 第三方存管银行listview适配器
 *
 */
public class ThreeBankListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GetBankCardInfo.UIPBankItem> data = new ArrayList<GetBankCardInfo.UIPBankItem>();
	/**
	 * Holds the last row drawn, not a chosen row: after rows 0, 1 and 2 are drawn it holds item
	 * 2's interface bank id.
	 */
	public static int selected;
	public static String onestep_sign;

	public ThreeBankListAdapter(Context content,
			ArrayList<GetBankCardInfo.UIPBankItem> data) {
		super();
		this.mContext = content;
		this.data = data;
	}

	public void addItem(GetBankCardInfo.UIPBankItem item) {
		data.add(item);
		notifyDataSetChanged();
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
					R.layout.activity_video_info_dialog_listitem, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.txt_dialog_listitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		selected = (data.get(position).getInterfaceBankId());
		onestep_sign = data.get(position).getOnestep_sign();

		holder.textView.setText(data.get(position).getBankName());
		// The item's needPsw value is carried on the text view's tag for code that reads the row
		// later.
		holder.textView.setTag(data.get(position).getNeedPsw());
		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
	}
}
