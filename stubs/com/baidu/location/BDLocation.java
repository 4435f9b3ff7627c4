// Stand-in for the location SDK's BDLocation (one location report with its address).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address, province first (e.g. "浙江省杭州市西湖区…"); null when none was found. */
	public String getAddrStr() {
		return addrStr;
	}
}
