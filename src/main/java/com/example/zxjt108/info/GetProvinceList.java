/*
 * Gson target for the province list reply, nested one level deeper than the department reply:
 * {"BankingDeptBean": {"bankingDept": {"areaList": [{"value"}]}}}. Callers go through
 * geBankInfoBean, geBankBean and getProvinceInfoList, and each item carries only a display name,
 * with no id. The outer getter returns null when BankingDeptBean is absent.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 开户省份列表请求返回实体
 */
public class GetProvinceList {
	@SerializedName("BankingDeptBean")
	private BankingDept BankingDeptBean;

	public BankingDept geBankInfoBean() {
		return BankingDeptBean;
	}

	public class BankingDept extends BaseBean {
		@SerializedName("bankingDept")
		private BankingDeptList bankingDept = new BankingDeptList();

		public BankingDeptList geBankBean() {
			return bankingDept;
		}
	}

	public class BankingDeptList {
		@SerializedName("areaList")
		private ArrayList<ProviceItem> areaList = new ArrayList<>();

		public ArrayList<ProviceItem> getProvinceInfoList() {
			return areaList;
		}
	}

	/**
	 * 省份名称
	 */
	public class ProviceItem {
		@SerializedName("value")
		private String value;

		public String getValue() {
			return value;
		}
	}
}
