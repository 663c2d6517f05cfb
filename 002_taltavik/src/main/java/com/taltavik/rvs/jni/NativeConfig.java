package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerAlarmCloudRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerTimeLapseRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

/**
 * Native streamer configuration calls, each addressed by the streamer cid.
 */
public class NativeConfig {

	private static NativeConfig instance = null;
    private NativeConfig() {
    }
    
    /**
     * Lazily creates the single instance on the first call. The private constructor keeps other
     * classes from making more.
     */
    public static NativeConfig getInstance(){
        if(instance == null) {
            instance = new NativeConfig();
        }
        return instance;
    }
    
    public native int init();
    public native int destroy();
    
    public native StreamerInfo getStreamerInfo(long cid);
    /**
     * Schedules are read and written per camera, so pass the same camIndex to the matching setter.
     */
    public native RvsTimeRecordInfo getStreamerRecordSchedule(long cid, int camIndex);
    public native RvsAlarmRecordInfo getStreamerMotionSchedule(long cid, int camIndex);
    public native RvsSensorInfo[] getStreamerSensors(long cid);
    
    public native int setStreamerName(long cid, String name);
    public native int setStreamerEmailInfo(long cid, boolean enable, String emailAddr);
    public native int setStreamerPushEnable(long cid, boolean enable);
    public native int setStreamerNoticeEnable(long cid, boolean enable);
    public native int setStreamerTimeReocrdInfo(long cid, int camIndex, RvsTimeRecordInfo timeRecordInfo);
    public native int setStreamerAlarmRecordInfo(long cid, int camIndex, RvsAlarmRecordInfo alarmRecordInfo);
    /**
     * Sensor schedules are keyed by both sensorType and sensorIndex, unlike the time and alarm schedules.
     */
    public native int setStreamerSensorSchedule(long cid, int sensorType, int sensorIndex, RvsSensorInfo data);
    
    /**
     * This returns nothing, so there is no result to check, unlike the int setters.
     */
    public native void resetAvsVersion(long cid);
    
	public native int setStreamerDelDays(long cid, int days);
	public native int getStreamerDelDays(long cid);
	
    public native int setStreamerDetectFlag(long cid, int flag);//to do,add a detect id
	public native int getStreamerDetectFlag(long cid);
	public native int getStreamerDetectSetFlag(long cid);
	
	public native int setStreamerAlarmRecordFlag(long cid, int flag);
	public native int getStreamerAlarmRecordFlag(long cid);//获取streamer报警录像能力
	
    public native int setStreamerCloudRecordFlag(long cid, int flag);//必须利用flags判断，不能掩码判断
    public native int setStreamerTimeLapseVideoCloudRecordFlag(long cid, int flag);
    /**
     * mode is passed as an int, not as a boolean like the push and notice switches.
     */
    public native int setStreamerTimeLapseVideoRecordMode(long cid, int mode, int duration);//延时摄影开关
    public native RvsStreamerAlarmCloudRecordInfo getStreamerAlarmCloudRecordInfo(long cid);
    public native RvsStreamerTimeLapseRecordInfo getStreamerTimeLapseRecordInfo(long cid);
    
    public native int refreshStreamerInfo(long cid);

}
