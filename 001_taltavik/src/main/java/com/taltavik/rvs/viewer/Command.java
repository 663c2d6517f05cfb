package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpPid;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.cbp.msg.CmdMsg;
import com.taltavik.cbp.msg.OldCmdMsg;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataReceiveListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.RvsWifiEncryptType;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令以及状态查询模块, <br>
 * 
 *
 */
public final class Command implements CbpSysCb {
	private final static String TAG = Command.class.getSimpleName();
	/** ptz 转动*/
	public static final int PTZMOVECTRL_PTZ = 0;
	/** 持续转动*/
	public static final int PTZMOVECTRL_MOVE = 1;
	/** Native 接口 */
	private NativeCommand nativeCommand = NativeCommand.getInstance();

	/**
	 * Both callbacks may be null. Replies arriving while they are unset are dropped, not queued.
	 */
	private CommandCallback cmdCallback;
	private QueryCommandCallback queryCallback;

	/** instantiation */
	Command() {}

	/**
	 * 初始化
	 * @return {@link Boolean} true:初始化成功，反之初始化失败
	 */
	boolean init() {
		// Native init must return 0 before any message source is registered. On failure this
		// returns false with nothing registered.
		int ret = nativeCommand.init();
		if (ret != 0)
			return false;
		// 26: 高版本设备命令消息, 28: 低版本设备命令消息
		CbpSys.registerCallBack(CbpPid.JPID_CBCD_VIEWER, this);
		// Both sources feed onRecvMsg, which separates them by source id. Leaving one out would
		// silently lose replies from that device generation.
		CbpSys.registerCallBack(CbpPid.JPID_OLD_CMD_CLIENT, this);
		return true;
	}

	/**
	 * 反初始化
	 */
	void destroy() {
		// Message sources are removed before the native module is destroyed, reversing the order
		// used in init.
		CbpSys.unregisterCallBack(CbpPid.JPID_CBCD_VIEWER, this);
		CbpSys.unregisterCallBack(CbpPid.JPID_OLD_CMD_CLIENT, this);
		nativeCommand.destroy();
	}

	/** ----------------------- 设置命令回调接口 ----------------------- */

	/**
	 * 请求命令回调接口
	 * @parm cmdCallback 设置命令回调接口, 见 {@link CommandCallback}
	 */
	public void setCmdCallback(CommandCallback cmdCallback) {this.cmdCallback = cmdCallback;	}
	
	/**
	 * 请求状态查询
	 * @parm queryCallback 设置请求状态回调(见{@link QueryCommandCallback})
	 */
	public void setQueryCmdCallback(QueryCommandCallback queryCallback) {this.queryCallback = queryCallback;}

	/**
	 * 设置接收自定义数据回调接口
	 * @param callback {@link CustomDataRecvCallback}
	 */
	public void setCustomDataRecvCallback(CustomDataRecvCallback callback) {
		// Not stored here. NativeCommand keeps it and registers the native callback in the same
		// call.
		nativeCommand.setCustomDataRecvCallback(callback);
	}

	/** ----------------------- 设备操作 ----------------------- */


	/**
	 * 修改设备的用户名和密码
	 * @param streamerCID  设备CID
	 * @param user 用户名
	 * @param pass 密码
	 */
	public long changeStreamerLoginUserPwd(long streamerCID, String user, String pass) {
		// This and the command wrappers below return the native long unchanged. Replies arrive
		// through onRecvMsg, which hands a command handle read from field 0 to CommandCallback or
		// QueryCommandCallback.
		return nativeCommand.setRmtLoginInfo(streamerCID, user, pass);
	}
	
	/**
	 * 修改设备视频的编码质量
	 * @param streamerCID 设备CID
	 * @param resolutionIndex 通道数
	 * @param chn 主码流或子码流
	 * @param bitrate 码率
	 * @param fps 帧率
	 * @param iInterval  关键帧间隔
	 * @param complexit 质量
	 */
	public long changeStreamerEncoderQulity(long streamerCID, int resolutionIndex, int chn, int bitrate, int fps,
			int iInterval, int complexit) {
		return nativeCommand.setRmtStreamQuality(streamerCID, resolutionIndex, chn, bitrate, fps, iInterval,
				complexit);
	}

	/**
	 * Request streamer 立即I帧的操作
	 * @param streamerCID 设备CID
	 * @param resolutionIndex 通道号
	 * @param chn 主子码流
	 */
	public long forceIFrame(long streamerCID, int resolutionIndex, int chn) {
		return nativeCommand.requestRmtIframe(streamerCID, resolutionIndex, chn);
	}

