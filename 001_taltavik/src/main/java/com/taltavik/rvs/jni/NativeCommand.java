package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;

/**
 * C++ 接口调用，支持 rdp的 命令传输
 *
 */
public class NativeCommand {
	/**
	 * Read by onRecvCustomData. While it is null, custom data coming from the native layer is
	 * dropped.
	 */
	private CustomDataRecvCallback customDataRcvCallback;
	private static NativeCommand instance;
	private NativeCommand(){}
	/**
	 * Lazily creates the only instance on first call. The private constructor leaves this as the
	 * sole way to get one, so every caller shares the same callback field.
	 */
	public static NativeCommand getInstance(){
		if (instance == null)
			instance = new NativeCommand();
		return instance;
	}
	
	/**
	 * 调用该方法设置远程数据输入回调
	 * @param callback
	 * 
	 * */
	public void setCustomDataRecvCallback(CustomDataRecvCallback callback){
		// Stored before the native registration, so data delivered right after setCustomDataCB
		// already finds the callback. Passing null still re-registers natively, but
		// onRecvCustomData then discards everything.
		NativeCommand.this.customDataRcvCallback = callback;
		setCustomDataCB();
	};

	/**
	 * Command 初始化
	 */
	public native int init();
	
	/**
	 * Command 反初始化
	 */
	public native int destroy();
	
	/**
	 * 发送自定义数据
	 */
	public native int sendCustomData(long streamerCID, byte[] data);
	/** 设置接收到自定义数据的回调 */
	private native int setCustomDataCB();
	
	/**
	 * remote SetLoginInfo
	 */
	public native long setRmtLoginInfo(long streamerCID, String user, String pass);
	/**
	 * remote SetSteamQuality
	 */
	public native long setRmtStreamQuality(long streamerCID, int resolutionIndex, int chn, int bitrate, int fps, int iInterval, int complexit);
	/**
	 * remote DeleteRecFile
	 */
	public native long delRmtRecordFileByName(long streamerCID,String uuid2,int fileType);
	/**
	 * remote DeleteRecFileByTime
	 */
	public native long delRmtRecordFileByTime(long streamerCID,int fileType,String dayofYear,String beginHms,int secSpan);
	/**
	 * remote SearchRecFileList
	 */
	public native long searchRmtRecordFileList(long streamerCID,int fileType,int resoutionIndex,int chn,String beginHms, String endHms,int needGcm);
	/**
	 * remote RequestIFrame
	 */
	public native long requestRmtIframe(long streamerCID,int resolutionIndex,int chn);
	/**
	 * remote Camera Rotate
	 */
	public native long rotateRmtCamera(long streamerCID, int camIndex, int type);
	/**
	 * remote Camera switch camera from front or rear.
	 */
	public native long switchRmtFrontRearCam(long streamerCID);
	/**
	 * remote Camera switch torch
	 */
	public native long switchRmtCamTorch(long streamerCID, int status);
	/**
	 * Server request streamer timezone and time
	 */
	public native long requestStreamerTimeZone(long streamerCID);
	/**
	 * Server request streamer SDCard information
	 */
	public native long requestStreamerSDCardInfo(long streamerCID);
	/**
	 * Server reqeust streamer wifi status
	 */
	public native long requestStreamerWifiStatus(long streamerCID);
	/**
	 * Server request sync streamer's time and time zone
	 */
	public native long setStreamerTimeZone(long streamerCID, String dayofyear, int min, boolean needSync);
	/**
	 * Server set streamer's video quality
	 */
	public native long changeStreamerEncoderQulity(long streamerCID, int resolutionIndex, int chn, int bitrate, int fps, int iInterval, int complexity);
	/**
	 * Server request streamer to format SDCard
	 */
	public native long formatStreamerSDCard(long streamerCID);
	/**
	 * Server request streamer to change its wifi
	 */
	public native long setStreamerWifi(long streamerCID, String ssidBase64, int auth, String pwdBase64);

	/**
	 * PTZ Control Or Move Ctrl
	 * type 对应 Command.PTZMOVECTRL_PTZ 或者 Command.PTZMOVECTRL_MOVE
	 */
	public native long ptzMoveCtrl(long streamerCID, int camIndex, int type, int PorAxis_X, int TorAxis_Y, int ZorAxis_Z);

	/**
	 * Server may compatible with old ipc alarm request
	 *
	 * @param streamerCID
	 * @param ucbEmailAlertStatus   邮件开关，1为开 0为关
	 * @param emailAddr    			邮件接收地址
	 * @param ucbPushStatus   		推送开关，1为开 0为关
	 * @param ucbMotionStatus   	移动侦测开关，1为开 0为关
	 * @param motionSensitivity   	移动侦测灵敏度
	 * @param alarmRes1   			预留字段
	 * @param alarmRes2   			预留字段
	 * @param alarmRes3   			预留字段
	 *
	 */
	public native int setOldIPCAlarm(long streamerCID, int ucbEmailAlertStatus, String emailAddr, int ucbPushStatus, int ucbMotionStatus, int motionSensitivity
	                                 , int alarmRes1, int alarmRes2, int alarmRes3);

	/**
	 * switch yuv color mode BGR -> RGB
	 */
	public native long switchCamColorMode(long streamerCID);
	/**
	 * 从web端获取录像文件信息
	 */
	public native RecordFileInfo[] getRecordFileByAddress(long streamerCID, int resolutionIndex);

	/**
	 * 从web端获取录像文件信息
	 */
	public native RecordFileInfo[] getRecordFileByAddress2(long streamerCID, int chn);

	/**
	 * customer data callback
	 */
	private void onRecvCustomData(long fromPassportId, byte[] data){
		// Entry point for the native layer. fromPassportId and the raw bytes are forwarded
		// unchanged.
		if(customDataRcvCallback != null)
		customDataRcvCallback.onReceiveCustomData(fromPassportId, data);
	}
	
}
