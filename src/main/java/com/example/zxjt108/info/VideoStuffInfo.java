/*
 * Gson target for one video staff entry: each JSON key fills the field of the same name, and the
 * class has only getters, so values are set only by parsing. A missing key leaves a String field
 * null and an int field 0, so a reply without status reads as status 0.
 */
package com.example.zxjt108.info;

import com.google.gson.annotations.SerializedName;

/**
 * 视频坐席信息
 */
public class VideoStuffInfo {
	@SerializedName("staffId")
	private String staffId; // 坐席ID

	@SerializedName("orgid")
	private String orgid; // 营业部ID

	/**
	 * 视频服务器地址，形如 host:port
	 */
	@SerializedName("ip")
	private String ip;

	@SerializedName("status")
	private int status; // 0 空闲

	@SerializedName("relayServer")
	private String relayServer;

	@SerializedName("staffName")
	private String staffName;

	@SerializedName("toid")
	private int toid; // 坐席在视频服务中的用户ID

	public String getStaffId() {
		return staffId;
	}

	public String getOrgid() {
		return orgid;
	}

	public String getIp() {
		return ip;
	}

	public int getStatus() {
		return status;
	}

	public String getRelayServer() {
		return relayServer;
	}

	public String getStaffName() {
		return staffName;
	}

	public int getToid() {
		return toid;
	}
}
