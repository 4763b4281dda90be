// Stands in for the Baidu location SDK's LocationClient. The position is a run's setting, in Java system properties:
// location.lat, location.lng (degrees, both needed: without them there is no fix and no listener is called),
// location.radius (metres), location.address, location.province, location.city, location.district.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			BDLocation location = readFix();
			if (location != null)
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			if (option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	/**
	 * The context is ignored here, unlike the SDK's client, which uses it to reach its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation readFix() {
		String lat = System.getProperty("location.lat"), lng = System.getProperty("location.lng");
		if (lat == null || lng == null)
			return null;
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(lat);
		location.longitude = Double.parseDouble(lng);
		location.radius = Float.parseFloat(System.getProperty("location.radius", "0"));
		if (option.needAddress) {
			location.addrStr = System.getProperty("location.address");
			location.province = System.getProperty("location.province");
			location.city = System.getProperty("location.city");
			location.district = System.getProperty("location.district");
		}
		return location;
	}
}
