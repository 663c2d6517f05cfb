package com.taltavik.rvs.jni;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.InternalCommand;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * C++ 接口调用，支持 rdp的 命令传输
 *
 */
public class NativeCommand {
	private static final String TAG = NativeCommand.class.getSimpleName();

	/**
	 * Passed as the command ID when the header is not a JSON object carrying both integer keys.
	 */
	private static final int NO_COMMAND_ID = -1;

	/**
	 * Keyed by command ID. Entries stay after a message is delivered and go only when replaced or
	 * cleared through sendCustomData.
	 */
	private HashMap<Integer, CustomCommandListener> commandMap = new HashMap<Integer, CustomCommandListener>();

	private CustomCommandListener onUserCustomCommandListener;
	private CustomCommandListener internalCommandListener;
	private InternalDataReceiverListener internalDataReceiverListener;

	/**
	 * Read by onRecvCustomData. While it is null, only internal commands and the command
	 * listeners get custom data from the native layer.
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
		// already finds the callback. Passing null still re-registers natively; onRecvCustomData
		// then hands data only to internal commands and the command listeners.
		customDataRcvCallback = callback;
		setCustomDataCB();
	}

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
	public native long delRmtRecordFileByName(long streamerCID,String fileName,int fileType);
	/**
	 * remote DeleteRecFileByTime
	 */
	public native long delRmtRecordFileByTime(long streamerCID,int camIndex,String beginTime,String endTime,int recordType);
	/**
	 * remote SearchRecFileList
	 */
	public native long searchRmtRecordFileList(long streamerCID,int camIndex,int pageIndex,int countPerPage,String beginTime, String endTime,int recordType);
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
	public native long switchRmtCamTorch(long streamerCID, int cameraId);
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
	public native long setStreamerTimeZone(long streamerCID, String localTime, int timeZone, boolean needSync);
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
	public native RecordFileInfo[] getRecordFileByAddress(long handle, int count);

	/**
	 * 从web端获取录像文件信息
	 */
	public native RecordFileInfo[] getRecordFileByAddress2(long handle, int count);

	/**
	 * Registers listener under commandID, replacing any earlier one; a null listener only clears
	 * the old entry. It then fires for every later message whose header carries this
	 * zy_command_id. pucData is sent as given, and this method adds no ID to it.
	 */
	public int sendCustomData(long remoteID, byte[] pucData, int commandID, CustomCommandListener listener) {
		if(commandMap.get(commandID) != null) {
			commandMap.remove(commandID);
		}
		if(listener != null) {
			commandMap.put(commandID, listener);
		}
		return sendCustomData(remoteID, pucData);
	}

	public void setOnUserCustomCommandListener(CustomCommandListener listener) {
		onUserCustomCommandListener = listener;
	}

	public void setInternalCommandListener(CustomCommandListener listener) {
		internalCommandListener = listener;
	}

	public interface InternalDataReceiverListener {
		void onReceiveCustomData(long remoteID, long commandID, String args, byte[] data);
	}

	public void setInternalDataReceiverListener(InternalDataReceiverListener listener) {
		internalDataReceiverListener = listener;
	}
	/**
	 * 收到自定义数据回调方法，所有自定义的数据收发均走此方法
	 * 数据格式是[字符串描述+0+附带数据]的格式，提取时按照字符串的结尾的第0字节提取
	 * @param remoteID 远端ID。
	 * @param rawData 数据。
	 */

