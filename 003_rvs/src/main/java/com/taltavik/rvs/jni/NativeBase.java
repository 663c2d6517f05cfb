/*
 * Declares native entry points for SDK start-up and shutdown, version and build-time queries, a
 * property-change notice and debug logging. Nothing here loads a native library, so one must
 * already be loaded or these calls throw UnsatisfiedLinkError.
 */
package com.taltavik.rvs.jni;

import android.content.Context;

public class NativeBase {

    /*******************************System *************************************/
    public native int sysInit(Context context, String configPath, String cachePath);
    public native int sysDestroy();

    /*******************************for common ********************************/
    public native String getSDKVersion();
    public native String getSDKBuildTime();
    public native int ntfPropChanged(long remoteCID);
    public native int enableDebug(boolean enable);
    public native void closeLog();
}
