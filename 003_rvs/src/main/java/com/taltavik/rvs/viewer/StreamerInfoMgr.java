package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpPid;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.cbp.msg.BaseMsg;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.bean.StreamerSupportService;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;

/*
 * StreamerInfoMgr
 * class - manage the streamer infomation query
 */
public final class StreamerInfoMgr implements CbpSysCb{
	private static final String TAG = StreamerInfoMgr.class.getSimpleName();
	/*  StreamerInfo streamerRunMode     */
	public static final int MANUAL_RUN_MODE = 0;
	public static final int AUTO_RUN_MODE = 1;
	public static final int BACKGROUND_RUN_MODE = 2;
	public static final int SUSPEND_RUN_MODE = 4;
	/*   StreamerInfo streamerRecordMode  */
	public static final int NO_RECORD_MODE = 0;
	public static final int SDCARD_RECORD_MODE = 1;
	public static final int STORAGE_RECORD_MODE = 2;
	/*   StreamerInfo set time zone   */
	public static final int NOT_SUPPORT_SETTIMEZONE = 0;
	public static final int SUPPORT_SETTIMEZONE = 1;
	/*   StreamerInfo set echo cancel   */
	public static final int NOT_SUPPORT_ECHOCANCEL = 0;
	public static final int SUPPORT_ECHOCANCEL = 1;
	/*    StreamerInfo support concurrent    */
	public static final int ONE_STREAM_CONCURRENTLY = 0;
	public static final int MULTI_STREAM_CONCURRENTLY = 1;
	
	public static final int FLAG_NO_SET = 0;
	public static final int FLAG_SET_OPEN=1;
	public static final int FLAG_SET_CLOSE=2;
	private boolean isInit = false;
	private NativeConfig nativeConfig;
	private StreamerInfoUpdateCallback callback;
	
	StreamerInfoMgr(){
		// Only fetches the shared NativeConfig instance; no native setup happens until init().
		nativeConfig = NativeConfig.getInstance();
	}
	
	/**
	 * Idempotent: once initialized, it returns true without touching native code again. If
	 * nativeConfig.init() returns non-zero, no callback is registered and isInit stays false, so a
	 * later call retries from the start.
	 */
	boolean init(){
		if (isInit)  return true;
		int ret = nativeConfig.init();
		if(ret != 0){
			return false;
		}
		// listen to messages from the base module (pid 0)
		CbpSys.registerCallBack(CbpPid.JPID_BASE, this);
		isInit = true;
		return true;
	}
	
	/**
	 * Unregisters and destroys whatever isInit says, then clears the flag so init() runs the
	 * native setup again.
	 */
	void destroy(){
		CbpSys.unregisterCallBack(CbpPid.JPID_BASE, this);
		nativeConfig.destroy();
		isInit = false;
	}
	
    /**
     * getStreamerInfo : getStreamerInfo(long streamerCID)
     * ======================================================================
	 * @param streamerCID : Streamer wanted query  
	 * @return isSuccess  : return StreamerInfo objiect if get successfully , otherwise null
	 * ================================================================================
     */
	public StreamerInfo getStreamerInfo(long streamerCID){
		return nativeConfig.getStreamerInfo(streamerCID);
	}

    /**
     * getStreamerSupportServices : getStreamerSupportServices(long streamerCID)
     * ======================================================================
	 * @param streamerCID : Streamer wanted query
	 * @return isSuccess  : return StreamerSupportService objiect if get successfully , otherwise null
	 * ================================================================================
     */
	public StreamerSupportService getStreamerSupportServices(long streamerCID){
		return nativeConfig.getStreamerSupportServices(streamerCID);
	}
	
    /**
     * getStreamerTimeRecordInfo : getStreamerTimeRecordInfo(long streamerCID , int camIndex)
     * ======================================================================
	 * @param streamerCID : Streamer wanted query
	 * @param camIndex    : Camera index wanted query
	 * @return isSuccess  : return RvsTimeRecordInfo objiect if get successfully , otherwise null
	 * ================================================================================
     */
	public RvsTimeRecordInfo getStreamerTimeRecordInfo(long streamerCID , int camIndex){
		// Time record info is read from the native record schedule; its update arrives as flag 3
		// of message 8.
		return nativeConfig.getStreamerRecordSchedule(streamerCID, camIndex);
	}

