/*
 * Renders a bank list that behaves the same as ThreeBankListAdapterIten: one bank name per item in
 * the newer list-item layout, with rows recycled through a tagged ViewHolder. The caller's list is
 * kept by reference, so addItem changes it and calls notifyDataSetChanged. Each drawn row
 * overwrites the static onestep_sign and count, which belong to this class alone and are shared
 * across its instances.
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
 */
public class ThreeBankListAdapterItenw extends BaseAdapter {

    private Context mContext;
    private ArrayList<GetBankCardInfo.UIPBankItem> data = new ArrayList<>();
    public static int selected;
    public static String onestep_sign;
    /**
     * After a row is drawn it equals the number of items; for a three-item list, drawing any row
     * sets it to 3.
     */
    public static int count;

    public ThreeBankListAdapterItenw(Context content,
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
                    R.layout.activity_video_info_dialog_listitem_new, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView
                    .findViewById(R.id.txt_dialog_listitem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        onestep_sign = data.get(position).getOnestep_sign();

        // Calls equals on the sign, so each item needs a non-null one; both branches show the bank
        // name.
        if (onestep_sign.equals("1")) {
            holder.textView.setText(data.get(position).getBankName());
        } else {
            holder.textView.setText(data.get(position).getBankName());
        }

        count =  getCount();
        return convertView;

    }

    public static class ViewHolder {
        public TextView textView;
    }
}
