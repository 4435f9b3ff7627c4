// Stand-in for the location SDK's BDLocation (one location report with its address).
package com.baidu.location;

public class BDLocation {
	private final String addrStr;

	public BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	/** The address, province first (e.g. "浙江省杭州市西湖区…"); null when none was found. */
	public String getAddrStr() {
		return addrStr;
	}
}
