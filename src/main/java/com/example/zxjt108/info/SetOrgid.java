/*
 * Gson target for the orgid report reply. ResultMessage is read only for the inherited result code
 * and message, which setOrgIdBean returns.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 回传orgid请求返回数据
 */
public class SetOrgid {
	@SerializedName("ResultMessage")
	private SetOrgIdBeanInfo ResultMessage;

	public SetOrgIdBeanInfo setOrgIdBean() {
		return ResultMessage;
	}

	public class SetOrgIdBeanInfo extends BaseBean {
	}
}
