/*
 * Gson target for the option list reply, {"CommonInfoBean": {..., "selectList": [{"id",
 * "value"}]}}. Callers go through getCommonInfoBean and getInfoList, and NewSelEducationAdapter
 * shows each value and tags its row with the id. getCommonInfoBean returns null when the reply
 * lacks CommonInfoBean.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 学历、职业、行业选项请求返回实体
 */
public class GetSelectInfo {
	@SerializedName("CommonInfoBean")
	private CommonInfoList CommonInfoBean;

	public CommonInfoList getCommonInfoBean() {
		return CommonInfoBean;
	}

	public class CommonInfoList extends BaseBean {
		@SerializedName("selectList")
		private ArrayList<CommonItem> selectList = new ArrayList<>();

		public ArrayList<CommonItem> getInfoList() {
			return selectList;
		}
	}

	/**
	 * 选项ID，名称
	 */
	public class CommonItem {
		@SerializedName("id")
		private String id;

		@SerializedName("value")
		private String value;

		public String getId() {
			return id;
		}

		public String getValue() {
			return value;
		}
	}
}
