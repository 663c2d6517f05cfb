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
 * Singleton that routes incoming custom data. A message is a JSON header ending at the first zero
 * byte (at most 512 bytes), then a payload from byte 512 on.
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

    private CustomDataRecvCallback customDataRcvCallback;

    private NativeCommand() {

    }

    private static NativeCommand instance;

    /**
     * Created on the first call; every caller then shares the same listeners and commandMap.
     */
    public static NativeCommand getInstance() {
        if (instance == null) {
            instance = new NativeCommand();
        }
        return instance;
    }

    public void setCustomDataRecvCallback(CustomDataRecvCallback callback) {
        customDataRcvCallback = callback;
    }

    /******************************** for commad *******************************/
    public native int init();
    public native int destroy();

    public native int sendCustomData(long remoteID, byte[] data);
    private native int setCustomDataCB();

    public native long setRmtLoginInfo(long remoteID, String userID, String pwd);
    public native long setRmtStreamQuality(long remoteID, int audio_valid, int conti_valid, int iframe_valid, int maxResolution, int channel_id, int streamQuality);
    public native long delRmtRecordFileByName(long remoteID, String fileName, int fileType);
    public native long delRmtRecordFileByTime(long remoteID, int fileType, String customStartTime, String customEndTime, int callBackId);
    public native long searchRmtRecordFileList(long remoteID, int maxFileNum, int fileType, int searchMode, String customStartTime, String customEndTime, int callBackId);
    public native long requestRmtIframe(long remoteID, int channelId, int iFrameID);
    public native long rotateRmtCamera(long remoteID, int channelId, int angle);
    public native long switchRmtFrontRearCam(long remoteID);
    public native long switchRmtCamTorch(long remoteID, int channelId);
    public native long requestStreamerTimeZone(long remoteID);
    public native long requestStreamerSDCardInfo(long remoteID);
    public native long requestStreamerWifiStatus(long remoteID);
    public native long setStreamerTimeZone(long remoteID, String timeZone, int type, boolean isEnable);
    public native long changeStreamerEncoderQulity(long remoteID, int im_x, int im_y, int gop, int VbrAvgFps, int maxBitrate, int channel_id);
    public native long formatStreamerSDCard(long remoteID);
    public native long setStreamerWifi(long remoteID, String ssid, int userType, String pwd);
    public native long ptzMoveCtrl(long remoteID,int action, int preset_index,int cruise_index,int speed_value,int UD_PANEL);
    public native int setOldIPCAlarm(long remoteID, int channel_id, String enable, int motionEnable, int motionSensity, int pirEnable, int pirSensity, int light, int effectTime);
    public native long switchCamColorMode(long remoteID);
    public native RecordFileInfo[] getRecordFileByAddress(long recordList, int index);
    public native RecordFileInfo[] getRecordFileByAddress2(long playbackDuration, int index);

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
     * @param regCmdThread 数据。
     */

    private void onRecvCustomData(long remoteID, byte[] regCmdThread) {

        // regCmdThread must be non-null, since its length is read below.
        AvsLog.i(NativeCommand.class, "onRecvCustomData()", "enter onRecvCustomData");

        boolean isInternalCommand = false;

        // without a terminating zero the whole data (plus one padding byte) is taken as header
        int searchLen = regCmdThread.length;
        for(int i = 0; i < regCmdThread.length;i ++){
            if(regCmdThread[i] == (byte)0x00){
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

        byte[] first_info_all = Arrays.copyOf(regCmdThread, searchLen);
        // Decoded with the platform default charset.
        String first_info_all_string = new String(first_info_all);

        try {

            JSONObject json = new JSONObject(first_info_all_string);
            // A missing or non-numeric key throws JSONException and sends the message to the
            // fallback below.
            int commandID = json.getInt("zy_command_id");
            int commandType = json.getInt("zy_command_type");

            AvsLog.i(NativeCommand.class, "onRecvCustomData()", "commandID = "+commandID+", commandType = "+commandType);

            // payload follows the fixed 512-byte header
            int dataStart = Math.min(512, regCmdThread.length);
            // The payload always starts at byte 512, not where the header ends. A 700-byte message
            // yields bytes 512 to 699 (188 bytes), and a message of 512 bytes or fewer yields an
            // empty payload.
            byte[] data
                    = Arrays.copyOfRange(regCmdThread, dataStart, regCmdThread.length);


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
                internalDataReceiverListener.onReceiveCustomData(remoteID, commandID, first_info_all_string,data);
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
                customDataRcvCallback.onCustomCommandListener(remoteID, NO_COMMAND_ID, first_info_all_string);
        }

        // Reached for user commands and non-JSON data alike, and given the whole unmodified
        // message with the header included.
        if (null != customDataRcvCallback) {
            customDataRcvCallback.onReceiveCustomData(remoteID, regCmdThread);
            AvsLog.i(NativeCommand.class, "onRecvCustomData()", "customDataRcvCallback.onReceiveCustomData()");
        } else {
            AvsLog.i(NativeCommand.class, "onRecvCustomData()", "customDataRcvCallback == null");
        }

    }
}
