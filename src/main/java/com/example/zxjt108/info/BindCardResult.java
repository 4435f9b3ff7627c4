/*
 * Gson target for the card-binding reply. The ResultMessage object becomes a ResultMesInfo with
 * the result fields, a prompt text, and the shortest and longest progress-bar waits as strings.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 绑卡的返回节点
 */
public class BindCardResult {
	@SerializedName("ResultMessage")
	private ResultMesInfo ResultMessage;

	public ResultMesInfo geResultMesInfoBean() {
		return ResultMessage;
	}

	public class ResultMesInfo extends BaseBean {
		/**
		 * The Java field is named message, but its value is read from the JSON key context, and
		 * getMessage and setMessage use that value.
		 */
		@SerializedName("context")
		private String message;// 备注，提示用户的语言

		@SerializedName("longtime")
		private String longtime;// 进度条等待的最长时长

		@SerializedName("shortesttime")
		private String shortesttime;// 进度条等待的最短时长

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
