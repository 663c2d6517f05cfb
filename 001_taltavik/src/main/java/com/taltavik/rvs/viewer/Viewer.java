/*
 * Process-wide entry point that owns the native base, auth and device-info bindings plus the
 * Command, Media and StreamerInfoMgr modules and hands these modules out to the app. The expected
 * order is init (native system start and network-change receiver), then setLoginInfo (credentials,
 * message loop, module init, callback registration), then login; destroy tears these down. Native
 * events arrive through onRecvMsg, which routes JPID_BASE messages to CID updates and JPID_CBAU
 * messages to login, session, symbol and streamer-state handlers that forward to the app's
 * ViewerCallback or StreamerStateListener. A connectivity broadcast receiver pushes the current
 * local IP to the auth layer whenever the network changes.
 */
package com.taltavik.rvs.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpPid;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.cbp.msg.BaseMsg;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.jni.NativeBase;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.util.AppUtil;
import com.taltavik.rvs.viewer.util.NetUtil;
import com.taltavik.rvs.viewer.util.SymbolPersistTool;

/**
 * Viewer，连接avs，登录获取其余sdk功能.包括{@link Command}、{@link Media}、{@link StreamerInfoMgr}.该类负责和avs的联动
 */
public final class Viewer implements CbpSysCb 
{
	
	private Context appContext;
	private final static String TAG = Viewer.class.getSimpleName();
	
	private ViewerCallback viewerCallback;
	
	private NativeBase nativeBase;

	private NativeAuth nativeAuth;
	
	private NativeDeviceInfo  nativeDevice;
	
	private Command command;
	
	private Media media;
	
	private StreamerInfoMgr streamerInfoMgr;
	
	private StreamerStateListener streamerStateListener;
	
	/**
	 * Lazily created single instance shared by the whole process.
	 */
	private static Viewer instance = null;
	
	private String appVersion;

	/**
	 * Modules are only constructed here; their init calls happen in setLoginInfo.
	 */
	private Viewer()
	{
		nativeBase = new NativeBase();
		nativeAuth = new NativeAuth();
		nativeDevice = NativeDeviceInfo.getInstance();
		command = new Command();
		media = new Media();
		streamerInfoMgr = new StreamerInfoMgr();
		
	}
	
	public static Viewer getViewer() 
	{
		// The first call creates the instance; later calls return the same object.
		if (instance == null) 
		{
			instance = new Viewer();
		}
		return instance;
	}
	
	public Command getCommand() 
	{
		return command;
	}

	public Media getMedia()
	{
		return media;
	}

	public StreamerInfoMgr getStreamerInfoMgr()
	{
		return streamerInfoMgr;
	}

