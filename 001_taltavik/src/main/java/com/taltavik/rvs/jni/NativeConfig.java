/*
 * Exposes the native configuration module to Java, one method per device setting, each keyed by
 * the device CID and, for schedules and sensors, also by a camera or sensor index. Getters return
 * beans such as StreamerInfo, RvsTimeRecordInfo or an RvsSensorInfo array that the native side
 * builds and fills. Setters pass the new values or beans down and return the native int result.
 * The Java class holds no state besides its single instance, so all settings live in the native
 * layer.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.bean.StreamerSupportService;

/**
 * C++ 接口调用：支持主动信息下载和修改模块
 * 
 *
 */
public class NativeConfig {
	
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares one
	 * object as the receiver of the native methods.
	 */
	private static NativeConfig instance;
	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private NativeConfig(){}
	public static NativeConfig getInstance(){
		if (instance == null)
			instance = new NativeConfig();
		return instance;
	}
	/**
	 * Config 初始化
	 */
	public native int init();
	
	/**
	 * Config 反初始化
	 */
	public native int destroy();
	
	/**
	 * 获取设备信息模型
	 */
	public native StreamerInfo getStreamerInfo(long streamerCID);
	
	/**
	 * 获取设备支持的业务模型
	 */
	public native StreamerSupportService getStreamerSupportServices(long streamerCID);
	
	/**
	 * 获取定时模型
	 */
	public native RvsTimeRecordInfo getStreamerRecordSchedule(long streamerCID, int camIndex);
	
	/**
	 * 获取移动侦测计划
	 */
	public native RvsAlarmRecordInfo getStreamerMotionSchedule(long streamerCID, int camIndex);
	
	/**
	 * 获取传感器信息
	 * */
	public native RvsSensorInfo[] getStreamerSensors(long streamerCID);
	
	/**
	 * 设置设备名称
	 */
	public native int setStreamerName(long streamerCID, String newName);
	
	/**
	 * 设置邮件信息
	 */
	public native int setStreamerEmailInfo(long streamerCID, boolean enable, String address);
	
	/**
	 * 设置推送服务开关
	 */
	public native int setStreamerPushEnable(long streamerCID, boolean pushEnable);
	/**
	 * 设置推送提示开关
	 */
	public native int setStreamerNoticeEnable(long streamerCID, boolean noticeEnable);

	/**
	 * 设置定时录像
	 */
	public native int setStreamerTimeReocrdInfo(long streamerCID, int camIndex, RvsTimeRecordInfo info);
	
	/**
	 * 设置移动侦测等告警录像
	 */
	public native int setStreamerAlarmRecordInfo(long streamerCID, int camIndex, RvsAlarmRecordInfo info);

	/**
	 * 设置传感器的工作时间
	 */
	public native int setStreamerSensorSchedule(long streamerCID, int sensorType, int sensorIndex, RvsSensorInfo info);
	
	/**
	 * 强制刷新SDK的缓存
	 */
	public native void resetAvsVersion(long streamerCID);
	/**
	 * 设置保留云数据天数
	 */
	public native int setStreamerDelDays(long streamerCID, int days) ;

	/**
	 * get 保留云数据天数
	 */
	public native int getStreamerDelDays(long streamerCID);
	/**
	 * 设置侦测总开关  0:disable;1:enable。
	 */
	public native int setStreamerDetectFlag(long streamerCID, int flag) ;

	/**
	 * get 侦测开关
	 */
	public native int getStreamerDetectFlag(long streamerCID);
	/**
	 * get 侦测总开关的设置状态
	 */
	public native int getStreamerDetectSetFlag(long streamerCID);
	/**
	 * 设置录像总开关 0:disable；1;enable
	 */
	public native int setStreamerAlarmRecordFlag(long streamerCID, int flag);
	/**
	 * 获取录像总开关 0:disable；1;enable
	 */
	public native int getStreamerAlarmRecordFlag(long streamerCID);

}
