/*
 * Gson target for the department list reply, shaped as {"BankingDeptBean": {..., "branchList":
 * [{"orgid", "departname"}]}}. Callers go through getBankingDeptInfoBean, then getDetailInfoList,
 * and SelDepartAdapter shows each item. The outer getter returns null when the reply lacks the
 * BankingDeptBean key.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 某省营业部列表请求返回实体
 */
public class BankingDeptInfo {
	@SerializedName("BankingDeptBean")
	private BankingDeptList BankingDeptBean;

	public BankingDeptList getBankingDeptInfoBean() {
		return BankingDeptBean;
	}

	public class BankingDeptList extends BaseBean {
		@SerializedName("branchList")
		private ArrayList<BankingDeptItem> branchList = new ArrayList<>();

		public ArrayList<BankingDeptItem> getDetailInfoList() {
			return branchList;
		}
	}

	/**
	 * 营业部ID，名称
	 */
	public class BankingDeptItem {
		@SerializedName("orgid")
		private String orgid; // 营业部ID

		@SerializedName("departname")
		private String departname; // 营业部名称

		public String getOrgid() {
			return orgid;
		}

		public String getDepartname() {
			return departname;
		}
	}
}
