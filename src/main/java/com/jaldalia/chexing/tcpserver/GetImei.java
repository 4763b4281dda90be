/*
 * Returns the device ID from TelephonyManager, caching it in a static field and querying again
 * only while the cached value is null or empty.
 */
package com.jaldalia.chexing.tcpserver;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GetImei {
	private static String imei;
	public static String getImei(Context context){
		if(imei==null||"".equals(imei)){
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			 imei = telephonyManager.getDeviceId();
		}
		return imei;
	}

}
