/*
 * Manages per-device settings for streamers, each identified by a CID, by passing every read and
 * write to the shared native configuration object. Setters return true only when the native call
 * returns 0. After init starts the native layer and registers this object for base-process
 * messages, incoming notifications flow through onRecvMsg and handleBaseMsg. They reach the
 * registered update callback as a streamer CID plus the kind of information that changed. Destroy
 * undoes the registration and shuts the native layer down.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpPid;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.cbp.msg.BaseMsg;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerAlarmCloudRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerTimeLapseRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;

/**
 * Implements CbpSysCb so that CbpSys can deliver messages to onRecvMsg once init has registered
 * this instance under CbpPid.JPID_BASE. The public int constants below are codes for callers and
 * are not read anywhere in this class.
 */
public final class StreamerInfoMgr implements CbpSysCb {

    private static final String TAG = "StreamerInfoMgr";

    /** 手动运行模式 **/
    public static final int MANUAL_RUN_MODE = 0;

    /** 自动运行模式 **/
    public static final int AUTO_RUN_MODE = 1;

    /** 后台运行模式 **/
    public static final int BACKGROUND_RUN_MODE = 2;

    /** 休眠（挂起）模式 **/
    public static final int SUSPEND_RUN_MODE = 4;

    /** 流设备录像模式 **/
    public static final int NO_RECORD_MODE = 0; // 不录像
    public static final int SDCARD_RECORD_MODE = 1; // 使用SD卡录像
    public static final int STORAGE_RECORD_MODE = 2; // 使用存储器录像

    /** 流设备是否支持设置时区 **/
    public static final int NOT_SUPPORT_SETTIMEZONE = 0;
    public static final int SUPPORT_SETTIMEZONE = 1;

    /** 流设备是否支持回声消除 **/
    public static final int NOT_SUPPORT_ECHOCANCEL = 0;
    public static final int SUPPORT_ECHOCANCEL = 1;

    /** 流设备是否支持多路流并发 **/
    public static final int ONE_STREAM_CONCURRENTLY = 0;
    public static final int MULTI_STREAM_CONCURRENTLY = 1;

    /** 流设备标记的设置操作类型 **/
    public static final int FLAG_NO_SET = 0;
    public static final int FLAG_SET_OPEN = 1;
    public static final int FLAG_SET_CLOSE = 2;

    /**
     * Taken once from the NativeConfig singleton in the constructor; every getter and setter
     * delegates to it.
     */
    private NativeConfig nativeConfig;
    /**
     * May be null, in which case handleBaseMsg drops every notification; each call to
     * setStreamerInfoUpdateCallback replaces the previous value.
     */
    private StreamerInfoUpdateCallback callback;

    /**
     * Makes init run at most once until destroy clears it again.
     */
    private boolean isInit = false;

    StreamerInfoMgr() {
        nativeConfig = NativeConfig.getInstance();
    }

    /**
     * Returns true straight away if already initialised. If native init returns non-zero, it
     * returns false before registering the callback and leaves isInit false, so a later call
     * retries the whole sequence.
     */
    boolean init() {

        if (isInit)
            return true;

        int ret = nativeConfig.init();
        if (ret != 0) {
            return false;
        }
        CbpSys.registerCallBack(CbpPid.JPID_BASE, this);
        isInit = true;
        return true;
    }

    /**
     * Unregisters the message callback before destroying the native layer, and does not consult
     * isInit, so both steps run even when init never succeeded.
     */
    void destroy() {
        CbpSys.unregisterCallBack(CbpPid.JPID_BASE, this);
        nativeConfig.destroy();
        isInit = false;
    }

    /**
     * 获取指定流设备的最基本信息
     * 
     * @param streamerCID
     *            流设备CID
     * @return 具体参见{@link StreamerInfo}
     */
    public StreamerInfo getStreamerInfo(long streamerCID) {
        // Returns the native result unchanged after logging it.
        StreamerInfo info = nativeConfig.getStreamerInfo(streamerCID);
        AvsLog.i(StreamerInfoMgr.class, "getStreamerInfo", "info = " + info);
        return info;
    }

