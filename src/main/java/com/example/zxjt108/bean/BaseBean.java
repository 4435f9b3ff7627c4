/*
 * Gson-mapped base for response beans: subclasses inherit the resultCode and messageInfo string
 * keys read from the reply JSON.
 */
package com.example.zxjt108.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 请求返回实体基类
 */
public class BaseBean {
	@SerializedName("resultCode")
	private String resultCode; // 错误码
	@SerializedName("messageInfo")
	private String messageInfo; // 错误信息

	public String getResultCode() {
		return resultCode;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

}
