// Stand-in for the location SDK's LocationClientOption (settings of a LocationClient).
package com.baidu.location;

public class LocationClientOption {
	/** Only the mode the app sets; the client always listens to GPS and the network. */
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/** The app's coordinates are only turned into an address, so the type is not kept. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between reports; below 1000 the client reports once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
