// Stand-in for the Baidu map SDK's BitmapDescriptor: holds what the icon was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	public final int resourceId;
	public final String assetName;
	public final View view;
	public boolean recycled;

	BitmapDescriptor(int resourceId, String assetName, View view) {
		this.resourceId = resourceId;
		this.assetName = assetName;
		this.view = view;
	}

	public void recycle() {
		recycled = true;
	}
}
