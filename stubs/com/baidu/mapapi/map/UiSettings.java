// Stand-in for the Baidu map SDK's UiSettings: the gesture switches of a map.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean overlookingGesturesEnabled = true;

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}

	public boolean isOverlookingGesturesEnabled() {
		return overlookingGesturesEnabled;
	}
}
