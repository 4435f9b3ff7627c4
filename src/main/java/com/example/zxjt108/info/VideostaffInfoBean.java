/*
 * Gson target for the video staff list reply. CommonInfoBean becomes a videostaffList, whose
 * videostaffList array is parsed into VideoStuffInfo entries returned by getVideoStaffInfo.
 */
package com.example.zxjt108.info;

import com.example.zxjt108.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 视频坐席列表请求返回实体
 */
public class VideostaffInfoBean {

	@SerializedName("CommonInfoBean")
	private videostaffList viList;

	public videostaffList getVideoInfoBean() {
		return viList;
	}

	public class videostaffList extends BaseBean {
		@SerializedName("videostaffList")
		private ArrayList<VideoStuffInfo> vidArrayList = new ArrayList<>();

		public ArrayList<VideoStuffInfo> getVideoStaffInfo() {
			return vidArrayList;
		}
	}

}
