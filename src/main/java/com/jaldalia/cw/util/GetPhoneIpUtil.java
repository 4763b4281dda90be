/*
 * Returns the first non-loopback IPv4 address found across the device's network interfaces, in the
 * order the system lists them, or an empty string when there is none or an error occurs.
 */
package com.jaldalia.cw.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class GetPhoneIpUtil {

	/** 本机的IPv4地址，取不到时返回"" */
	public static String getIP(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
