/*
 * Serves as the single entry point of a viewer SDK. One shared instance owns the command, media,
 * account and device-info managers and the native auth and base bridges, and it passes app calls
 * such as login, streamer connection and LAN search to native code. init must run first: it stores
 * the context and paths, runs native system init and registers a connectivity receiver.
 * setLoginInfo then hands credentials to native auth, starts the message loop, initialises the
 * managers and subscribes this object to four message sources. Native results come back through
 * onRecvMsg, which routes by source to handlers that turn message tags into callbacks, and destroy
 * tears both steps down.
 */
package com.taltavik.rvs.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpPid;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.cbp.msg.AuthMsg;
import com.taltavik.cbp.msg.BaseMsg;
import com.taltavik.cbp.msg.CmdMsg;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.jni.NativeBase;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.DemoCameraListCallback;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.callback.StreamerLocationListener;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.DeviceBindStatus;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsPerrConnType;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.util.AppUtil;
import com.taltavik.rvs.viewer.util.NetUtil;
import com.taltavik.rvs.viewer.util.SymbolPersistTool;

public final class Viewer implements CbpSysCb{
	private static final String TAG = "Viewer";
	private static final String VERSION = "4.3.1";
	private NativeAuth nativeAuth;
	private Command command;
	private Media media;
	private Account account;
	private static Viewer instance;
	private NativeBase nativeBase;
	private NativeDeviceInfo nativeDevice;
	private ViewerCallback viewerCallback;
	private StreamerStateListener streamerStateListener;
	private DemoCameraListCallback demoCameraListCallback;
	private Context appContext;
	private String appVersion;
	/**
	 * Set once the connectivity receiver is registered, so repeated init calls register it only
	 * once and destroy unregisters it only when it was registered.
	 */
	private boolean registRecerver;
	private StreamerInfoMgr streamerInfoMgr;
	/**
	 * Becomes true when native setAuthInfo returns 999, and login then reports an immediate failed
	 * login result.
	 */
	private boolean wrongPackage = false;
	/**
	 * Makes setLoginInfo do its setup once per init/destroy cycle; destroy resets it so the next
	 * setLoginInfo runs again.
	 */
	private boolean isInit = false;
	private String configPath;
	private String cachePath;
	/**
	 * Holds a single listener slot, shared by every getStreamerLocation call and read by
	 * internalCommandLister when a location reply arrives.
	 */
	private StreamerLocationListener streamerLocationListener;
	
	/**
	 * Builds every manager once for the life of the instance. Field initialisers run before this
	 * body, so internalCommandLister is already non-null when it is handed to the command manager.
	 */
	private Viewer(){
		nativeBase = new NativeBase();
		nativeAuth = new NativeAuth();
		account = new Account(nativeAuth);
		nativeDevice = NativeDeviceInfo.getInstance();
		command = new Command();
		media = new Media();
		streamerInfoMgr = new StreamerInfoMgr();
		command.setInternalCommandListener(internalCommandLister);
	}
	/**
	 * 获取单例对象
	 * @return
	 */
	public static Viewer getViewer(){
		// Creates the instance on the first call and returns that same object afterwards, so the
		// managers outlive init/destroy cycles and only the account is rebuilt.
		if(instance == null){
			instance = new Viewer();
		}
		return instance;
	}
	/**
	 * 获取命令管理类对象
	 * @return
	 */
	public Command getCommand(){
		return command;
	}
	/**
	 * 获取流媒体管理类对象
	 * @return
	 */
	public Media getMedia(){
		return media;
	}
	/**
	 * 获取账号系统管理类对象
	 * @return
	 */
	public Account getAccount(){
		return account;
	}
    /**
     * 获取设备管理类对象
     * @return
     */
	public StreamerInfoMgr getStreamerInfoMgr(){
		return streamerInfoMgr;
	}
	/**
	 * sdk初始化 
	 * @param context
	 * @param appVersion 应用版本
	 * @param configPath config.ini配置文件路径
	 * @param cachePath  缓存文件路径
	 * @return true：初始化成功  false：初始化失败
	 */
	public boolean init(Context context, String appVersion, String configPath, String cachePath, String symbolPath){
		// The stored context is used later to register and unregister the receiver and is passed
		// to setLocalIp from setLoginInfo.
		appContext = context;
		this.appVersion = appVersion;
		// destroy() drops the account; a new init cycle brings a new one
		if (account == null) {
			account = new Account(nativeAuth);
		}
		// Must run before setLoginInfo, which reads the persisted symbol back through
		// getAvsSymbol.
		SymbolPersistTool.init(context,symbolPath);
		this.configPath = configPath;
		this.cachePath = cachePath;
		// A nonzero native result returns false before the receiver is registered, so
		// registRecerver stays unchanged and a later init can try again.
		int ret = nativeBase.sysInit(context);
		if(ret != 0){
			return false;
		}

		if(!registRecerver){
			// Registers on the application context, the same context destroy unregisters from.
			// Each connectivity change re-reads the local IP and passes it to native auth.
			appContext.getApplicationContext().registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			registRecerver = true;
		}

		AvsLog.i(Viewer.class,"init()","sdk init success");
		return true;
	}
	/**
	 * sdk初始化
	 * @param context
	 * @param appVersion
	 * @param configPath
	 * @param cachePath
	 * @return
	 */
	public boolean init(Context context,String appVersion, String configPath,String cachePath) {
		// Forwards a null symbolPath to the five-argument init, which passes it on to
		// SymbolPersistTool.init.
		return init(context,appVersion,configPath,cachePath,null);
	}
	
