/*
 * Fills the shared option-list rows from BankingDeptInfo.BankingDeptItem: the row text is the
 * department name and the TextView tag is its orgid string, which a click handler can read back
 * from the view.
 */
package com.example.zxjt108.adapter;

import android.content.Context;

import com.example.zxjt108.info.BankingDeptInfo;

import java.util.ArrayList;

/**
 * 营业部列表适配器：显示营业部名称，tag为营业部orgid
 */
public class SelDepartAdapter extends DialogListAdapter<BankingDeptInfo.BankingDeptItem> {

	public SelDepartAdapter(Context context,
			ArrayList<BankingDeptInfo.BankingDeptItem> data) {
		super(context, data);
	}

	@Override
	String text(BankingDeptInfo.BankingDeptItem item) {
		return item.getDepartname();
	}

	@Override
	Object tag(BankingDeptInfo.BankingDeptItem item) {
		return item.getOrgid();
	}
}
