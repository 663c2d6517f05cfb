package com.taltavik.rvs.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpPid;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.cbp.msg.BaseMsg;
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
import com.taltavik.rvs.viewer.constant.AuthorProgress;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsPerrConnType;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.util.AppUtil;
import com.taltavik.rvs.viewer.util.NetUtil;
import com.taltavik.rvs.viewer.util.SymbolPersistTool;

/**
 * Viewer(Singleton)
 * ==================================================
 * Main program can get the Viewer instance by Viewer.getViewer(), and set all the 
 *   needed listener and intention.such as: 
 *  viewer.setPushToken 
 *  viewer.setCallBack(ViewerCallback) 
 *  viewer.setStreamerStateListener(StreamerStateListener)
 *  viewer.setDemoCameraListListener(DemoCameraListCallback)
 */
public final class Viewer implements CbpSysCb{
	private static final String TAG = Viewer.class.getSimpleName();
	private static Viewer instance = null;
	private Context appContext;
	private String appVersion;
	private NativeBase nativeBase;
	private NativeAuth nativeAuth;
	private NativeDeviceInfo nativeDevice;
	private Command command;
	private Media media;
	private StreamerInfoMgr streamerInfoMgr;
	private ViewerCallback viewerCallback;
	private StreamerStateListener streamerStateListener;
	private DemoCameraListCallback demoCameraListCallback;
	private StreamerLocationListener streamerLocationListener;
	private boolean registRecerver;
	private boolean wrongPackage = false;
	private boolean isInit = false;
	
	private Viewer() {
		nativeBase = new NativeBase();
		nativeAuth = new NativeAuth();
		nativeDevice = NativeDeviceInfo.getInstance();
		command = new Command();
		media = new Media();
		streamerInfoMgr = new StreamerInfoMgr();
		/* inner use -- begin  */
		command.setInternalCommandListener(internalCommandLister); 
		/* inner use -- end  */
	}
	
	/**
	 * getViewer
	 * =====================================================
	 * @return the Viewer instance
	 * ======================================================
	 */
	public static Viewer getViewer() { 
		// Created on first call; the constructor only builds the sub-objects, and native setup
		// waits for init() and setLoginInfo().
		if (instance == null) {
			instance = new Viewer();
		}
		return instance;
	}
	
	/**
	 * getCommand 
	 * ====================================================== 
	 * get the object of Command 
	 * ====================================================== 
	 * @return 
	 */
	public Command getCommand() {
		return command;
	}
	
	/**
	 * getMedia    
	 * ======================================================  
	 * get the object of Media   
	 * ======================================================     
	 * @return    
	 */
	public Media getMedia() {  
		return  media;  
	}
	
	/**
	 * getStreamerInfoMgr
	 * ====================================================== 
	 * get the object of StreamerInfoMgr
	 * ====================================================== 
	 * @return
	 */
	public StreamerInfoMgr getStreamerInfoMgr(){
		return streamerInfoMgr;
	}
	
