/*
 * Fills the shared option-list rows from GetSelectInfo.CommonItem: the row text is the item's
 * value and the TextView tag is its id string.
 */
package com.example.zxjt108.adapter;

import android.content.Context;

import com.example.zxjt108.info.GetSelectInfo;

import java.util.ArrayList;

/**
 * 学历、职业、行业选项列表适配器：显示选项名称，tag为选项id
 */
public class NewSelEducationAdapter extends DialogListAdapter<GetSelectInfo.CommonItem> {

	public NewSelEducationAdapter(Context context,
			ArrayList<GetSelectInfo.CommonItem> data) {
		super(context, data);
	}

	@Override
	String text(GetSelectInfo.CommonItem item) {
		return item.getValue();
	}

	@Override
	Object tag(GetSelectInfo.CommonItem item) {
		return item.getId();
	}
}
