/*
 * Java binding for a native engine that handles startup and teardown, login credentials, LAN
 * search for streamers, account and device-binding requests, and the list of cids with their names
 * and passwords. Almost every member is a native declaration, so results and status codes come
 * straight from native code. The only Java logic routes LAN search results.
 * setLanSearchResultCallback stores a listener and then registers with native code. After that,
 * onLanSearchResult hands each result to the listener with its OS type converted through
 * RvsOSType.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.bean.UserInfo;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.constant.RvsOSType;

public class NativeAuth {
	
	public interface LanSearchResultCallback {
		public void onSearchStreamerReturn(long cid, String ip, int osType, String sn, String macAddr);
	}
	
	/**
	 * Listener that onLanSearchResult reads. It is set only through setLanSearchResultCallback and
	 * stays null until then.
	 */
	private LanSearchCallback lanSearchResultCallback;
	
	/**
	 * Stores the listener before the native registration call, so a result delivered right after
	 * registration already finds it. Passing null still calls setLansearchCallback, but
	 * onLanSearchResult then drops every result.
	 */
	public void setLanSearchResultCallback(LanSearchCallback callback) {
		this.lanSearchResultCallback = callback;
		setLansearchCallback();
	}
	
	public native int setAvsCid(long streamerCID, String userName, String password);
	
	public native int delAvsCid(long streamerCID);
	
	public native int startLansearch();
	public native int stopLansearch();
	private native int setLansearchCallback();
	
	//***************************init and start********************************
	public native int init();
	/**
	 * Overload of init that passes one int platform selector to native code. The meaning of its
	 * values is defined there.
	 */
	public native int init(int CloudPlatForm);
	public native int start();
	public native int stop();
	public native int destroy();
	
	/**
	 * First of two setAuthInfo overloads, which differ only in argument count. This seven-string
	 * form carries an account, password, auth type, language, login name, session id and fcmdata.
	 */
	public native int setAuthInfo(String authAccount,String password,String authType,String language,String loginname,String usrSessionId,String fcmdata);
	/** Company id and key, app id, licence and the symbol the engine handed out last time. */
	public native int setAuthInfo(String companyId,String companyKey,String appId,String license,String symbol);
	public native int setLoacalIp(String ip);
	/**
	 * The limit goes to native code; getCurrentSessionNum reads back how many sessions are open
	 * now.
	 */
	public native int setMaxSessionNum(int config);
	public native int getCurrentSessionNum();
	
	public native boolean checkSameLanNetWork(long cid);
	public native int setCloudBegin(long cid);
	public native int getPerrConnType(long cid);
	
	//***************************demo camera********************************
	public native DemoCameraInfo [] getDemoCamerainfo(long handle, int count);
	
	// called from native code for each streamer found by the LAN search
	private void onLanSearchResult(long cid, String ip, int ucOsType) {
		// Results that arrive before a listener is set, or after it is cleared to null, are
		// dropped without error.
		if(lanSearchResultCallback != null) {
			// Only cid, ip and the OS type reach the listener. The raw int is mapped through
			// RvsOSType.valueOfInt, so the listener gets the enum value rather than the number.
			lanSearchResultCallback.onLanSearchStreamer(cid, ip, RvsOSType.valueOfInt(ucOsType));
		}
	}
	
	//***************************about account********************************
	public native int rememberAccountAndPwd(boolean isRemember);
	public native int autoLogin(boolean isAuto);
	//绑定管理
	public native int getDeviceBindStatus(long cid);
	/**
	 * Static, unlike the other members, so it can be called without a NativeAuth instance.
	 */
	public static native long getBindDeviceAccount(long cid);
	public native long bindDevice(long cid);
	public native long unbindDevice(long cid);
	//设置账号信息
	public native long setAccountInfo(
			boolean isMarried, 
			boolean isMale, 
			String addr, 
			String birthday, 
			String city, 
			String country, 
			String vMid, 
			String nickname, 
			String province);
	//注册、绑定验证
	public native long getRegisterOrBindVerifyCode(String phoneNo);
	//找回密码、修改手机号、修改email验证
	public native long getServiceVerifyCode(String phoneNo);
	//注册
	public native long registerByEmail(String userName, String pwd);
	public native long loginByEmail(String userName, String pwd);
	/**
	 * Phone registration needs a verify code, which getRegisterOrBindVerifyCode requests. Email
	 * registration takes only a name and password.
	 */
	public native long registerByPhoneNumber(String userName, String verifyCode, String pwd);
	public native long loginByPhoneNumber(String userName, String pwd);
	public native long loginByPhoneNumberVerifyCode(String userName, String verifyCode);
	public native long loginByThirdSymBol(String symbol, String access, String openID);
	//绑定手机，绑定邮箱
	public native long bindPhoneNumber(String newUserInfo, String verifyCode);
	public native long bindEmail(String newUserInfo, String verifyCode);
	
	public native long logout();
	public native long findPwdByEmail(String mail);
	public native long resetPwdByMobilephone(String userName, String newPwd, String verifyCode);
	
	public native long getTaskPoint(int taskId);
	//取reqId
	public native long getOneReqId();

	//cid管理
	public native long addCid(long cid, String name, String password, long requestId);
	public native long updateCidInfo(long cid, String name, String password);
	public native long removeCid(long cid);
	public native long updateCidList();
	/**
	 * The cid strings and their count are passed separately, so cidCount must describe the cids
	 * array the caller supplies.
	 */
	public native long sendTestEmail(String testEmail, String[] cids, int cidCount);
	public native long transferService(long oldServiceId, long newServiceId);
	
	public native int cancelRequest(int reqId);

	public native AccountInfo getAccountInfo();
	public native UserInfo getUserInfo();
	public native String getSessionId();
	public native boolean isShowAd();
	public native CidInfo[] getCidList();
	public native long getTotalPoint();
	public native String getUsrMid();
	/**
	 * Returns a boolean, while most setters here return an int or long from native code.
	 */
	public native boolean setUsrSessionId(String usrSessionId);
}
