/*
 * Finds this device's IPv4 address by walking its network interfaces.
 */
package com.taltavik.rvs.viewer.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network facts handed to the engine.
 */
public class NetUtil {
	public static final String NO_IP = "0.0.0.0";

	/**
	 * @return this device's IPv4 address on the first active interface that is not loopback, or
	 *         "0.0.0.0" when there is none
	 */
	public static String getLocalIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces returns null when the device has no interfaces, so the null
			// check ends the loop and NO_IP is returned.
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are skipped, and the first IPv4 address in enumeration order
					// is returned, even if a later interface also has one.
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A SocketException ends the search, which then also returns NO_IP.
			e.printStackTrace();
		}
		return NO_IP;
	}
}
