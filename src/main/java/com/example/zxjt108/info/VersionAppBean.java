/*
 * Gson target for the app update check. VersionAppBean becomes a ResultMesInfo whose appVersion
 * object gives an update state and a download URL as strings.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

/**
 * 检查APP更新实体
 */
public class VersionAppBean {
	@SerializedName("VersionAppBean")
	private ResultMesInfo ResultMessage;

	public ResultMesInfo geResultMesInfoBean() {
		return ResultMessage;
	}

	public class ResultMesInfo extends BaseBean {
		@SerializedName("appVersion")
		private appVersion areaMap;

		public appVersion getAreaMap() {
			return areaMap;
		}

		public void setAreaMap(appVersion areaMap) {
			this.areaMap = areaMap;
		}
	}

	public class appVersion {

		@SerializedName("state")
		private String state; // 更新状态

		@SerializedName("downloadUrl")
		private String downloadUrl; // app下载地址

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;

		}
	}
}
