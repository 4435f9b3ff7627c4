/*
 * Gson target for the client-login reply. The ClientLoginBean object yields the result fields and
 * a Cookie string, which is exposed through getCookie.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class ClientLoginBean {
	@SerializedName("ClientLoginBean")
	private ClientLoginBeanInfo ClientLoginBean;

	public ClientLoginBeanInfo getClientLoginBean() {
		return ClientLoginBean;
	}

	public class ClientLoginBeanInfo extends BaseBean {
		@SerializedName("Cookie")
		private String cookie;

		public String getCookie() {
			return cookie;
		}
	}
}
