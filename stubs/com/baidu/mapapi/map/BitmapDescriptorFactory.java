// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: descriptors that keep their source.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null, null);
	}

	public static BitmapDescriptor fromAsset(String assetName) {
		return new BitmapDescriptor(0, assetName, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, null, view);
	}
}