	private void onRecvCustomData(long remoteID, byte[] rawData) {

		// rawData must be non-null, since its length is read below.
		AvsLog.i(NativeCommand.class, "onRecvCustomData()", "enter onRecvCustomData");

		boolean isInternalCommand = false;

		// without a terminating zero the whole data (plus one padding byte) is taken as header
		int searchLen = rawData.length;
		for(int i = 0; i < rawData.length;i ++){
			if(rawData[i] == 0){
				searchLen = i;
				break;
			}
		}

		// A zero at index 20 gives a 21-byte header that keeps the zero, so the string ends in a
		// NUL char. With no zero in the first 512 bytes, the header is cut at 512.
		if((searchLen + 1) > 512)
			searchLen  = 512;
		else
			searchLen = searchLen + 1;

		byte[] headerBytes = Arrays.copyOf(rawData, searchLen);
		// Decoded with the platform default charset.
		String header = new String(headerBytes);

		try {

			JSONObject json = new JSONObject(header);
			// A missing or non-numeric key throws JSONException and sends the message to the
			// fallback below.
			int commandID = json.getInt("zy_command_id");
			int commandType = json.getInt("zy_command_type");

			AvsLog.i(NativeCommand.class, "onRecvCustomData()", "commandID = "+commandID+", commandType = "+commandType);

			// payload follows the fixed 512-byte header
			int dataStart = Math.min(512, rawData.length);
			// The payload always starts at byte 512, not where the header ends. A 700-byte message
			// yields bytes 512 to 699 (188 bytes), and a message of 512 bytes or fewer yields an
			// empty payload.
			byte[] data
					= Arrays.copyOfRange(rawData, dataStart, rawData.length);


			if (InternalCommand.isInternalCommand(commandID)) {
				isInternalCommand = true;
			}

			// Internal commands stop here. Type 0 goes to the string listener and type 1 to the
			// byte listener together with the header string. Returning also skips the raw
			// onReceiveCustomData call at the end.
			if (isInternalCommand && null != internalCommandListener && commandType == 0) {
				internalCommandListener.onCustomCommandListener(remoteID, commandID, new String(data));
				AvsLog.i(NativeCommand.class, "onRecvCustomData()", "InternalCommand.COMMAND_TYPE_STRING");
				return;
			}
			if (isInternalCommand && null != internalDataReceiverListener && 1 == commandType) {
				internalDataReceiverListener.onReceiveCustomData(remoteID, commandID, header,data);
				AvsLog.i(NativeCommand.class, "onRecvCustomData()", "InternalCommand.COMMAND_TYPE_BYTE");
				return;
			}
			// An internal command of any other type, or one with no listener set, is discarded.
			if (isInternalCommand) {
				return;
			}

			AvsLog.i(NativeCommand.class, "onRecvCustomData()", "user command begin...");


			// User commands reach up to three listeners in this order, each given the same payload
			// decoded as a string.
			if (null != customDataRcvCallback) {
				customDataRcvCallback.onCustomCommandListener(remoteID, commandID, new String(data));
				AvsLog.i(NativeCommand.class, "onRecvCustomData()", "customDataRcvCallback.onCustomCommandListener()");
			}

			CustomCommandListener litener = commandMap.get(commandID);
			if(litener != null) {
				litener.onCustomCommandListener(remoteID, commandID, new String(data));
				AvsLog.i(NativeCommand.class, "onRecvCustomData()", "specified CustomCommandListener ...");
			}

			if (null != onUserCustomCommandListener) {
				onUserCustomCommandListener.onCustomCommandListener(remoteID, commandID, new String(data));
				AvsLog.i(NativeCommand.class, "onRecvCustomData()", "onUserCustomCommandListener ...");
			}
		} catch (JSONException e) {
			e.printStackTrace();

			AvsLog.i(NativeCommand.class, "onRecvCustomData()", "not json type command");

			// For a header that is not JSON, only this callback sees it, with command ID -1 and
			// the header string in place of the payload.
			if(customDataRcvCallback != null)
				customDataRcvCallback.onCustomCommandListener(remoteID, NO_COMMAND_ID, header);
		}

		// Reached for user commands and non-JSON data alike, and given the whole unmodified
		// message with the header included.
		if (null != customDataRcvCallback) {
			customDataRcvCallback.onReceiveCustomData(remoteID, rawData);
			AvsLog.i(NativeCommand.class, "onRecvCustomData()", "customDataRcvCallback.onReceiveCustomData()");
		} else {
			AvsLog.i(NativeCommand.class, "onRecvCustomData()", "customDataRcvCallback == null");
		}

	}
}
