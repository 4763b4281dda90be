package com.jaldalia.cw.newbean;

import java.util.List;

/**
 * The user's bound OBD devices.
 */
public class GetOBDDeviceBean extends BaseBean {
	private List<GetOBDDeviceInfo> data;
	public List<GetOBDDeviceInfo> getData() {
		return data;
	}
}