    /**
     * getStreamerAlarmRecordInfo : getStreamerAlarmRecordInfo(long streamerCID , int camIndex)
     * ======================================================================
	 * @param streamerCID : Streamer wanted query
	 * @param camIndex    : Camera index wanted query
	 * @return isSuccess  : return RvsAlarmRecordInfo objiect if get successfully , otherwise null
	 * ================================================================================
     */
	public RvsAlarmRecordInfo getStreamerAlarmRecordInfo(long streamerCID , int camIndex){
		// Alarm record info is read from the native motion schedule; its update arrives as flag 4
		// of message 8.
		return nativeConfig.getStreamerMotionSchedule(streamerCID, camIndex);
	}

    /**
     * getStreamerSensorsInfo : getStreamerSensorsInfo(long streamerCID)
     * ======================================================================
	 * @param streamerCID : Streamer wanted query
     * @return isSuccess  : return RvsSensorInfo[] array if get successfully, otherwise null
	 * ================================================================================
     */
	public RvsSensorInfo[] getStreamerSensorsInfo(long streamerCID){
		return nativeConfig.getStreamerSensors(streamerCID);
	}
	
    /**
     * setStreamerTimeReocrdInfo : setStreamerTimeReocrdInfo(long streamerCID , RvsTimeRecordInfo rvsTimeRecordInfo)
     * ======================================================================
	 * @param streamerCID         : Streamer wanted to set
	 * @param rvsTimeRecordInfo   : RvsTimeRecordInfo object setting
	 * @return isSuccess          : true if set successfully
	 * ================================================================================
     */
	public boolean setStreamerTimeReocrdInfo(long streamerCID , RvsTimeRecordInfo rvsTimeRecordInfo){
		// A null argument returns false without calling native code.
		if(rvsTimeRecordInfo == null) return false;
		// The camera index is taken from the object itself, so it must be set to the camera being
		// changed. A native status of 0 means success; any other value gives false.
		return nativeConfig.setStreamerTimeReocrdInfo(streamerCID, rvsTimeRecordInfo.getCamIndex() , rvsTimeRecordInfo) == 0;
	}
	
    /**
     * setStreamerAlarmRecordInfo : setStreamerAlarmRecordInfo(long streamerCID , RvsAlarmRecordInfo rvsAlarmRecordInfo)
     * ======================================================================
	 * @param streamerCID         : Streamer wanted to set
	 * @param rvsAlarmRecordInfo  : RvsAlarmRecordInfo object setting
	 * @return isSuccess          : true if set successfully
	 * ================================================================================
     */
	public boolean setStreamerAlarmRecordInfo(long streamerCID , RvsAlarmRecordInfo rvsAlarmRecordInfo){
		if(rvsAlarmRecordInfo == null) return false;
		// As for the time record: the camera index comes from the object, and only a native status
		// of 0 counts as success.
		return nativeConfig.setStreamerAlarmRecordInfo(streamerCID, rvsAlarmRecordInfo.getCamIndex() , rvsAlarmRecordInfo) == 0;
	}
	
    /**
     * setStreamerSensorInfo : setStreamerSensorInfo(long streamerCID , RvsSensorInfo sensorInfo)
     * ======================================================================
	 * @param streamerCID   : Streamer wanted to set
	 * @param sensorInfo    : RvsSensorInfo object setting
	 * @return isSuccess    : true if set successfully
	 * ================================================================================
     */
	public boolean setStreamerSensorInfo(long streamerCID , RvsSensorInfo sensorInfo){
		if(sensorInfo == null) return false;
		// The sensor type is unboxed with intValue(), so a sensorInfo whose type is null throws
		// here. Type and index both come from the object, so it must already name the sensor it
		// targets.
		return nativeConfig.setStreamerSensorSchedule(streamerCID, sensorInfo.getSensorType().intValue() , sensorInfo.getSensorIndex() , sensorInfo) == 0;
	}
	
    /**
     * setStreamerName : setStreamerName(long streamerCID , String streamerName)
     * ======================================================================
	 * @param streamerCID       : Streamer wanted to set
	 * @param streamerName      : streamer name setting
	 * @return isSuccess        : true if set successfully
	 * ================================================================================
     */
	public boolean setStreamerName(long streamerCID , String streamerName){
		// Only a native status of 0 maps to true; every other status maps to false.
		return nativeConfig.setStreamerName(streamerCID, streamerName) == 0;
	}

