/*
 * Gson target for the send-SMS reply. The SendSmsBean object yields the result fields and a Cookie
 * string, which is read through getCookie.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class SendSmsBean {
	@SerializedName("SendSmsBean")
	private SendSmsBeanInfo SendSmsBean;

	public SendSmsBeanInfo getSendSmsBean() {
		return SendSmsBean;
	}

	public class SendSmsBeanInfo extends BaseBean {
		@SerializedName("Cookie")
		private String cookie;

		public String getCookie() {
			return cookie;
		}
	}
}
