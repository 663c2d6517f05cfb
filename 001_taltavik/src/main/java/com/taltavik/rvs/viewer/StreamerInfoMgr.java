/*
 * Wraps the NativeConfig singleton so viewer code can read and write a streamer's basic info,
 * supported services, timed-recording and motion schedules and sensors, each keyed by the
 * streamer's CID plus, for schedules, a camera index. init must succeed before messages arrive: it
 * starts NativeConfig and, only on a zero result, registers this object for JPID_BASE messages,
 * and destroy undoes both. Setters turn the native status code into a boolean where 0 means
 * success. Incoming EN_CBBS_MCE_OTHER_CID messages are split into per-category update flags and
 * forwarded to the registered StreamerInfoUpdateCallback.
 */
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

/**
 * 管理streamer的各类信息:基本信息、支持的服务、定时录像、移动侦测、传感器
 * 
 */

public final class StreamerInfoMgr implements CbpSysCb 
{
	private static final String TAG = StreamerInfoMgr.class.getSimpleName();

	/**
	 * 定时录像
	 */
	public static final int MANUAL_RUN_MODE = 0;		//手动模式
	public static final int AUTO_RUN_MODE = 1;			//自动录像模式
	public static final int BACKGROUND_RUN_MODE = 2;	//后台模式
	/**
	 * Run-mode values are 0, 1, 2 and 4; no constant here uses 3.
	 */
	public static final int SUSPEND_RUN_MODE = 4;		//挂起模式
	/**
	 * 移动侦测
	 */
	public static final int NO_RECORD_MODE = 0;			//只告警不录像
	/**
	 * These values overlap with the run-mode and other flag constants (for example 0 is also
	 * MANUAL_RUN_MODE), so their meaning depends on which field they are compared against.
	 */
	public static final int SDCARD_RECORD_MODE = 1;		//告警并录像到SD卡
	public static final int STORAGE_RECORD_MODE = 2;	//告警并录像到存储
	/**
	 * 标志该streamer是否支持时区设置
	 */
	public static final int NOT_SUPPORT_SETTIMEZONE = 0;
	public static final int SUPPORT_SETTIMEZONE = 1;
	/**
	 * 标志该streamer是否支持音频回音消除
	 */
	public static final int NOT_SUPPORT_ECHOCANCEL = 0;
	public static final int SUPPORT_ECHOCANCEL = 1;
	
	/**
	 * 标志该streamer,支持多路流并存
	 */
	public static final int ONE_STREAM_CONCURRENTLY = 0;
	public static final int MULTI_STREAM_CONCURRENTLY = 1;
	
	/**
	 * Three-state setting: 0 leaves a feature untouched, 1 turns it on, 2 turns it off.
	 */
	public static final int FLAG_NO_SET = 0;
	public static final int FLAG_SET_OPEN = 1;
	public static final int FLAG_SET_CLOSE = 2;
	
	/**
	 * Taken from the NativeConfig singleton when the manager is constructed, so every manager
	 * shares the same native configuration object.
	 */
	private NativeConfig nativeConfig = NativeConfig.getInstance();
	/**
	 * 流信息更新回调
	 */
	private StreamerInfoUpdateCallback callback;
	
	/**
	 * Package-private, so instances come from inside this package; Viewer's constructor makes one.
	 */
	StreamerInfoMgr()
	{
		
	}
	
	/**
	 * StreamerInfoMgr 的初始化
	 * @return 初始化结果
	 */
	boolean init()
	{
		int ret = nativeConfig.init();
		// A non-zero native result aborts before the callback is registered, leaving the manager
		// deaf to update messages.
		if (ret != 0)
		{
			return false;
		}
		CbpSys.registerCallBack(CbpPid.JPID_BASE, this);
		return true;
	}
	/**
	 * 资源的销毁
	 */
	void destroy()
	{
		// The message callback is removed before NativeConfig is torn down, so no update message
		// reaches this object after the native side is gone.
		CbpSys.unregisterCallBack(CbpPid.JPID_BASE, this);
		nativeConfig.destroy();
	}
	
	public StreamerInfo getStreamerInfo(long streamerCID)
	{
		return nativeConfig.getStreamerInfo(streamerCID);
	}
	public StreamerSupportService  getStreamerSupportServices(long streamerCID)
	{
		return nativeConfig.getStreamerSupportServices(streamerCID);
	}
	
	public RvsTimeRecordInfo getStreamerTimeRecordInfo(long streamerCID,int camIndex)
	{
		// Timed-recording info is read from the native record schedule of the given camera.
		return nativeConfig.getStreamerRecordSchedule(streamerCID, camIndex);
	}
	
	public RvsAlarmRecordInfo getStreamerAlarmRecordInfo(long streamerCID,int camIndex)
	{
		// Alarm-recording info is read from the native motion schedule of the given camera.
		return nativeConfig.getStreamerMotionSchedule(streamerCID, camIndex);
	}
	