	/**
	 * android上层应用需要调用的初始化函数
	 * @param context 上下文
	 * @param appVersion 上层应用版本
	 * @param configPath 本地配置文件路径
	 * @param cachePath native层产生的日志等文件路径
	 */
	public boolean init(Context context , String appVersion, String configPath,
			String cachePath) {

		// The stored context is later used by setLoginInfo and destroy, so init must run before
		// either of them.
		appContext = context;
		this.appVersion = appVersion;
		
		// Must be ready before setLoginInfo reads the saved symbol.
		SymbolPersistTool.init(context);

		// 初始化SDK
		int ret = nativeBase.sysInit(configPath, cachePath);
		// On a non-zero result the method returns before the receiver is registered, so
		// registRecerver stays false.
		if (ret != 0) 
		{
			return false;
		}
		// The flag stops a repeated init from registering the same receiver twice.
		if (!registRecerver) {
			appContext.getApplicationContext().registerReceiver(connectionChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			// 注册广播接收器，接收网络变化消息
			registRecerver = true;
		}

		Log.d(TAG, "sdk init success");
		return true;
	}
	
	/**
	 * Tracks whether the connectivity receiver is registered so destroy only unregisters it when
	 * needed.
	 */
	private boolean registRecerver;
	
	public void destroy() {
		if (registRecerver) {
			try {
				// A failure here is only logged; the flag is still cleared so destroy can
				// continue.
				appContext.getApplicationContext().unregisterReceiver(connectionChangeReceiver);
			} catch (Exception e) {
				Log.e(TAG, "unregisterReceiver fail");
			}
			registRecerver = false;
		}
		// Modules are torn down first, then callbacks are unregistered and the message loop
		// stopped, with the native system destroyed last.
		command.destroy();
		media.destroy();
		streamerInfoMgr.destroy();
		nativeAuth.destroy();
		CbpSys.unregisterCallBack(CbpPid.JPID_BASE, this);
		CbpSys.unregisterCallBack(CbpPid.JPID_CBAU, this);
		CbpSys.destroyMsgLoop();
		nativeBase.sysDestroy();

	}
	
	/**
	 * 设置登录认证信息，并初始化各模块
	 * @param companyid 企业ID
	 * @param comapnykey 企业key
	 * @param appid APPID 应用ID
	 * @param license 应用license
	 */
	public void setLoginInfo(String companyid,long comapnykey,String appid,String license)
	{
		/**
		 * 读取本地保存的avs symbol
		 */
		String pucSymbol = SymbolPersistTool.getAvsSymbol();
		// Null credentials are replaced with empty strings before they reach the native layer.
		if (companyid == null) 
		{
			companyid = "";
		}
		if (appid == null) 
		{
			appid = "";
		}
		if (license == null) 
		{
			license = "";
		}
		// The numeric key is passed as its decimal string, e.g. 12345 becomes "12345"; pucSymbol
		// is whatever case 3 of handleLoginMsg saved earlier.
		nativeAuth.setAuthInfo(companyid, String.valueOf(comapnykey), appid, license, pucSymbol);
		
		/**
		 * 初始化消息循环及各模块
		 * 
		 */
		CbpSys.initMsgLoop();
		nativeAuth.init();
		command.init();
		media.init();
		streamerInfoMgr.init();
		CbpSys.registerCallBack(CbpPid.JPID_BASE, this);
		CbpSys.registerCallBack(CbpPid.JPID_CBAU, this);
		
		// Sends the current local IP once at login setup; later changes come from the connectivity
		// receiver.
		setLocalIp(appContext);
		
		nativeDevice.setLanguage(AppUtil.getDefaultRvsLanguage());
		nativeDevice.setOsVersion("Android-"+Build.VERSION.RELEASE);
	}
	
	public String getRvsVersion()
	{
		return nativeBase.getSDKVersion();
	}
	
	public long getCID()
	{
		// Returns 0 when the native CID is null, empty or not all digits, e.g. "12a" gives 0 and
		// "987" gives 987.
		if(nativeDevice.getCid() != null && !nativeDevice.getCid().isEmpty() && TextUtils.isDigitsOnly(nativeDevice.getCid()))
		{
			return Long.valueOf(nativeDevice.getCid());
		}
		return 0;
	}
	/**
	 * @param viewerCallback viewer事件回调
	 */
	public void setCallBack(ViewerCallback viewerCallback) 
	{
		this.viewerCallback = viewerCallback;
	}
	
	/**
	 * @param token 推送token
	 */
	public void setPushToken(String token) 
	{
		nativeDevice.setPushToken(token);
	}
	
	/**
	 * @param streamerStateListener streamer配置状态与在线状态的监听
	 */
	public void setStreamerStateListener(StreamerStateListener streamerStateListener)
	{
		this.streamerStateListener = streamerStateListener;
	}
	
	/**
	 * viewer登录函数
	 * 
	 */
	public void login() 
	{
		// The outcome arrives asynchronously as message 0 in handleLoginMsg.
		nativeAuth.start();
	}
	
	 /**
	  * 退出登录
	  */
	public void logout() 
	{
		nativeAuth.stop();
	}
	
	/**
	 * @param streamerCID 流的设备编号
	 * @param userName viewr的用户名
	 * @param password viewr的密码
	 * @return 返回添加流成功与否
	 * 
	 */
	public boolean connectStreamer(long streamerCID,String userName,String password)
	{
		// A native result of 0 means the streamer was added.
		return nativeAuth.setAvsCid(streamerCID, userName, password) == 0;
	}
	/**
	 * @param streamerCID viewer监控的流设备编号
	 * @return 断开成功与否
	 */
	public boolean disconnectStreamer(long streamerCID)
	{
		return nativeAuth.delAvsCid(streamerCID) == 0;
	}
	/**
	 * @param lanSearchCallback 局域网内搜索设备的回调
	 */
	public void lanSearchStreamer(LanSearchCallback lanSearchCallback)
	{
		// The result callback is set before the search starts so early results are not missed.
		nativeAuth.setLanSearchResultCallback(lanSearchCallback);
		nativeAuth.startLansearch();

	}
	/**
	 * @param streamerCID streamer的设备id
	 * @return 流设备是否和viewer处于同一lan网络下
	 */
	public boolean checkSameLanNetwork(long streamerCID)
	{
		return nativeAuth.checkSameLanNetWork(streamerCID);
	}
	
	/**
	 * @param streamerCID
	 * @return 服务激活
	 */
	public boolean activateCloudService(long streamerCID)
	{
		
		return nativeAuth.setCloudBegin(streamerCID) == 0;
	}
	/**
	 * 通过此接口开启和关闭log
	 * @param bEnable 是否开log
	 */
	public void setDebugEnable(boolean bEnable)
	{
		nativeBase.enableDebug(bEnable);
	}
	
	public void closeLog(){
		nativeBase.closeLog();
	}
	
	
	
	// Native层事件回调
	@Override
	public int onRecvMsg(CbpMessage msg) 
	{
		switch (msg.getSrcPid()) 
		{
		case CbpPid.JPID_BASE:
			handleBaseMsg(msg);
			break;
		case CbpPid.JPID_CBAU:
			handleLoginMsg(msg);
			break;
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * 主要是处理base里的cid更新
	 * @param uspMsg
	 */
	private void handleBaseMsg(CbpMessage uspMsg)
	{
		switch (uspMsg.getMsgID())
		{
		
		case BaseMsg.MSG_Type.EN_CBBS_MCE_SELF_CID:	
			// 获取cid更新
			if (viewerCallback != null)
			{
				// The CID arrives as a string and is converted to a long before the app is told.
				viewerCallback.onUpdateCID(Long.valueOf(uspMsg.getStr(BaseMsg.MSG_Tag.EN_CBBS_MCE_TAG_CID)));

			}
			break;
			default:
				break;
		}
	}
	
	private void handleLoginMsg(CbpMessage uspMsg)
	{
		switch (uspMsg.getMsgID()) 
		{
		// Message IDs 0, 1, 3, 4 and 5 are handled; field indexes passed to getUI, getXXLSIZE and
		// getStr select values inside the message.
		case 0:
			// 登录消息
			if (viewerCallback != null )
			{
				LoginState loginStatus = LoginState
						.valueOfInt(uspMsg.getUI(0, 0));
				
				// The app version is handed to the device info only on a CONNECTED state and only
				// if init received a non-null version.
				if (loginStatus == LoginState.CONNECTED && appVersion != null)
				{
					nativeDevice.setVersion(appVersion);
				}

				// Field 0 is the login state, field 1 is passed through unchanged, and field 2 is
				// the error code.
				viewerCallback.onLoginResult(loginStatus, uspMsg.getUI(1, 0),
						LoginError.valueOfInt(uspMsg.getUI(2, 0)));
			}
			break;
		case 1:
			if (viewerCallback != null)
			{
				// Field 0 is the CID and field 1 the session state, defaulting to -1 when absent.
				viewerCallback.onSessionStateChange(uspMsg.getXXLSIZE(0, 0),
						RvsSessionState.vauleOfInt(uspMsg.getUI(1, -1)));
			}
			break;
		case 3:
			/**
			 * avs吐出的symbol  
			 */
			SymbolPersistTool.saveAvsSymbol(uspMsg.getStr(0));
			break;
		case 4:
			if (streamerStateListener != null)
			{
				// Field 0 is the streamer CID and field 1 its config state, both defaulting to 0.
				long streamerCID = uspMsg.getXXLSIZE(0, 0);
				int state = uspMsg.getUI(1, 0);
				streamerStateListener.onStreamerConfigState(streamerCID, StreamerConfigState.valueOfInt(state));
			}
			break;
		case 5:
			// 设备状态通知
			if (streamerStateListener != null) 
			{
				// Same layout as message 4, but the state is mapped to a presence state.
				long streamerCID = uspMsg.getXXLSIZE(0,0);
				int state = uspMsg.getUI(1,0);
				streamerStateListener.onStreamerPresenceState(streamerCID, StreamerPresenceState.valueOfInt(state));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the Viewer and registered only by a successful init.
	 */
	private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "network changed...");
			setLocalIp(context);
		}
	};
	
	// 将本机IP设置给native层
	public void setLocalIp(Context context) {
		// Reads the local IP through NetUtil and passes it to the auth layer; called from
		// setLoginInfo and on every connectivity broadcast.
		nativeAuth.setLoacalIp(NetUtil.getLocalIp());
	}
}
