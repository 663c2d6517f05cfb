/*
 * Declares native entry points for SDK-wide setup and teardown with an Android Context, version
 * and build-time queries, a property-change notice per cid, and debug logging.
 */
package com.taltavik.rvs.jni;

import android.content.Context;

public class NativeBase {
	
	public native int sysInit(Context context);
	public native int sysDestroy();
	
	//***************************get sdk information********************************
	public native String getSDKVersion();
	public native String getSDKBuildTime();
	
	public native int ntfPropChanged(long cid);
	
	public native int enableDebug(boolean enable);
	public native void closeLog();
	public native void writeLog(String log);
	public native String getSymbol();
}