	/**
	 * Request streamer's camera to rotate.
	 * @param streamerCID 设备CID
	 * @param camIndex 摄像头索引
	 * @param type 旋转类型(取值见{@link CameraRotateType})
	 */
	public long cameraRotate(long streamerCID, int camIndex, CameraRotateType type) {
		// A null type throws NullPointerException here before any native call.
		return nativeCommand.rotateRmtCamera(streamerCID, camIndex, type.intValue());
	}

	/**
	 * Request streamer swtich streamer's torch light
	 * @param streamerCID 设备CID
	 * @param cameraId 视频通道的Id
	 */
	public long switchTorch(long streamerCID, int cameraId) {
		return nativeCommand.switchRmtCamTorch(streamerCID, cameraId);
	}

	/**
	 * Request streamer to swtich his camera.
	 * Front camera to Rear or Rear camera to Front.
	 * @param streamerCID 设备CID
	 */
	public long switchFrontRearCamemar(long streamerCID) {
		return nativeCommand.switchRmtFrontRearCam(streamerCID);
	}
	
	/**
	 * Sync streamer local time
	 * @param streamerCID 设备CID
	 * @param streamerLocalTime 本地时间
	 * @param streamerTimeZone 时区
	 * @param needSyncEarth 同步状态
	 */
	public long setStreamerTimeZone(long streamerCID, String streamerLocalTime, int streamerTimeZone, boolean needSyncEarth) {
		return nativeCommand.setStreamerTimeZone(streamerCID, streamerLocalTime, streamerTimeZone, needSyncEarth);
	}

	/**
	 * Format streamer SDCard
	 * @param streamerCID 设备CID
	 */
	public long formatStreamerSDCard(long streamerCID) {
		return nativeCommand.formatStreamerSDCard(streamerCID);
	}

	/**
	 * Set streamer to new wifi, ssid, wificipher userpasswd
	 * @param streamerCID 设备CID
	 * @param wifiSSID WIFI的ssid
	 * @param encType 加密类型(取值见{@link RvsWifiEncryptType})
	 * @param wifiPasswd WIFI的密码
	 */
	public long setStreamerWifi(long streamerCID, String wifiSSID, RvsWifiEncryptType encType, String wifiPasswd) {
		// A null encType throws NullPointerException here before any native call.
		return nativeCommand.setStreamerWifi(streamerCID, wifiSSID, encType.intValue(), wifiPasswd);
	}

	/**
	 * Set remote PTZ or move
	 * @param streamerCID 设备CID
	 * @param camIndex 摄像头索引
	 * @param type {@link #PTZMOVECTRL_PTZ} 或 {@link #PTZMOVECTRL_MOVE}
	 * @param PorAxis_X PZT X轴
	 * @param TorAxis_Y PZT Y轴
	 * @param ZorAxis_Z PZT Z轴
	 */
	public long ctrlPTZorMove(long streamerCID, int camIndex, int type, int PorAxis_X, int TorAxis_Y, int ZorAxis_Z) {
		// type is passed through unchecked. The native side expects PTZMOVECTRL_PTZ or
		// PTZMOVECTRL_MOVE.
		return nativeCommand.ptzMoveCtrl(streamerCID, camIndex, type, PorAxis_X, TorAxis_Y, ZorAxis_Z);
	}
	
	/**
	 * Request streamer's timezone
	 * @param streamerCID 设备CID
	 */
	public long reqStreamerTimeZone(long streamerCID) {
		return nativeCommand.requestStreamerTimeZone(streamerCID);
	}
	
	/**
	 * Request streamer's SDCard vol information totalSpace,freeSpace
	 * @param streamerCID 设备CID
	 */
	public long reqStreamerSDCardInfo(long streamerCID) {
		return nativeCommand.requestStreamerSDCardInfo(streamerCID);
	}
	
	/**
	 * Request streamer's wifi's status
	 * @param streamerCID 设备CID
	 */
	public long reqStreamerWifiStatus(long streamerCID) {
		return nativeCommand.requestStreamerWifiStatus(streamerCID);
	}

	/**
	 * rotate yuv format color mode from BGR -> RGB 
	 * @param streamerCID
	 */ 
	public long switchCamColorMode(long streamerCID) {
		return nativeCommand.switchCamColorMode(streamerCID);
	}

	/**
	 * 发送自定义消息
	 * @param streamerCID 设备CID
	 * @param data 发送的自定义消息体
	 * @return {@link Boolean}: <li> true 发送成功<li> false 发送失败
	 */
	public boolean sendCustomData(long streamerCID, byte[] data) {
		// Native 0 means success. Every other code, negative or positive, becomes false.
		return nativeCommand.sendCustomData(streamerCID, data) == 0;
	}

