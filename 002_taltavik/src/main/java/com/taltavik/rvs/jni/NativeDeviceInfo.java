/*
 * Lazily created single instance that exposes native calls for this viewer's own device: reading
 * its CID and setting language, OS version, app version and push token. Each setter returns the
 * native int result.
 */
package com.taltavik.rvs.jni;

/**
 * C++ 接口调用：本机(viewer)的设备信息
 *
 */
public class NativeDeviceInfo {
	private static NativeDeviceInfo instance;
	private NativeDeviceInfo(){}
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static NativeDeviceInfo getInstance(){
		if (instance == null)
			instance = new NativeDeviceInfo();
		return instance;
	}
	/**
	 * 本机的cid, 未分配时为0
	 */
	public native long getCid();
	public native int setLanguage(int language);
	public native int setOsVersion(String osVersion);
	public native int setVersion(String appVersion);
	public native int setPushToken(String token);
}
