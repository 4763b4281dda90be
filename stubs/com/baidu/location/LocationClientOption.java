// Stands in for the Baidu location SDK's LocationClientOption: the options LocationClient honours (scan span, address).
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean open) {
	}

	/** The fix is given in the coordinates of the setting, whatever type is asked. */
	public void setCoorType(String type) {
	}

	/** Below 1000 ms the client reports once per start. */
	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setAddrType(String type) {
		needAddress = "all".equals(type);
	}
}
