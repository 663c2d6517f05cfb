package com.taltavik.rvs.jni;

/**
 * C++ 接口调用：基础支撑
 * 
 *
 */
public class NativeBase {
	
	/**
	 * 	SDK 初始化 (configPath 本地配置文件路径, cachePath native层产生的日志等文件路径)
	 */
	public native int sysInit(String configPath, String cachePath);
	
	/**
	 * SDK 反初始化
	 */
	public native int sysDestroy();
	
	/**
	 * 获取SDK版本号
	 */
	public native String getSDKVersion();
	
	/**
	 * 获取SDK构建时间
	 */
	public native String getSDKBuildTime();
	
	/**
	 * 属性上报(更新属性时需要通知sdk)
	 */
	public native int ntfPropChanged (long streamerCID);
	
	/**
	 * 启用或禁用sdk调试开关
	 */
	public native int enableDebug(boolean enable);
	
	/**
	 * 关闭sdk的log
	 */
	public native void closeLog();
}