	/**
	 * sdk销毁
	 */
	public void destroy(){
		if(registRecerver) {
			// A failed unregister is only logged; the flag is still cleared below, so destroy
			// never retries it.
			try {
				appContext.getApplicationContext().unregisterReceiver(connectionChangeReceiver);
			} catch (Exception e) {
				AvsLog.e(Viewer.class, "destroy()", "unregisterReceiver fail");
			}
			registRecerver = false;
		}
		// Managers are torn down first. The account is then nulled, so handlers that check account
		// != null skip account messages. Callbacks are unregistered before the message loop stops,
		// and the native system is destroyed last.
		command.destroy();
		media.destroy();
		streamerInfoMgr.destroy();
		account.destroy();
		account = null;
		nativeAuth.destroy();
		CbpSys.unregisterCallBack(CbpPid.JPID_BASE, this);
		CbpSys.unregisterCallBack(CbpPid.JPID_CBAU, this);
		CbpSys.unregisterCallBack(CbpPid.JPID_CBRR, this);
		CbpSys.unregisterCallBack(CbpPid.JPID_CBCD_VIEWER, this);
		CbpSys.destroyMsgLoop();
        nativeBase.sysDestroy();
        isInit = false;
	}
	
	/**
	 * 设置账号
	 * @param companyId 公司id
	 * @param companyKey  公司key
	 * @param appId  应用id
	 * @param license  license
	 */
	public void setLoginInfo(String companyId, String companyKey, String appId, String license) {
		setLoginInfo(companyId,companyKey,appId,license,false);
	}
	/**
	 * 设置账号
	 * @param companyId 公司id
	 * @param companyKey  公司key
	 * @param appId  应用id
	 * @param license  license
	 * @param useTaltavikUserSystem  true: 启用统一账户系统  false: 使用自己的云中心
	 */
	public void setLoginInfo(String companyId, String companyKey, String appId, String license, boolean useTaltavikUserSystem) {
		// A second call during the same cycle is ignored, so new credentials take effect only
		// after destroy and a new init.
		if (isInit) {
			return;
		}
		// Reads the symbol that handleBaseMsg saved on an EN_CBBS_NTY_TYPE_SYMBOL notification,
		// passing it back to native auth.
		String symbol = SymbolPersistTool.getAvsSymbol();
		// Null ids and license become empty strings before the native call; companyKey is passed
		// as given.
		if (companyId == null) {
			companyId = "";
		}
		if (appId == null) {
			appId = "";
		}
		if (license == null) {
			license = "";
		}
		int ret = nativeAuth
				.setAuthInfo(configPath, cachePath, companyId, companyKey,
						appId, license, symbol);
		// A 999 result only sets the flag here; the setup below still runs, and the failure is
		// reported later by login.
		if (999 == ret) {
			wrongPackage = true;
		}
		// The message loop starts before native auth and the managers are initialised, and this
		// object subscribes only after them.
		CbpSys.initMsgLoop();
		// Passes the boolean to native auth as 1 for true and 0 for false.
		nativeAuth.init(useTaltavikUserSystem ? 1 : 0);
		command.init();
		media.init();
		streamerInfoMgr.init();
		// message sources: base, login, cbrr, command
		CbpSys.registerCallBack(CbpPid.JPID_BASE, this);
		CbpSys.registerCallBack(CbpPid.JPID_CBAU, this);
		CbpSys.registerCallBack(CbpPid.JPID_CBRR, this);
		CbpSys.registerCallBack(CbpPid.JPID_CBCD_VIEWER, this);
		setLocalIp(appContext);
		nativeDevice.setLanguage(AppUtil.getDefaultRvsLanguage());
		nativeDevice
				.setOsVersion("Android-" + Build.VERSION.RELEASE);
		isInit = true;
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	public String getRvsVersion(){
		// Concatenates the Java version constant with the native version string without a
		// separator, giving "4.3.1" followed directly by whatever the native side returns.
		return VERSION + nativeBase.getSDKVersion();
	}
	
	/**
	 * 获取当前登录公司内部CID
	 * @return CID
	 */
	public long getCID(){
		return nativeDevice.getCid();
	}
	
	/**
	 * 设置CallBack
	 * @param viewerCallback
	 */
	public void setCallBack(ViewerCallback viewerCallback){
		this.viewerCallback = viewerCallback;
	}
	
	/**
	 * 设置推送id
	 * @param pushToken
	 */
	public void setPushToken(String pushToken) {
		nativeDevice.setPushToken(pushToken);
	}
	
	/**
	 * 设置被控端状态监听
	 * @param streamerStateListener
	 */
	public void setStreamerStateListener(StreamerStateListener streamerStateListener) {
		this.streamerStateListener = streamerStateListener;
	}

	/**
	 * 开始登陆服务器，要先setCallback才能开始登陆
	 */
	public void login(){
		// The wrong-package result is reported before nativeAuth.start(), which is called in
		// either case; without a callback nothing is reported.
		if(wrongPackage && viewerCallback != null){
			// login failed: wrong package name
			viewerCallback.onLoginResult(LoginState.valueOfInt(3), 0, LoginError.valueOfInt(999));
		}
		nativeAuth.start();
	}
	
	/**
	 * 登出云中心
	 */
	public void logout(){
		nativeAuth.stop();
	}
	
	/**
	 * 连接被控端
	 * @param remoteCid 被控端CID
	 * @param username  被控端连接用户名
	 * @param password  被控端连接密码
	 * @return 
	 */
	public boolean connectStreamer(long remoteCid,String username,String password){
		// Returns true only when native returns 0. Connection progress for this CID arrives later
		// as EN_PEERDEVMSG_PROGRESS in handleLoginMsg.
		return nativeAuth.setAvsCid(remoteCid, username, password) == 0;
	}
	
	/**
	 * 断开与被控端连接
	 * @param remoteCID
	 * @return
	 */
	public boolean disconnectStreamer(long remoteCID){
		return nativeAuth.delAvsCid(remoteCID) == 0;
	}
	
	/**
	 * 局域网查找可用被控端
	 * @param lanSearchCallback
	 */
	public void lanSearchStreamer(LanSearchCallback lanSearchCallback){
		// The callback is set before the search starts, so results produced by this search have a
		// receiver.
		nativeAuth.setLanSearchResultCallback(lanSearchCallback);
		nativeAuth.startLansearch();
	}
	
	/**
	 * 停止局域网查找可用被控端
	 */
	public void stopLanSearchStreamer(){
		nativeAuth.stopLansearch();
	}
	
	/**
	 * 判断是否与cid处于同一局域网
	 * @param remoteCID
	 * @return
	 */
	public boolean checkSameLanNetwork(long remoteCID) {
		return nativeAuth.checkSameLanNetWork(remoteCID);
	}
	
	/**
	 * 获取设备地址
	 * @param remoteCID
	 * @return
	 */
	public boolean getStreamerLocation(long remoteCID,StreamerLocationListener streamerLocationListener) {
		this.streamerLocationListener = streamerLocationListener;
		// Sends internal command 1, and the reply comes back as commandId 2 in internalCommandLister.
		// Only one listener is kept, so a newer call replaces the listener of an earlier one.
		return command.sendInternalCommand(remoteCID, 1, 0, "GET_STREAMER_LOCATION".getBytes(), null);
	}
	
	/**
	 * Handles replies to internal commands; any commandId other than 2 is ignored. The content
	 * string is parsed by InternalCommand into latitude and longitude for the stored listener.
	 */
	private CustomCommandListener internalCommandLister = new CustomCommandListener() {
		@Override
		public void onCustomCommandListener(long remoteCID, int commandId, String content) {
			// 2: streamer location reply
			if(2 == commandId){
				InternalCommand.StreamerLocationCommand.StreamerLocation location = InternalCommand.StreamerLocationCommand.Get.getLocation(content);
				streamerLocationListener.onGetStreamerLocation(location.latitude, location.longitude);
			}
		}
	};
	
	/**
	 * 激活云服务
	 * @param remoteCID
	 * @return
	 */
	public boolean activateCloudService(long remoteCID) {
		// True only when native setCloudBegin returns 0.
		return 0 == nativeAuth.setCloudBegin(remoteCID);
	}
	
	/**
	 * 设置demo摄像头列表
	 * @param callaback
	 */
	public void setDemoCameraListListener(DemoCameraListCallback callaback) {
		this.demoCameraListCallback = callaback;
	}
	
	/**
	 * 获取设备网络穿透状态
	 * @param remoteCID
	 * @return
	 */
	public RvsPerrConnType getRvsPerrConnType(long remoteCID) {
		// Maps the native integer for this CID to the RvsPerrConnType enum through valueOfInt.
		return RvsPerrConnType.valueOfInt(nativeAuth.getPerrConnType(remoteCID));
	}
	
	public void setDebugEnable(boolean enable) {
		// Toggles native debug output and Java-side AvsLog together.
		nativeBase.enableDebug(enable);
		AvsLog.enableLog(enable);
	}
	
	public void closeLog() {
		nativeBase.closeLog();
	}
	
	public void writeLog(String log) {
		nativeBase.writeLog(log);
	}

	@Override
	public int onRecvMsg(CbpMessage uspMsg) {
		switch (uspMsg.getSrcPid()) {
		case CbpPid.JPID_BASE:
			handleBaseMsg(uspMsg);
			break;
		case CbpPid.JPID_CBAU:
			handleLoginMsg(uspMsg);
			break;
		case CbpPid.JPID_CBRR:
			handleCbrrMsg(uspMsg);
		case CbpPid.JPID_CBCD_VIEWER:
			handleCmdMsg(uspMsg);
			break;
		default:
			AvsLog.w(Viewer.class,"handleBaseMsg()","unkonwn msg from source id: "+uspMsg.getSrcPid());
			break;
		}
		return 0;
	}

	private void handleBaseMsg(final CbpMessage uspMsg) {
		AvsLog.i(Viewer.class,"handleBaseMsg()","get msg = " + uspMsg.getMsgID());
		// Tag 0 carries the CID with a default of -1, and tag 1 carries the notification type with
		// a default of 0.
		long cid = uspMsg.getXXLSIZE(0, -1L);
		int eMsgType = uspMsg.getUI(1,0);
		AvsLog.i(Viewer.class,"handleBaseMsg()","get tag = " + eMsgType);
		switch (eMsgType ) {
		case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_AUTH:
			AvsLog.i(Viewer.class,"handleBaseMsg()","EN_CBBS_NTY_TYPE_AUTH begin;");
			// The CID reported to the app comes from native device info, not from the message.
			final long updateCid = nativeDevice.getCid();
			if(viewerCallback != null){
				viewerCallback.onUpdateCID(updateCid);
			}
			AvsLog.i(Viewer.class,"handleBaseMsg()","EN_CBBS_NTY_TYPE_AUTH end;");
			break;
		case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_DEVICEINF:
			AvsLog.i(Viewer.class,"handleBaseMsg()","EN_CBBS_NTY_TYPE_DEVICEINF begin;");
			// Resolves a pending add-CID request for this CID by its bind status. Bound by self or
			// unbound finishes with success and drops the pending entry. Bound by others asks
			// native code for the owning account. UNKNOW leaves the entry pending for a later
			// notification.
			if(account != null){
				Account.AddCidInfo info = account.getAddCidInfoByCid(cid);
				AvsLog.i(Viewer.class,"EN_CBBS_NTY_TYPE_DEVICEINF"," info = " + info );
				if(info != null){
					DeviceBindStatus status = account.getDeviceBindStatus(cid);
					AvsLog.i(Viewer.class,"EN_CBBS_NTY_TYPE_CFGBREADY"," DeviceBindStatus = " + status);
					if(status != DeviceBindStatus.UNKNOW){
						if(status == DeviceBindStatus.BIND_BY_SELF) {
							info.callback.onAddCidFinish(info.requestId, RvsError.SUCESS, null);
							account.removeAddCidInfo(info);
						}else if(status == DeviceBindStatus.BIND_BY_OTHERS){
							// A nonzero request id is stored on the entry and completed in the
							// EN_ACTIONMSG_GETBINDCIDACCOUNTINF case; 0 finishes the request at
							// once with INF_AVS_HAVEBINDBYOUTHER and drops both the CID and the
							// entry.
							long requestId = NativeAuth.getBindDeviceAccount(cid);
							info.getAccountRequestId = requestId;
							AvsLog.i(Viewer.class,"EN_CBBS_NTY_TYPE_DEVICEINF","getBindDeviceAccount requestId = " + requestId);
							if(0 == requestId) {
								info.callback.onAddCidFinish(info.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, null);
								account.removeCid(info.cid);
								account.removeAddCidInfo(info);
							}
						}else if(status == DeviceBindStatus.UNBIND) {
							info.callback.onAddCidFinish(info.requestId, RvsError.SUCESS, null);
							account.removeAddCidInfo(info);
						}
					}
				}
			}
			AvsLog.i(Viewer.class,"handleBaseMsg()","EN_CBBS_NTY_TYPE_DEVICEINF end;");
			break;
		case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_SYMBOL:
			AvsLog.i(Viewer.class,"handleBaseMsg()","EN_CBBS_NTY_TYPE_SYMBOL begin;");
			// Persists the native symbol so the next setLoginInfo passes it back to native auth.
			SymbolPersistTool.saveAvsSymbol(nativeBase.getSymbol());
			AvsLog.i(Viewer.class,"handleBaseMsg()","EN_CBBS_NTY_TYPE_SYMBOL end;");
			break;
		case BaseMsg.MSG_Tag.EN_CBBS_NTY_TYPE_CFGBREADY: // device information has been got
			AvsLog.i(Viewer.class,"handleBaseMsg()","EN_CBBS_NTY_TYPE_CFGBREADY begin;");
			if(streamerStateListener != null){
				streamerStateListener.onStreamerConfigState(cid, StreamerConfigState.INFOGETSUCCESS);
			}
			AvsLog.i(Viewer.class,"handleBaseMsg()","EN_CBBS_NTY_TYPE_SYMBOL end;");
			break;

		default:
			AvsLog.w(Viewer.class,"handleBaseMsg()","no case msg tag: " + eMsgType);
			break;
		}
	}

	private void handleLoginMsg(final CbpMessage uspMsg) {
		// Routes auth-source messages by message id; ids with no case are dropped without logging.
		switch (uspMsg.getMsgID()) {
		case 0: // main peer auth status
			if(viewerCallback != null){
				final int progress = uspMsg.getUI(0, 0);
				final int error = uspMsg.getUI(3, 0);
				AvsLog.i(Viewer.class,"handleLoginMsg()","auth progess: " + progress + ", error=" + error);
				LoginState state = LoginState.CONNECTING;
				// CONNECTED requires both the success progress and a zero error; every other
				// combination reports CONNECTING.
				if(AuthState.SUCCESS.intValue() == progress && error == RvsError.SUCESS.intValue()){
					state = LoginState.CONNECTED;
				}
				// The app version is sent to the native side only once the main login reaches
				// CONNECTED.
				if(state == LoginState.CONNECTED && appVersion != null) {
					nativeDevice.setVersion(appVersion);
				}
				int errorCode;
				// Any nonzero native error is collapsed to login error code 13, while onAuthResult
				// still gets the original error. For example, progress = success and error = 0
				// gives CONNECTED with code 0.
				if(error == 0){
					errorCode = 0;
				}else{
					errorCode = 13;
				}
				viewerCallback.onLoginResult(state,progress,LoginError.valueOfInt(errorCode));
				viewerCallback.onAuthResult(AuthState.valueOfInt(progress),RvsError.valueOfInt(error));
			}
			break;
		case AuthMsg.MSG_Type.EN_PEERDEVMSG_PROGRESS: // peer status
		{
			int progress = uspMsg.getUI(AuthMsg.MSG_Tag.EN_PEERDEV_TAG_PROGRESS, 0);
			long cid = uspMsg.getXXLSIZE(AuthMsg.MSG_Tag.EN_CBAU_TAG_PEERCID, 0L);
			int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
			AvsLog.i(Viewer.class,"handleLoginMsg()",cid + " progess: " + progress + ", error=" + error);
			// The session counts as connected only when progress is CANUSE with no error; every
			// other case reports DISCONNECTED.
			RvsSessionState state = RvsSessionState.DISCONNECTED;
			if(RemoteStreamerState.CANUSE.intValue() == progress && error == RvsError.SUCESS.intValue()){
				state = RvsSessionState.CONNECTED;
			}
			if(viewerCallback != null){
				viewerCallback.onSessionStateChange(cid, state);
				viewerCallback.onRemoteStreamerStateChange(cid, RemoteStreamerState.valueOfInt(progress), RvsError.valueOfInt(error));
			}
			// INIT is always overwritten: CONNECTED or CANUSE with no error gives ONLINE,
			// PEER_ERRSECRET gives USRNAME_PWD_ERR whatever the progress, and anything else gives
			// OFFLINE.
			StreamerPresenceState presenceState = StreamerPresenceState.INIT;
			if(progress == RemoteStreamerState.CONNECTED.intValue() && error == RvsError.SUCESS.intValue()){
				presenceState = StreamerPresenceState.ONLINE;
			}else if(progress == RemoteStreamerState.CANUSE.intValue() && error == RvsError.SUCESS.intValue()){
				presenceState = StreamerPresenceState.ONLINE;
			}else{
				if(error == RvsError.PEER_ERRSECRET.intValue()) {
					presenceState = StreamerPresenceState.USRNAME_PWD_ERR;
				} else {
					presenceState = StreamerPresenceState.OFFLINE;
				}
			}
			if(streamerStateListener != null){
				streamerStateListener.onStreamerPresenceState(cid, presenceState);
			}
		}
			break;
		case AuthMsg.MSG_Type.EN_USRMSG_PROGRESS: // account system login result
			// Every account case needs both an account, which destroy nulls, and an account
			// callback; otherwise the message is dropped.
			if(account != null && account.accountCallback != null) {
				final int state = uspMsg.getUI(AuthMsg.MSG_Tag.EN_USR_TAG_PROGRESS, 0);
				final int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
				account.accountCallback.onLoginResult(AccountLoginState.valueOfInt(state), RvsError.valueOfInt(error));
			}
			break;
		// Both verify-code message types share one callback and carry the request id, the code
		// string and the error.
		case AuthMsg.MSG_Type.EN_ACTIONMSG_RIGST_VERIFYCODE:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_SERVICE_VERIFYCODE: // verify code sent
			if(account != null && account.accountCallback != null) {
				int requestId = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID, 0);
				final int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
				final String vcode = uspMsg.getStr(AuthMsg.MSG_Tag.EN_ACTION_TAG_VERIFYCODE);
				account.accountCallback.onGetPhoneNumberVerifyCode(requestId,vcode,RvsError.valueOfInt(error));
			}
			break;
		// These status types report only the request id and the error, all through
		// onGetRequestResult.
		case AuthMsg.MSG_Type.EN_ACTIONMSG_RIGST_STATUS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_LOGOUT_STATUS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_GETLOGINF_STATUS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_BIND_STATUS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_FINDPASSWD_STATUS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_RESETPASSWD_STATUS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_UPDATAPEERCID_STATUS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_DELETEPEERCID_STATUS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_SYNCCIDLIST_STATUS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_SEND_TESTEMAIL:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_TRANSFERBUSSINESS:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_SETUSRINF:
			if(account != null && account.accountCallback != null){
				int requestId = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID, 0);
				final int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
				account.accountCallback.onGetRequestResult(requestId, RvsError.valueOfInt(error));
			}
			break;
		case AuthMsg.MSG_Type.EN_ACTIONMSG_LOGIN_STATUS:
			if(account != null && account.accountCallback != null){
				int requestId = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID, 0);
				final int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
				// A failed login request is reported twice, first as a USRSYSTEM_FAIL login state
				// and then as a request result; success gives only the request result.
				if (error != RvsError.SUCESS.intValue()) {
					account.accountCallback.onLoginResult(AccountLoginState.USRSYSTEM_FAIL, RvsError.valueOfInt(error));
				}
				account.accountCallback.onGetRequestResult(requestId, RvsError.valueOfInt(error));
			}
			break;
		case AuthMsg.MSG_Type.EN_ACTIONMSG_GETTASKPOINT_STATUS: // task point
			if(account != null && account.accountCallback != null) {
				int requestId = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID, 0);
				final int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
				int taskPoint = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TASK_POINT, 0);
				int totalPoint = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TOTAL_POINT, 0);
				int remain = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_FREQUENCY, 0);
				account.accountCallback.onGetTaskPoint(requestId, taskPoint, totalPoint, remain, RvsError.valueOfInt(error));
			}
			break;
		case AuthMsg.MSG_Type.EN_ACTIONMSG_ADDPEERCID_STATUS:
		{
			// Only an account is checked here, because the result goes to the per-request callback
			// stored with the pending entry rather than to accountCallback.
			if(account != null) {
				int requestId = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID, 0);
				final int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
				Account.AddCidInfo info = account.getAddCidInfoByRequestId(requestId);
				AvsLog.i(Viewer.class,"EN_ACTIONMSG_ADDPEERCID_STATUS"," info = " + info + ", error = " + error);
				if(info != null) {
					// Success, PEER_OFFLINE and PEER_ERRSECRET leave the entry pending so a later
					// device-info notification can finish it. Any other error finishes it now, and
					// the CID is kept in the account only for USR_AVS_EXISTED.
					if (error != RvsError.SUCESS.intValue() && error != RvsError.PEER_OFFLINE.intValue() && error != RvsError.PEER_ERRSECRET.intValue()) {
						info.callback.onAddCidFinish(requestId, RvsError.valueOfInt(error), null);
						if(error != RvsError.USR_AVS_EXISTED.intValue()) {
							account.removeCid(info.cid);
						}
						account.removeAddCidInfo(info);
					}
				}
			}
		}
		break;
		case AuthMsg.MSG_Type.EN_ACTIONMSG_REMOVECIDFORBIND:
		{
			// The account-level callback hears of the takeover first; then any pending add for the
			// same CID finishes with INF_AVS_HAVEBINDBYOUTHER and is removed with its CID.
			if(account != null && account.accountCallback != null) {
				long cid = uspMsg.getXXLSIZE(AuthMsg.MSG_Tag.EN_CBAU_TAG_PEERCID, 0L);
				account.accountCallback.onCidBindedByOtherAccount(cid);
				Account.AddCidInfo info = account.getAddCidInfoByCid(cid);
				AvsLog.i(Viewer.class,"EN_ACTIONMSG_REMOVECIDFORBIND"," info = " + info);
				if(info != null) {
					info.callback.onAddCidFinish(info.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, null);
					account.removeCid(info.cid);
					account.removeAddCidInfo(info);
				}
			}
		}
		break;
		case AuthMsg.MSG_Type.EN_ACTIONMSG_BINDCID:
		case AuthMsg.MSG_Type.EN_ACTIONMSG_UNBINDCID:
			if(account != null && account.accountCallback != null){
				int requestId = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID, 0);
				final int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
				account.accountCallback.onGetRequestResult(requestId, RvsError.valueOfInt(error));
			}
			break;
		case AuthMsg.MSG_Type.EN_ACTIONMSG_GETTOTALPOINT: // total point
			if(account != null && account.accountCallback != null) {
				int requestId = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID, 0);
				// The total point is read as a 64-bit value, unlike the 32-bit points in the
				// task-point case.
				final long totalPoint = uspMsg.getXXLSIZE(AuthMsg.MSG_Tag.EN_ACTION_TOTAL_POINT, 0L);
				final int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
				account.accountCallback.onGetTotalPoint(requestId, totalPoint, RvsError.valueOfInt(error));
			}
			break;
		case AuthMsg.MSG_Type.EN_ACTIONMSG_GETBINDCIDACCOUNTINF:
			// Completes the bound-by-others path of handleBaseMsg, matching by the request id
			// stored from getBindDeviceAccount. The finish always reports INF_AVS_HAVEBINDBYOUTHER
			// with the owning account string, and the message's error is only logged.
			if(account != null) {
				int requestId = uspMsg.getUI(AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID, 0);
				String account_value = uspMsg.getStr(AuthMsg.MSG_Tag.EN_CBAU_TAG_ACCOUNT);
				final int error = uspMsg.getUI(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, 0);
				Account.AddCidInfo info = account.getAddCidInfoByAccountRequestId(requestId);
				AvsLog.i(Viewer.class,"EN_ACTIONMSG_GETBINDCIDACCOUNTINF"," info = " + info + ", error = " + error);
				if(info != null) {
					info.callback.onAddCidFinish(info.requestId, RvsError.INF_AVS_HAVEBINDBYOUTHER, account_value);
					account.removeCid(info.cid);
					account.removeAddCidInfo(info);
				}
			}
			break;
		}
	}
	
	private void handleCbrrMsg(CbpMessage uspMsg) {
		switch(uspMsg.getMsgID()) {
			case 2: // demo camera list
				if(demoCameraListCallback != null) {
					// Tag 10 gives the camera count and tag 8 a native handle; native auth turns
					// them into the DemoCameraInfo array.
					final int total = uspMsg.getUI(10, 0);
					long handle = uspMsg.getHandle(8);
					DemoCameraInfo[] cameraInfos = nativeAuth.getDemoCamerainfo(handle, total);
					demoCameraListCallback.cameraList(cameraInfos);
				}
				break;
		default:
			break;
		}
	}
	private void handleCmdMsg(CbpMessage uspMsg) {
		// Only id 150 is handled; other command messages are ignored.
		switch (uspMsg.getMsgID()) {
		case 150: // remove peer cid status
			if(account != null && account.accountCallback != null){
				// The request id is read as a 64-bit value and handed to the same
				// onGetRequestResult used for account requests.
				final long requestId =  uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0L);
				final int error = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, 0);
				AvsLog.i(Viewer.class,"handleCmdMsg()","requestId = " + requestId + ", error = " + error);
				account.accountCallback.onGetRequestResult(requestId, RvsError.valueOfInt(error));
			}
			break;	
		}
	}
	
	/**
	 * Runs on each connectivity broadcast while registered, re-sending the local IP to native
	 * auth.
	 */
	private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			AvsLog.i(Viewer.class,"connectionChangeReceiver : onReceive()","network changed...");
			setLocalIp(context);
		}
	};
	
	public void setLocalIp(Context context) {
		String localIp = NetUtil.getLocalIp();
		nativeAuth.setLoacalIp(localIp);
		if("0.0.0.0".equals(localIp) && viewerCallback != null){
			viewerCallback.onLoginResult(LoginState.DISCONNECT, 0, LoginError.LOCAL_IP_ERR);
			viewerCallback.onAuthResult(AuthState.FAIL, RvsError.LOCAL_IP_ERR);
		}
	}
}