	/**
	 * 设置内部命令的接收者 (SDK 自用)
	 * @param listener 收到内部命令时回调, null 时内部命令被丢弃
	 */
	void setInternalCommandListener(CustomCommandListener listener) {
		nativeCommand.setInternalCommandListener(listener);
	}

	/**
	 * 发送内部命令 (SDK 自用): 512 字节的 JSON 头 {"zy_command_id":..,"zy_command_type":..}(补 0), 其后是数据
	 * @param commandType 0 字符串数据, 1 字节数据
	 * @param listener 按命令号回复的接收者, 可为 null
	 * @return {@link Boolean}: true 发送成功, false 发送失败
	 */
	boolean sendInternalCommand(long streamerCID, int commandId, int commandType, byte[] data, CustomCommandListener listener) {
		byte[] header = ("{\"zy_command_id\":" + commandId + ",\"zy_command_type\":" + commandType + "}").getBytes();
		byte[] packet = Arrays.copyOf(header, 512 + data.length);
		System.arraycopy(data, 0, packet, 512, data.length);
		return nativeCommand.sendCustomData(streamerCID, packet, commandId, listener) == 0;
	}

	/**
	 * 设置内部数据命令回复的接收者 (SDK 自用): 回复以 "命令号=请求参数" 描述, 参数取自回复 JSON 头的 zy_command_args
	 * @param listener null 时回复被丢弃
	 */
	void setOnCustomDataReceiveListener(final CustomDataReceiveListener listener) {
		nativeCommand.setInternalDataReceiverListener(listener == null ? null : new NativeCommand.InternalDataReceiverListener() {
			@Override
			public void onReceiveCustomData(long remoteID, long commandID, String args, byte[] data) {
				String arg = "";
				try {
					arg = new JSONObject(args).optString("zy_command_args");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onReceiveCustomData(remoteID, commandID + "=" + arg, data);
			}
		});
	}

	/**
	 * 发送带参数的内部数据命令 (SDK 自用): 参数作为数据, 回复为字节数据 (类型 1)
	 * @return {@link Boolean}: true 发送成功, false 发送失败
	 */
	boolean sendInternalCustomCommand(long streamerCID, int commandId, String arg) {
		return sendInternalCommand(streamerCID, commandId, 1, arg.getBytes(), null);
	}

	/**
	 * Server may compatible with old ipc alarm request
	 * @param streamerCID 设备CID
	 * @param emailEnable 是否启用邮件
	 * @param emailAddr email名
	 * @param pushEnable 是否启用推送
	 * @param motionEnable 是否启用移动侦测
	 * @param motionSensitivity 移动侦测的灵敏度
	 * @param alarmRes1 告警预留字段1
	 * @param alarmRes2 告警预留字段2
	 * @param alarmRes3 告警预留字段3
	 */
	public int setOldIPCAlarm(long streamerCID, boolean emailEnable, String emailAddr, boolean pushEnable,
		boolean motionEnable, int motionSensitivity, int alarmRes1, int alarmRes2, int alarmRes3) {
		// The native call takes 1/0 ints for these switches rather than booleans.
		int ucbEmailAlertStatus = emailEnable ? 1 : 0;
		int ucbPushStatus = pushEnable ? 1 : 0;
		int ucbMotionStatus = motionEnable ? 1 : 0;
		return nativeCommand.setOldIPCAlarm(streamerCID, ucbEmailAlertStatus, emailAddr, ucbPushStatus, ucbMotionStatus, motionSensitivity, alarmRes1, alarmRes2, alarmRes3);
	}


	/** ======== 设备指令响应消息分发 ========*/
	/**
	 * 接收消息并按来源分发
	 * @param uspMsg {@link CbpMessage}
	 * @return int 0
	 */
	@Override
	public int onRecvMsg(CbpMessage uspMsg) {
		// Dispatch is by source id, matching the two registrations in init. Messages from any
		// other source are ignored.
		switch (uspMsg.getSrcPid()) {
			case CbpPid.JPID_CBCD_VIEWER:
				handleCmdMsg(uspMsg);
				break;
			case CbpPid.JPID_OLD_CMD_CLIENT:
				handleOldCmdMsg(uspMsg);
				break;

			default:
				break;
		}
		// Always 0, whether or not the message was handled or a callback was set.
		return 0;
	}
	
	/**
	 * 低版本设备命令流分发
	 * @param uspMsg {@link CbpMessage}
	 */
	private void handleOldCmdMsg(CbpMessage uspMsg) {
		// Message ids and field ids here are decoded exactly as in handleCmdMsg. Keep both in step
		// when either changes.
		switch (uspMsg.getMsgID()) {
			// 命令请求结果
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_SET_USERINFO:
			// All these ids share one layout: field 0 holds the command handle (fallback 0L) and
			// field 1 holds the result (fallback -1).
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_SET_STREAM_QUALITY:
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_SET_TIME:
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_SWITCH_FRONT_REAR_CAMERA:
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_ROTATE_PICTURE:
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_SWITCH_TORCH:
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_FORMAT_SDCARD:
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_SET_WIFI_CFG:
			case OldCmdMsg.MSG_Type.EN_OLD_CMD_CLIENT_PTZ:
			case OldCmdMsg.MSG_Type.EN_OLD_CMD_CLIENT_MOVE:
				if (null != cmdCallback) {
					long cmdHandle = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID,0L);
					int result = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE,-1);
					cmdCallback.onCmdRequestStatus(cmdHandle,result);
				}
				break;
			// 时区查询结果
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_TIME:
				if (null != queryCallback) {
					long cmdHandle = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID,0L);
					String localTime = uspMsg.getStr(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_STR_TIME);
				
					// -1 is the fallback for a missing time zone or sync flag. needSyncEarth
					// arrives as an int, not as the boolean taken by setStreamerTimeZone.
					int localTimeZone = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_TIME_ZONE,-1);
					int needSyncEarth = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_SYNC_FLAG,-1);
					queryCallback.onReqStreamerTimeZone(cmdHandle,localTime, localTimeZone, needSyncEarth);
				}
				break;		
			// SD卡信息查询结果
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_SDCARD_INFO:
				if (null != queryCallback) {
					long cmdHandle = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID,0L);
					// Both sizes fall back to 0L when missing.
					long totalSpace = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_SDCARD_TOTAL_SIZE,0L);
					long freeSpace = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_SDCARD_FREE_SIZE,0L);
					queryCallback.onReqStreamerSDCardInfo(cmdHandle,totalSpace, freeSpace);
				}
				break;	

			// WIFI状态查询结果
			case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_WIFI_STATUS:
				if (null != queryCallback) {
					long cmdHandle = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID,0L);
					// -1 is the fallback for a missing connection status.
					int streamerWifiCnnStatus = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_WIFI_STATUS,-1);
					queryCallback.onReqStreamerWifiStatus(cmdHandle,streamerWifiCnnStatus);
				}
				break;	
			default:
				break;
		}
	}


	/** 高版本设备指令流分发 */
	private void handleCmdMsg(CbpMessage uspMsg) {
		// Same decoding as handleOldCmdMsg. The two differ only in which source id routes here.
		switch (uspMsg.getMsgID()) {
		// 命令请求结果
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_SET_USERINFO:
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_SET_STREAM_QUALITY:
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_SET_TIME:
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_SWITCH_FRONT_REAR_CAMERA:
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_ROTATE_PICTURE:
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_SWITCH_TORCH:
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_FORMAT_SDCARD:
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_SET_WIFI_CFG:
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_PTZMOVE:
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_SET_COLORMODE:
			if (null != cmdCallback) {
				long cmdHandle = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID,0L);
				int result = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE,-1);
				cmdCallback.onCmdRequestStatus(cmdHandle,result);
			}
			break;
		// 时区查询结果
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_TIME:
			if (null != queryCallback) {
				long cmdHandle = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID,0L);
				String localTime = uspMsg.getStr(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_STR_TIME);
				
				int localTimeZone = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_TIME_ZONE,-1);
				int needSyncEarth = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_SYNC_FLAG,-1);
				queryCallback.onReqStreamerTimeZone(cmdHandle,localTime, localTimeZone, needSyncEarth);
			}
			break;		
		// SD卡信息查询结果
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_SDCARD_INFO:
			if (null != queryCallback) {
				long cmdHandle = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID,0L);
				long totalSpace = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_SDCARD_TOTAL_SIZE,0L);
				long freeSpace = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_SDCARD_FREE_SIZE,0L);
				queryCallback.onReqStreamerSDCardInfo(cmdHandle,totalSpace, freeSpace);
			}
			break;	

		// WIFI状态查询结果
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_WIFI_STATUS:
			if (null != queryCallback) {
				long cmdHandle = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID,0L);
				int streamerWifiCnnStatus = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_WIFI_STATUS,-1);
				queryCallback.onReqStreamerWifiStatus(cmdHandle,streamerWifiCnnStatus);
			}
			break;	
		default:
			break;
		}
	}

	

}