	/**
	 * init
	 * ===========================================
	 * start the viewer system init
	 * @param context is for interact with system
	 * @param appVersion is help to describe your own version
	 * @param configPath is for config store
	 * @param cachePath is for cache store
	 * @return if system init is ok return true else return false
	 * ===========================================
	 */
	public boolean init(Context context, String appVersion, String configPath, String cachePath) {
		// Context and version are stored even if sysInit fails. The receiver is registered only
		// after a successful sysInit, and only once, on the application context.
		appContext = context;
		this.appVersion = appVersion;
		// Must run before setLoginInfo, which reads the stored symbol, and before login message 2,
		// which saves a new one.
		SymbolPersistTool.init(context);
		int ret = nativeBase.sysInit(context, configPath, cachePath);
		if (ret != 0) {
			return false;
		}
		if (!registRecerver) {
			// register network broadcast listener
			appContext.getApplicationContext().registerReceiver(connectionChangeReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
			registRecerver = true;
		}
	    AvsLog.i(Viewer.class , "init()" , "sdk init success");
		return true;
	}
	
	/**
	 * destroy
	 * ==============================================
	 * Stop the all the system resource that we need to destroy, others are inside(do not need to concern)
	 * ==============================================
	 */
	public void destroy() {

		// The receiver is removed only if it was registered. A failing unregister is logged, and
		// the flag is still cleared so a later init() registers again.
		if (registRecerver) {
            try {
                appContext.getApplicationContext().unregisterReceiver(connectionChangeReceiver);
            } catch(Exception e) {
                AvsLog.e(Viewer.class, "destroy()", "unregisterReceiver fail");
            }
			registRecerver = false;
		}
		
		/* inner use -- begin  */
		command.setInternalCommandListener(null);
		/* inner use -- end  */
		command.destroy();
		media.destroy();
		streamerInfoMgr.destroy();
		nativeAuth.destroy();
		// Callbacks are removed before the message loop and the base system are torn down, the
		// reverse of the order used in setLoginInfo. Clearing isInit lets setLoginInfo run again.
		CbpSys.unregisterCallBack(CbpPid.JPID_BASE, this);
		CbpSys.unregisterCallBack(CbpPid.JPID_CBAU, this);
		CbpSys.unregisterCallBack(32, this);
		CbpSys.destroyMsgLoop();
		nativeBase.sysDestroy();
		isInit = false;
	}
	
	/**
	 * setLoginInfo
	 * ===============================================
	 * @param companyid is for the company id
	 * @param comapnykey is for checking company legal
	 * @param appid is for application identification
	 * @param license is for license checking
	 * ===============================================
	 */
	public void setLoginInfo(String companyid, long comapnykey, String appid, String license) {
		// Runs at most once per init cycle; later calls are ignored until destroy() clears isInit.
		// Null strings become "" before the native call, and the key is passed as decimal text, so
		// 123 becomes "123".
		if (isInit) {
			return;
		}
		
		String pucSymbol = SymbolPersistTool.getAvsSymbol();
		if(companyid == null) {
			companyid = "";
		}
		if(appid == null) {
			appid = "";
		}
		if(license == null) {
			license = "";
		}
		int ret  = nativeAuth.setAuthInfo(companyid, String.valueOf(comapnykey), appid, license, pucSymbol);
		
		// A native return of 999 only sets wrongPackage. Setup continues, and the flag is reported
		// later by login().
		if (999 == ret) {
			wrongPackage = true;
		}
		// The message loop is started before the sub-modules and before any callback is registered
		// for sources 0, 15 and 32.
		CbpSys.initMsgLoop();
		nativeAuth.init();
		command.init();
		/* inner use -- begin  */
		command.setInternalCommandListener(internalCommandLister);
		/* inner use -- end  */
		media.init();
		streamerInfoMgr.init();
		// message sources: 0 base, 15 login, 32 demo camera list
		CbpSys.registerCallBack(CbpPid.JPID_BASE, this);
		CbpSys.registerCallBack(CbpPid.JPID_CBAU, this);
		CbpSys.registerCallBack(32, this);
		// Uses appContext, so init() must have run first. After this first push, the network
		// receiver keeps the local IP current.
		setLocalIp(appContext);
		nativeDevice.setLanguage(AppUtil.getDefaultRvsLanguage());
		nativeDevice.setOsVersion("Android-" + Build.VERSION.RELEASE);
		
		isInit = true;
	}
	
	/**
	 * getRvsVersion 
	 * =============================================== 
	 * Get the current version
	 * =============================================== 
	 * @return the version of the viewer system(SDK)
	 */
	public String getRvsVersion() {
		return nativeBase.getSDKVersion();
	}
	
	/**
	 * getCID 
	 * =============================================== 
	 * Get your current application identification
	 * =============================================== 
	 * @return current application identification
	 */
	public long getCID() {
		// Returns 0 when the native CID is empty or not all digits. For example, "12345" gives
		// 12345 and "abc" gives 0.
		if (TextUtils.isEmpty(nativeDevice.getCid()) || !TextUtils.isDigitsOnly(nativeDevice.getCid()))
			return 0;
		return Long.valueOf(nativeDevice.getCid());
	}
	
	/**
	 * setCallBack 
	 * =============================================== 
	 * Set the call back to notify, such as onUpdateCID, onSessionStateChange, onLoginResult...
	 * =============================================== 
	 * @param viewerCallback the specific callback for the viewer system(SDK) activity
	 */
	public void setCallBack(ViewerCallback viewerCallback) {
		this.viewerCallback = viewerCallback;
	}
	
	/**
	 * setPushToken 
	 * =============================================== 
	 * Set the token used for push notification
	 * =============================================== 
	 * @param pushToken the push token
	 */
	public void setPushToken(String pushToken) {
	    nativeDevice.setPushToken(pushToken);
	}
	
	/**
	 * setStreamerStateListener 
	 * =============================================== 
	 * Set the streamer state listener(
	 *      streamerPresenceState(the general state, such as connect/disconnect), 
	 *      streamerConfigState(the streamer changed the streamer-side configuration))
	 *      
	 * =============================================== 
	 * @param listener is used to notify when the streamer state changes
	 */
	public void setStreamerStateListener(StreamerStateListener listener) {
		this.streamerStateListener = listener;
	}
	
	/**
	 * login 
	 * =============================================== 
	 * Connect to the cloud
	 * =============================================== 
	 */
	public void login() {
		// With wrongPackage set, the callback first gets LoginState 3, progress 0 and LoginError
		// 999; nativeAuth.start() is still called afterwards.
		if (wrongPackage && viewerCallback != null) {
			viewerCallback.onLoginResult(LoginState.valueOfInt(3), 0, LoginError.valueOfInt(999));
		}
		nativeAuth.start();
	}
	
	/**
	 * logout 
	 * =============================================== 
	 * logout the cloud
	 * =============================================== 
	 */
	public void logout() {
		nativeAuth.stop();
	}
	
	/**
	 * connectStreamer 
	 * =============================================== 
	 * Connect some specific streamer
	 * =============================================== 
	 * @param streamerCID the streamer cid
	 * @param userName the user name which is allowed to be connected by streamer
	 * @param password the password associated with this user name
	 * @return true if the request is accepted, else false
	 */
	public boolean connectStreamer(long streamerCID, String userName, String password) {
	    // A status of 0 means the request was accepted, not that the streamer is connected yet.
		return nativeAuth.setAvsCid(streamerCID, userName, password) == 0;
	}
	
	/**
	 * disconnectStreamer
	 * =============================================== 
	 * disconnect some streamer
	 * =============================================== 
	 * @param streamerCID need to be disconnected
	 * @return true when it is disconnected, else fail in producing
	 */
	public boolean disconnectStreamer(long streamerCID) {
		return nativeAuth.delAvsCid(streamerCID) == 0;
	}
	
	// Lan Search
	
	/**
	 * lanSearchStreamer
	 * =============================================== 
	 * Search some specific streamer under the same LAN
	 * =============================================== 
	 * @param lanSearchCallback is help to notify the right result
	 */
    public void lanSearchStreamer (LanSearchCallback lanSearchCallback) {
	    nativeAuth.setLanSearchResultCallback(lanSearchCallback);
	    nativeAuth.startLansearch();
	}
	
	/**
	 * stopLanSearchStreamer
	 * =============================================== 
	 * Stop the search for some specific steamer under the same LAN
	 * =============================================== 
	 */
    public void stopLanSearchStreamer () {
	    nativeAuth.stopLansearch();
	}
	
	/**
	 * checkSameLanNetwork
	 * =============================================== 
	 * check if streamer is under the same LAN with viewer(the argument is streamer cid)
	 * =============================================== 
	 */
	public boolean checkSameLanNetwork(long streamerCID) {
		return nativeAuth.checkSameLanNetWork(streamerCID);
	}
	
	// Location
	/**
	 * getStreamerLocation
	 * =============================================== 
	 * get the location information of streamer
	 * =============================================== 
	 */
	public boolean getStreamerLocation(long remoteCID , StreamerLocationListener l) {
		// Only the listener from the latest call is kept. The request goes out as internal command
		// 1, and the answer comes back as command 2 in internalCommandLister.
		streamerLocationListener = l;
		return command.sendInternalCommand(remoteCID , 1, 0, "GET_STREAMER_LOCATION".getBytes(), null);
	}
	
	/**
	 * inner use
	 */
	private CustomCommandListener internalCommandLister = new CustomCommandListener() {
		@Override
         public void onCustomCommandListener(long remoteCID, int commandId, String content) {
			// command 2 carries the streamer location answer
			if(2 == commandId) {
				InternalCommand.StreamerLocationCommand.StreamerLocation loc = InternalCommand.StreamerLocationCommand.Get.getLocation(content);
	    		streamerLocationListener.onGetStreamerLocation(loc.latitude, loc.longitude);
			}
		}
    };

    // 开启云录像服务
	/**
	 * activateCloudService
	 * =============================================== 
	 * Activate the cloud server of streamer
	 * =============================================== 
	 * @return true if the activation works well
	 */
	public boolean activateCloudService(long streamerCID)	{
		return nativeAuth.setCloudBegin(streamerCID) == 0;	
	}
	
	/**
	 * setDemoCameraListListener
	 * =============================================== 
	 * Occur an callback to show the available camera information
	 * =============================================== 
	 */
	public void setDemoCameraListListener(DemoCameraListCallback callback) {
	   this.demoCameraListCallback = callback;
	}

	/**
	 * getRvsPerrConnType
	 * =============================================== 
	 * Get the connection type on some specific streamer
	 * =============================================== 
	 * @param streamerCID is the one you need to know the connection type
	 */
	public RvsPerrConnType getRvsPerrConnType(long streamerCID) {
		return RvsPerrConnType.valueOfInt(nativeAuth.getPerrConnType(streamerCID));
	}
	
	/**
	 * setDebugEnable
	 * =============================================== 
	 * enable the log for test environment to check some error
	 * =============================================== 
	 * @param debugEnable is for enable or disable the system(normal/test)
	 */
	public void setDebugEnable(boolean debugEnable) {
	    // Native and Java logging are switched together by the same flag.
	    nativeBase.enableDebug(debugEnable);
	    AvsLog.enableLog(debugEnable);
	}
	
	/**
	 * closeLog
	 * =============================================== 
	 * close the log system for debugging
	 * =============================================== 
	 */
	public void closeLog() {
	    nativeBase.closeLog();
    }
	
	@Override
	public int onRecvMsg(CbpMessage uspMsg) {
		// Dispatches by source pid as registered in setLoginInfo; every message is answered with
		// 0.
		switch (uspMsg.getSrcPid()) {
		case CbpPid.JPID_BASE:
			handleBaseMsg(uspMsg);
			break;
		case CbpPid.JPID_CBAU:
			handleLoginMsg(uspMsg);
			break;
		case 32:
			handleCbrrMsg(uspMsg);
			break;
		default:
			break;
		}
		return 0;
	}

	private void handleBaseMsg(CbpMessage uspMsg) {
		switch (uspMsg.getMsgID()) {
		case BaseMsg.MSG_Type.EN_CBBS_MCE_SELF_CID:
			// the viewer has been assigned a new CID
			if (viewerCallback != null) {
				viewerCallback.onUpdateCID(Long.valueOf(uspMsg.getStr(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_CID)));
			}
			break;
		default:
			break;
		}
	}
	
	private void handleLoginMsg(CbpMessage uspMsg) {
		switch (uspMsg.getMsgID()) {
		case 0:
			// login state changed
			if (viewerCallback != null) {
				// On CONNECTED, the stored app version is pushed to the device info before the
				// callback runs. Progress is field 1 and error is field 2; missing fields read as
				// 0.
				LoginState state = LoginState.valueOfInt(uspMsg.getUI(0, 0));
				if(state == LoginState.CONNECTED && appVersion != null)
					nativeDevice.setVersion(appVersion);
				int progress = uspMsg.getUI(1, 0);
				int logError = uspMsg.getUI(2, 0);
				viewerCallback.onLoginResult(state, progress, LoginError.valueOfInt(logError));
				AvsLog.i(Viewer.class, "handleLoginMsg()", "LoginState = " + state.toString() + "AuthorProgress = " + AuthorProgress.valueOfInt(progress).toString() + "LoginError = " + LoginError.valueOfInt(logError));
			}
			break;
		case 2:
			// persist the symbol handed out by the server
			SymbolPersistTool.saveAvsSymbol(uspMsg.getStr(0));
			break;
		case 3:
			// streamer configuration state
			if (streamerStateListener != null) {
				long streamerCID = uspMsg.getXXLSIZE(0 , 0L);
				int state = uspMsg.getUI(1, 0);
				streamerStateListener.onStreamerConfigState(streamerCID, StreamerConfigState.valueOfInt(state));
			}
			break;
		case 4:
			// streamer presence state
			if (streamerStateListener != null || viewerCallback != null) {
				long streamerCID = uspMsg.getXXLSIZE(0 , 0L);
				int state = uspMsg.getUI(1, 0);
				// CANUSE is reported as ONLINE and CONNECTED. Any other value is passed on unchanged
				// with DISCONNECTED; for example, state 0 gives presence 0 and DISCONNECTED.
				if(state == StreamerPresenceState.CANUSE.intValue()) {
					if (streamerStateListener != null) {
						streamerStateListener.onStreamerPresenceState(streamerCID, StreamerPresenceState.ONLINE);
					}
					if (viewerCallback != null) {
						viewerCallback.onSessionStateChange(uspMsg.getXXLSIZE(0 , 0L), RvsSessionState.CONNECTED);
					}
				}else{
					if (streamerStateListener != null) {
						streamerStateListener.onStreamerPresenceState(streamerCID, StreamerPresenceState.valueOfInt(state));
					}
					if (viewerCallback != null) {
						viewerCallback.onSessionStateChange(uspMsg.getXXLSIZE(0 , 0L), RvsSessionState.DISCONNECTED);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void handleCbrrMsg(CbpMessage uspMsg) {
		switch (uspMsg.getMsgID()) {
		case 2:
			// demo camera list answer
			if(demoCameraListCallback == null){
				return ;
			}
			
			// The entry count is field 10 and the native list handle is field 8; both go to native
			// code to build the array.
			int cameraCount = uspMsg.getUI(10, 0);
		    long handle = uspMsg.getHandle(8);
		    DemoCameraInfo[] cameraInfo = nativeAuth.getDemoCamerainfo(handle, cameraCount);
		    demoCameraListCallback.cameraList(cameraInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * inner use
	 * function -- listen the network change situation, then refresh the local ip
	 */
	private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Runs on every CONNECTIVITY_ACTION broadcast and refreshes the local IP each time.
        	AvsLog.i(Viewer.class, "connectionChangeReceiver : onReceive()", "network changed...");
        	setLocalIp(context);
        }
    };

    /**
     * Reads the current LAN address and passes it to native code; the context argument is not
     * used.
     */
    public void setLocalIp(Context context) {//based on the Lan ip
    	nativeAuth.setLoacalIp(NetUtil.getLocalIp());
    }
}