    /**
     * 获取流设备的时间录像信息，需要流设备CID 和 具体摄像头的索引
     * 
     * @param streamerCID
     *            流设备CID
     * @param camIndex
     *            具体摄像头的索引
     * @return 时间录像信息
     * @see RvsTimeRecordInfo
     */
    public RvsTimeRecordInfo getStreamerTimeRecordInfo(long streamerCID, int camIndex) {
        // camIndex selects which camera's time-record schedule is read for the given streamer.
        return nativeConfig.getStreamerRecordSchedule(streamerCID, camIndex);
    }

    /**
     * 获取流设备的报警录像信息，需要流设备CID 和 具体摄像头的索引
     * 
     * @param streamerCID
     *            流设备CID
     * @param camIndex
     *            具体摄像头的索引
     * @return 报警录像信息
     * @see RvsAlarmRecordInfo
     */
    public RvsAlarmRecordInfo getStreamerAlarmRecordInfo(long streamerCID, int camIndex) {
        // Reads the motion schedule, which this class exposes as the alarm-record info for one
        // camera.
        return nativeConfig.getStreamerMotionSchedule(streamerCID, camIndex);
    }

    /**
     * 获取流设备的传感器信息，需要流设备CID
     * 
     * @param streamerCID
     *            流设备CID
     * @return 传感器信息
     * @see RvsSensorInfo
     */
    public RvsSensorInfo[] getStreamerSensorsInfo(long streamerCID) {
        return nativeConfig.getStreamerSensors(streamerCID);
    }

    /**
     * 设置流设备的时间录像信息，需要流设备CID 和 RvsTimeRecordInfo
     * 
     * @param streamerCID
     *            流设备CID
     * @param rvsTimeRecordInfo
     *            时间录像信息，具体参见 {@link RvsTimeRecordInfo}
     * @return 操作结果，true为成功 false为失败
     */
    public boolean setStreamerTimeReocrdInfo(long streamerCID, RvsTimeRecordInfo rvsTimeRecordInfo) {
        // A null argument returns false without touching the native layer.
        if (rvsTimeRecordInfo == null)
            return false;
        // The camera index comes from the info object itself, so a caller must set camIndex on it
        // before calling; native status 0 becomes true, any other code false.
        return nativeConfig.setStreamerTimeReocrdInfo(streamerCID,
                rvsTimeRecordInfo.getCamIndex(), rvsTimeRecordInfo) == 0;
    }

    /**
     * 设置流设备的报警录像信息，需要流设备CID 和 RvsAlarmRecordInfo
     * 
     * @param streamerCID
     *            流设备CID
     * @param rvsAlarmRecordInfo
     *            报警录像信息，具体参见{@link RvsAlarmRecordInfo}
     * @return 操作结果，true为成功 false为失败
     */
    public boolean setStreamerAlarmRecordInfo(long streamerCID, RvsAlarmRecordInfo rvsAlarmRecordInfo) {
        if (rvsAlarmRecordInfo == null) {
            AvsLog.e(StreamerInfoMgr.class, "setStreamerAlarmRecordInfo()", "rvsAlarmRecordInfo == null");
            return false;
        }
        // As with the time-record setter, the target camera is the one named inside the info
        // object.
        return nativeConfig.setStreamerAlarmRecordInfo(streamerCID, rvsAlarmRecordInfo.getCamIndex(),
                rvsAlarmRecordInfo) == 0;
    }

    /**
     * 设置流设备的传感器信息，需要流设备CID 和 RvsSensorInfo
     * 
     * @param streamerCID
     *            流设备CID
     * @param sensorInfo
     *            传感器信息,具体参见{@link RvsSensorInfo}
     * @return 操作的结果，true为成功，false为失败
     */
    public boolean setStreamerSensorInfo(long streamerCID, RvsSensorInfo sensorInfo) {
        // A null argument returns false without touching the native layer.
        if (sensorInfo == null)
            return false;
        // Sensor type and sensor index, both read from the info object, pick which sensor schedule
        // the native layer writes.
        return nativeConfig.setStreamerSensorSchedule(streamerCID, sensorInfo.getSensorType().intValue(),
                sensorInfo.getSensorIndex(), sensorInfo) == 0;
    }