	public RvsSensorInfo[] getStreamerSensorsInfo(long streamerCID)
	{
		
		return nativeConfig.getStreamerSensors(streamerCID);
	}
	
	/**
	 * @param streamerCID
	 * @param rvsTimeRecordInfo 如果定时录像数据类非法，保存/更新失败
	 * @return 数据类保存更新结果
	 */
	public boolean setStreamerTimeReocrdInfo(long streamerCID , RvsTimeRecordInfo rvsTimeRecordInfo)
	{
		// A null argument fails without calling into native code.
		if (rvsTimeRecordInfo == null)
		{
			return false;
		}
		
		// The camera index comes from the info object itself, not from a separate parameter; a
		// native result of 0 maps to true.
		return nativeConfig.setStreamerTimeReocrdInfo(streamerCID , rvsTimeRecordInfo.getCamIndex(), rvsTimeRecordInfo) == 0;
	}
	/**
	 * 移动报警信息的保存/更新
	 * @param streamerCID 设备CID
	 * @param rvsAlarmRecordInfo 移动报警信息
	 * @return 更新结果
	 */
	public boolean setStreamerAlarmRecordInfo(long streamerCID , RvsAlarmRecordInfo rvsAlarmRecordInfo)
	{
		if (rvsAlarmRecordInfo == null)
		{
			return false;
		}
		
		return nativeConfig.setStreamerAlarmRecordInfo(streamerCID , rvsAlarmRecordInfo.getCamIndex(), rvsAlarmRecordInfo) == 0;
	}
	
	public boolean setStreamerSensorInfo(long streamerCID , RvsSensorInfo sensorInfo)
	{
		if (sensorInfo == null)
		{
			return false;
		}
		// Sensor type and index are both read from the sensor object to locate the schedule being
		// written.
		return nativeConfig.setStreamerSensorSchedule(streamerCID, sensorInfo.getSensorType(),sensorInfo.getSensorIndex(), sensorInfo) == 0;
	}
	
	
	public boolean setStreamerName(long streamerCID , String streamerName)
	{
		return nativeConfig.setStreamerName(streamerCID, streamerName) == 0;
	}
	
	public boolean setStreamerEmailInfo(long streamerCID , boolean emailEnable,String emailAddr)
	{
		return nativeConfig.setStreamerEmailInfo(streamerCID, emailEnable, emailAddr) == 0;
	}
	
	public boolean setStreamerPushEnable(long streamerCID , boolean pushEnable)
	{
		return nativeConfig.setStreamerPushEnable(streamerCID, pushEnable) == 0;
	}
	
	public boolean setStreamerNoticeEnable(long streamerCID , boolean noticeEnable)
	{
		return nativeConfig.setStreamerNoticeEnable(streamerCID, noticeEnable) == 0;
	}
	/**
	 * @param callback 流基本信息更新回调接口
	 */
	public void setStreamerInfoUpdateCallback(StreamerInfoUpdateCallback callback)
	{
		// Only one callback is kept; a later call replaces it, and null turns off update
		// notifications.
		this.callback = callback;
	}

	@Override
	public int onRecvMsg(CbpMessage uspMsg) 
	{
		// Only JPID_BASE messages are handled; the return value is 0 whatever the message.
		switch (uspMsg.getSrcPid()) 
		{
			case CbpPid.JPID_BASE:				
				handleBaseMsg(uspMsg);
				break;
			default:
				break;
		}
		return 0;
	}

	private void handleBaseMsg(CbpMessage uspMsg)
	{
		switch (uspMsg.getMsgID()) 
		{
		case BaseMsg.MSG_Type.EN_CBBS_MCE_OTHER_CID:
			// 各类信息的更新标志,为1表示该类信息已更新
			if (callback != null)
			{
				// Every tag is read with a default of 0, so a missing tag means CID 0 or "not
				// updated" for that category.
				long streamerCID = uspMsg.getXXLSIZE(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_CID, 0);
				int basic = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_INFO, 0);
				int support = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_SUPPORT, 0);
				int record = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_TIMERECORD, 0);
				int motion = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_MOTION, 0);
				int sensor = uspMsg.getUI(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_OTHER_SENSOR, 0);
				// The five flags are tested independently and only the exact value 1 counts, so
				// one message can fire several callbacks in the order basic, support, record,
				// motion, sensor; for example basic=1 and sensor=1 produce two calls for the same
				// CID.
				if (basic == 1)
				{
					callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.STREAMERINFO);					
				}
				if (support == 1)
				{
					callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SUPPORTSERVICE);					
				}
				if (record == 1)
				{
					callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.TIMERECORDINFO);					
				}
				if (motion == 1)
				{
					callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.ALARMRECORDINFO);
				}
				if (sensor == 1)
				{
					callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SENSORSINFO);					
				}

			}

			break;
		default:
			break;
		}
	}
}
