/*
 * Works like BaseBean, except that messageInfo is parsed as an object rather than a string. That
 * object holds a prompt text and two countdown limits, all kept as strings.
 */
package com.example.zxjt108.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 请求返回实体基类,失败时的返回信息
 */
public class BaseBeans {
	@SerializedName("resultCode")
	private String resultCode; // 错误码
	@SerializedName("messageInfo")
	private MessageInfo messageInfo; // 错误信息
	public String getResultCode() {
		return resultCode;
	}

	public MessageInfo getMessageInfo() {
		return messageInfo;
	}

	/**
	 * Inner class filled from the messageInfo object. The longest and shortest times stay strings,
	 * so callers must parse them before doing any arithmetic.
	 */
	public class MessageInfo {
		@SerializedName("message")
		private String message;// 提示语
		@SerializedName("longtime")
		private String longtime;// 倒计时最长时间
		@SerializedName("shortesttime")
		private String shortesttime;// 倒计时最短时间
		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getLongtime() {
			return longtime;
		}

		public void setLongtime(String longtime) {
			this.longtime = longtime;
		}

		public String getShortesttime() {
			return shortesttime;
		}

		public void setShortesttime(String shortesttime) {
			this.shortesttime = shortesttime;
		}
	}
}
