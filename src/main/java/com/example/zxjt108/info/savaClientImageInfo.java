/*
 * Gson target for the save-image reply. ResultMessage is read only for the inherited result code
 * and message.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 保存客户影像请求的返回节点
 */
public class savaClientImageInfo {
	@SerializedName("ResultMessage")
	private clientInfo resultMessage;

	public clientInfo getclientInfo() {
		return resultMessage;
	}

	public class clientInfo extends BaseBean {

	}
}
