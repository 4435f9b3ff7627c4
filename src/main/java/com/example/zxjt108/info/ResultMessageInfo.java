/*
 * Gson target for a plain result reply. The ResultMessage object is read only for the result code
 * and message inherited from BaseBean.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 请求的返回节点
 */
public class ResultMessageInfo {
	@SerializedName("ResultMessage")
	private ResultMesInfo ResultMessage;

	public ResultMesInfo geResultMesInfoBean() {
		return ResultMessage;
	}

	public class ResultMesInfo extends BaseBean {

	}
}
