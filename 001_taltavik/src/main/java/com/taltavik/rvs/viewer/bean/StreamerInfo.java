/*
 * Collects one streamer's reported details, including its type, version strings, device name,
 * language, notice and email settings, run, record and time-zone modes, echo cancel flag, alarm
 * flag, auto-delete days, and arrays of camera and microphone info. Every field has a getter and a
 * setter and starts at its Java default, so strings and arrays are null until set. The counts and
 * the arrays are set independently, so whoever fills this object must set both, and a reader
 * should not assume camCount or micCount matches an array's length.
 */
package com.taltavik.rvs.viewer.bean;

public class StreamerInfo {

    private int streamerType;
    private String osVersion;
    private String sdkVersion;
    private String appVersion;
    private String deviceName;
    /**
     * Language is kept as an int code, not a locale or a string.
     */
    private int language;
    private boolean enablePush;
    private boolean enableEmail;

    private String emailAddr;

    /**
     * The getter isEnaleNotice and the setter setEnaleNotice share this spelling, so renaming the
     * field also means renaming both methods and every caller.
     */
    private boolean enaleNotice;
    private int runMode;
    private int recordMode;
    private int timeZoneMode;
    /**
     * Stored as an int, not a boolean, so any value can be set, not just 0 or 1.
     */
    private int echoCancelFlag;

    /**
     * Set through setCamCount, independently of cameraInfo; a value of 3 does not guarantee that
     * cameraInfo has three entries or is even non-null.
     */
    private int camCount;  //摄像头个数

    /**
     * Set independently of micInfo, like camCount, so loops over microphones should bound
     * themselves by micInfo.length.
     */
    private int micCount;  // mic的个数

    /**
     * Stays null until setCameraInfo is called, and it holds whatever array the caller passed in.
     */
    private RvsCameraInfo cameraInfo[]; // 摄像头的信息

    private RvsMicInfo micInfo[];

    // 报警设置
    private int alarmSetFlag;

    // 自动删除天数
    private int autoDelDay;


    public int getStreamerType() {
        return streamerType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getLanguage() {
        return language;
    }

    public boolean isEnablePush() {
        return enablePush;
    }

    public boolean isEnableEmail() {
        return enableEmail;
    }

    public boolean isEnaleNotice() {
        return enaleNotice;
    }

    public int getRunMode() {
        return runMode;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public int getTimeZoneMode() {
        return timeZoneMode;
    }

    public int getEchoCancelFlag() {
        return echoCancelFlag;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public int getCamCount() {
        return camCount;
    }

    public int getMicCount() {
        return micCount;
    }

    public String getDeviceName(){
        return deviceName;
    }

    public RvsMicInfo[] getMicInfo() {
        return micInfo;
    }

    /**
     * Returns the stored array reference, so editing its elements changes this object's data.
     */
    public RvsCameraInfo[] getCameraInfo() {
        return cameraInfo;
    }

    public int getAlarmSetFlag() {
        return alarmSetFlag;
    }

    public void setAlarmSetFlag(int alarmSetFlag) {
        this.alarmSetFlag = alarmSetFlag;
    }

    public int getAutoDelDay() {
        return autoDelDay;
    }

    public void setAutoDelDay(int autoDelDay) {
        this.autoDelDay = autoDelDay;
    }

    public void setStreamerType(int streamerType) {
        this.streamerType = streamerType;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setEnablePush(boolean enablePush) {
        this.enablePush = enablePush;
    }

    public void setEnableEmail(boolean enableEmail) {
        this.enableEmail = enableEmail;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public void setEnaleNotice(boolean enaleNotice) {
        this.enaleNotice = enaleNotice;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public void setTimeZoneMode(int timeZoneMode) {
        this.timeZoneMode = timeZoneMode;
    }

    public void setEchoCancelFlag(int echoCancelFlag) {
        this.echoCancelFlag = echoCancelFlag;
    }

    public void setCamCount(int camCount) {
        this.camCount = camCount;
    }

    public void setMicCount(int micCount) {
        this.micCount = micCount;
    }

    /**
     * Keeps the caller's array rather than a copy, so later changes to that array show through
     * getCameraInfo; setMicInfo behaves the same way.
     */
    public void setCameraInfo(RvsCameraInfo[] cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setMicInfo(RvsMicInfo[] micInfo) {
        this.micInfo = micInfo;
    }
}