    /**
     * setStreamerEmailInfo : setStreamerEmailInfo(long streamerCID , boolean emailEnable, String emailAddr)
     * ======================================================================
	 * @param streamerCID       : Streamer wanted to set
	 * @param emailEnable       : receive alarm email switch
	 * @param emailAddr         : receive alarm email address
	 * @return isSuccess        : true if set successfully
	 * ================================================================================
     */
	public boolean setStreamerEmailInfo(long streamerCID , boolean emailEnable, String emailAddr){
		return nativeConfig.setStreamerEmailInfo(streamerCID, emailEnable, emailAddr) == 0;
	}
	
    /**
     * setStreamerPushEnable : setStreamerPushEnable(long streamerCID , boolean pushEnable)
     * ======================================================================
	 * @param streamerCID   : Streamer wanted to set
	 * @param pushEnable    : push setting
	 * @return isSuccess    : true if set successfully
	 * ================================================================================
     */
	public boolean setStreamerPushEnable(long streamerCID , boolean pushEnable){
		return nativeConfig.setStreamerPushEnable(streamerCID, pushEnable) == 0;
	}

    /**
     * setStreamerNoticeEnable : setStreamerNoticeEnable(long streamerCID , boolean noticeEnable)
     * ======================================================================
	 * @param streamerCID   : Streamer wanted to set
	 * @param noticeEnable  : notice setting
	 * @return isSuccess    : true if set successfully
	 * ================================================================================
     */
	public boolean setStreamerNoticeEnable(long streamerCID , boolean noticeEnable){
		return nativeConfig.setStreamerNoticeEnable(streamerCID, noticeEnable) == 0;
	}

    /**
     * setStreamerInfoUpdateCallback : setStreamerInfoUpdateCallback(StreamerInfoUpdateCallback callback)
     * ======================================================================
	 * @param callback      : StreamerInfoUpdateCallback interface
	 * ================================================================================
     */
	public void setStreamerInfoUpdateCallback(StreamerInfoUpdateCallback callback) {
		// The callback is read only when message 8 arrives. Setting null makes those messages be
		// dropped without any notification.
		this.callback = callback;
	}
	
	@Override
	public int onRecvMsg(CbpMessage uspMsg) {
		// Only messages from source pid 0 are handled; every message is answered with 0 whatever
		// its source.
		switch (uspMsg.getSrcPid()) {
		case CbpPid.JPID_BASE:
			handleBaseMsg(uspMsg);
			break;
		default:
			break;
		}
		return 0;
	}

	private void handleBaseMsg(CbpMessage uspMsg) {
		switch (uspMsg.getMsgID()) {
		case BaseMsg.MSG_Type.EN_CBBS_MCE_OTHER_CID:
			// streamer info update: each flag tells which part has changed
			if(callback != null) {
	    		// Field 0 holds the streamer CID and fields 1 to 5 hold one flag each. A missing
	    		// field reads as 0 and fires nothing. Each flag equal to exactly 1 fires its own
	    		// callback, so one message can fire several, always in the order basic, support,
	    		// record, motion, sensor. For example, basic=1 and record=1 give STREAMERINFO and
	    		// then TIMERECORDINFO. A flag of 2 fires nothing.
	    		long streamerCID = uspMsg.getXXLSIZE(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_CID , 0L);
	        	int basic = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_INFO, 0);
	        	int support = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_SUPPORT, 0);
	        	int record = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_TIMERECORD, 0);
	        	int motion = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_MOTION, 0);
	        	int sensor = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_SENSOR, 0);
	        	if(basic == 1) {
	        		callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.STREAMERINFO);
	        	}
	        	if(support == 1) {
	        		callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SUPPORTSERVICE);
	        	}
	        	if(record == 1) {
	        		callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.TIMERECORDINFO);
	        	}
	        	if(motion == 1) {
	        		callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.ALARMRECORDINFO);
	        	}
	        	if(sensor == 1) {
	        		callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SENSORSINFO);
	        	}
	    	}
			break;
		default:
			break;
		}
	}
	
}