    /**
     * 设置流设备的名字，需要流设备CID 和 streamerName
     * 
     * @param streamerCID
     *            流设备CID
     * @param streamerName
     *            流设备自定名字
     * @return 操作的结果，true为成功，false为失败
     */
    public boolean setStreamerName(long streamerCID, String streamerName) {
        // The name is passed through as given; native status 0 means success.
        return nativeConfig.setStreamerName(streamerCID, streamerName) == 0;
    }

    /**
     * 设置流设备的邮件通知使能和地址，需要流设备CID，地址形如user@mail.example
     * 
     * @param streamerCID
     *            流设备CID
     * @param emailEnable
     *            邮件通知使能 true使能打开,false使能关闭
     * @param emailAddr
     *            邮箱地址
     * @return 返回的结果true代表成功,false代表失败
     */
    public boolean setStreamerEmailInfo(long streamerCID, boolean emailEnable, String emailAddr) {
        // The enable flag and the address go to the native layer together in one call.
        return nativeConfig.setStreamerEmailInfo(streamerCID, emailEnable, emailAddr) == 0;
    }

    /**
     * 设置流设备的推送能力，需要流设备CID
     * 
     * @param streamerCID
     *            流设备CID
     * @param pushEnable
     *            推送使能，true为同意，false为拒绝
     * @return 操作的结果，true为成功，false为失败
     */
    public boolean setStreamerPushEnable(long streamerCID, boolean pushEnable) {
        return nativeConfig.setStreamerPushEnable(streamerCID, pushEnable) == 0;
    }

    /**
     * 设置流设备的声音通知能力，需要流设备CID
     * 
     * @param streamerCID
     *            流设备CID
     * @param noticeEnable
     *            声音通知使能，true为同意，false为拒绝
     * @return 操作结果，true为成功，false为失败
     */
    public boolean setStreamerNoticeEnable(long streamerCID, boolean noticeEnable) {
        return nativeConfig.setStreamerNoticeEnable(streamerCID, noticeEnable) == 0;
    }

    /**
     * 设置一个streamerInfo变更回调，需要StreamerInfoUpdateCallback
     * 
     * @param callback
     *            具体参见 {@link StreamerInfoUpdateCallback}
     */
    public void setStreamerInfoUpdateCallback(StreamerInfoUpdateCallback callback) {
        // Passing null turns off notification delivery without unregistering from CbpSys.
        this.callback = callback;
    }

    /**
     * 该接口用于设置流设备是否开启云录像。
     * 
     * @param streamerCID
     *            设备CID
     * @param cloudRecordFlag
     *            云录像开启/关闭标记
     * @return 操作结果；true-成功，false-失败
     */
    public boolean setStreamerCloudRecordFlag(long streamerCID, int cloudRecordFlag) {
        // The flag is forwarded as a raw int with no range check here.
        return nativeConfig.setStreamerCloudRecordFlag(streamerCID, cloudRecordFlag) == 0;
    }

    /**
     * 该接口用于设置是否存储延时摄影视频至云存
     * 
     * @param streamerCID
     *            设备CID
     * @param timeLapseVideoCloudRecordFlag
     *            是否存储至云存的标记
     * @return 操作结果；true-成功，false-失败
     */
    public boolean setStreamerTimeLapseVideoCloudRecordFlag(long streamerCID, int timeLapseVideoCloudRecordFlag) {
        // The ternary gives the same result as a plain comparison with 0.
        return nativeConfig.setStreamerTimeLapseVideoCloudRecordFlag(streamerCID, timeLapseVideoCloudRecordFlag) == 0 ? true
                : false;
    }

    /**
     * 该接口用于设置延时摄影视频的录制模式
     * 
     * @param streamerCID
     *            设备CID
     * @param timeLapseVideoRecordMode
     *            录制模式
     * @param timeLapseVideoRecordDuration
     *            录制时长
     * @return 操作结果；true-成功，false-失败
     */
    public boolean setStreamerTimeLapseVideoRecordMode(long streamerCID, int timeLapseVideoRecordMode,
            int timeLapseVideoRecordDuration) {
        // Mode and duration are forwarded together in a single native call.
        return nativeConfig.setStreamerTimeLapseVideoRecordMode(streamerCID, timeLapseVideoRecordMode,
                timeLapseVideoRecordDuration) == 0;
    }

