/*
 * Gson target for the video reply. ResultVideosMessage becomes a ResultMesInfo with the result
 * fields, a remark, and the shortest and longest progress-bar durations as strings.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class ResultVideoMessage {
	@SerializedName("ResultVideosMessage")
	private ResultMesInfo ResultMessage;

	public ResultMesInfo geResultMesInfoBean() {
		return ResultMessage;
	}

	public class ResultMesInfo extends BaseBean {
		/**
		 * This value is read from the JSON key context, even though the Java field and its
		 * accessors say message.
		 */
		@SerializedName("context")
		private String message;// 备注

		@SerializedName("longtime")
		private String longtime;// 进度条的最长时长

		@SerializedName("shortesttime")
		private String shortesttime;// 进度条的最短时长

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