    /**
     * 该接口用于获取流设备报警云录像的一些详细信息，需要流设备CID
     * 
     * @param streamerCID
     *            设备CID
     * @return 具体参见 {@link RvsStreamerAlarmCloudRecordInfo}
     */
    public RvsStreamerAlarmCloudRecordInfo getStreamerAlarmCloudRecordInfo(long streamerCID) {
        return nativeConfig.getStreamerAlarmCloudRecordInfo(streamerCID);
    }

    /**
     * 获取流设备延时摄影的一些详细信息，需要流设备CID
     * 
     * @param streamerCID
     *            设备CID
     * @return 具体参见 {@link RvsStreamerTimeLapseRecordInfo}
     */
    public RvsStreamerTimeLapseRecordInfo getStreamerTimeLapseRecordInfo(long streamerCID) {
        return nativeConfig.getStreamerTimeLapseRecordInfo(streamerCID);
    }

    /**
     * 刷新 Streamer info 信息
     * 
     * @param streamerCID
     *            设备CID
     * @return 操作结果；true-成功，false-失败
     */
    public boolean refreshStreamerInfo(long streamerCID) {
        // Returns only the native status; the refreshed values themselves are read through the
        // getters.
        return nativeConfig.refreshStreamerInfo(streamerCID) == 0;
    }

    /**
     * Always returns 0, whatever the source; messages from any other source pid are ignored.
     */
    @Override
    public int onRecvMsg(CbpMessage uspMsg) {
        // only messages from the base source (pid 0) are handled here
        switch (uspMsg.getSrcPid()) {
        case CbpPid.JPID_BASE:
            handleBaseMsg(uspMsg);
            break;
        default:
            break;
        }
        return 0;
    }

    /**
     * Logs the message ID first, then returns early when no callback is set, so no fields are
     * parsed for messages nobody listens to.
     */
    private void handleBaseMsg(CbpMessage uspMsg) {
        AvsLog.i(StreamerInfoMgr.class, "handleBaseMsg()", "get msg = " + uspMsg.getMsgID());
        if (callback == null)
            return;
        // Field 0 carries the streamer CID, read with a default of -1. Field 1 is the notification
        // tag and field 2 a process id, both defaulting to 0; the process id matters only for
        // config-bus notifications.
        long streamerCID = uspMsg.getXXLSIZE(0, -1);
        int tag = uspMsg.getUI(1, 0);
        AvsLog.i(StreamerInfoMgr.class, "handleBaseMsg()", "get tag = " + tag);
        int pid = uspMsg.getUI(2, 0);
        // map the message tag (and for node updates the pid) to the changed info type
        switch (tag) {
        // Authorisation, ability, device-info and service notifications all collapse into the
        // general STREAMERINFO update.
        case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_AUTH:
        case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_ABILITY:
        case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_DEVICEINF:
        case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_SERVICE:
            callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.STREAMERINFO);
            break;
        // For config-bus notifications the pid says which configuration changed. For example, pid
        // equal to CbpPid.JPID_CBDT_MOTION yields ALARMRECORDINFO. A pid matching none of the four
        // branches produces no callback and no log.
        case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_CFGBUS:
            if (CbpPid.JPID_CBRD == pid) {
                callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.TIMERECORDINFO);
            } else if (CbpPid.JPID_CBDT_MOTION == pid) {
                callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.ALARMRECORDINFO);
            } else if (CbpPid.JPID_CBDT == pid) {
                callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SENSORSINFO);
            } else if (CbpPid.JPID_CBSV == pid) {
                callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SHORT_VIDEO);
            }

            break;
        // Support notifications are reported as an alarm cloud-record change.
        case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_SUPPORT:
            callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.ALARMCLOUDRECORD);
            break;
        default:
            // The warning logs the message ID rather than the unmatched tag; the tag itself was
            // logged above.
            AvsLog.w(StreamerInfoMgr.class, "handleBaseMsg()", "no case msg type: " + uspMsg.getMsgID());
            break;
        }
    }
}
