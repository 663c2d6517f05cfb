package com.taltavik.rvs.viewer;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.bean.UserInfo;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.DeviceBindStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 该类用于进行账号管理和RC设备（CID）绑定账号的管理
 */
public class Account {

    public interface AccountCallback {
        /**
         * 当登录结果产生时会调用
         * 
         * @param state 登录状态
         * @param err 错误码
         * @see AccountLoginState
         * @see RvsError
         */
        void onLoginResult(AccountLoginState state, RvsError err);
        
        /**
         * 获取手机验证码结果回调
         * @param requestId 请求的ID
         * @param verifyCode 验证码
         * @param err 错误码
         */
        void onGetPhoneNumberVerifyCode(long requestId, String verifyCode, RvsError err);
        /**
         * Delivers the result of getTaskPoint, matched by the id that call returned.
         */
        void onGetTaskPoint(long requestId, int taskPoint, int totalPoint, int remainTimes, RvsError err);
        void onGetTotalPoint(long requestId, long totalPoint, RvsError err);
        void onCidBindedByOtherAccount(long cid);
        void onGetRequestResult(long requestId, RvsError err);
    }

    private Timer timer;

    /**
     * The first check runs one period after construction. Because an entry can be added just
     * before a tick, the timeout actually lands between 50 s and 60 s after addCid.
     */
    private static final int TIMER_PERIOD = 10000; // 10s
    private static final int TIMER_OUT = 6; // 10s*6 = 60s timerOut

    private NativeAuth nativeAuth;

    public AccountCallback accountCallback;

    Account(NativeAuth nativeAuth) {
        this.nativeAuth = nativeAuth;

        // java.util.Timer starts a single non-daemon thread. That thread keeps running until
        // destroy() cancels it, and it runs both checkTimeOut and the deferred addCid requests one
        // after another.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                checkTimeOut();
            }
        }, TIMER_PERIOD, TIMER_PERIOD);

    }

    /**
     * After cancel, any later timer.schedule throws IllegalStateException, so addCid must not be
     * called once this has run.
     */
    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 设置是否记住账号密码
     * 
     * @param remember true表示记住，false表示不记住
     */
    public void rememberAccountAndPwd(boolean remember) {
        nativeAuth.rememberAccountAndPwd(remember);
    }

    /**
     * 设置是否自动登录
     * 
     * @param autoLogin true表示自动登录，false表示不自动登录
     */
    public void autoLogin(boolean autoLogin) {
        nativeAuth.autoLogin(autoLogin);
    }

    /**
     * 获取设备别名的绑定状态
     * 
     * @param avsCid AVS别名
     * @return 绑定状态
     * @see DeviceBindStatus
     */
    public DeviceBindStatus getDeviceBindStatus(long avsCid) {
        // The native int is mapped through DeviceBindStatus.valueOfInt rather than returned raw.
        return DeviceBindStatus.valueOfInt(nativeAuth.getDeviceBindStatus(avsCid));
    }

    /**
     * 绑定AVS设备别名
     * 
     * @param avsCid AVS设备别名
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long bindDevice(long avsCid) {
        return nativeAuth.bindDevice(avsCid);
    }

    /**
     * 解绑AVS设备别名
     * 
     * @param avsCid AVS设备别名
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long unbindDevice(long avsCid) {
        return nativeAuth.unbindDevice(avsCid);
    }

    /**
     * 设置账号信息
     * 
     * @param isMarried 是否已婚
     * @param isMale 是否男性
     * @param addr 地址
     * @param birthday 生日
     * @param city 城市
     * @param country 国家
     * @param vMid 用户MID
     * @param nickname 昵称
     * @param provice 省份
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long setAccountInfo(boolean isMarried, boolean isMale, String addr, String birthday, String city,
            String country, String vMid, String nickname, String provice) {
        return nativeAuth.setAccountInfo(isMarried, isMale, addr, birthday, city, country, vMid, nickname, provice);
    }

    /**
     * 注册或者绑定前调用获取验证码
     * 
     * @param moblieno 注册或者绑定时填写的手机号码
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long getRegisterVerifyCode(String moblieno) {
        return nativeAuth.getRegisterOrBindVerifyCode(moblieno);
    }

    /**
     * 服务器验证时获取验证码
     * 
     * @param mobileno 指定手机号码
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long getServiceVerifyCode(String mobileno) {
        return nativeAuth.getServiceVerifyCode(mobileno);
    }

    /**
     * 使用邮箱注册
     * 
     * @param email 邮箱
     * @param pwd 密码
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long registerByEmail(String email, String pwd) {
        return nativeAuth.registerByEmail(email, pwd);
    }

    /**
     * 使用邮箱登录
     * 
     * @param email 邮箱
     * @param pwd 密码
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long loginByEmail(String email, String pwd) {
        return nativeAuth.loginByEmail(email, pwd);
    }

    /**
     * 使用手机号码注册
     * 
     * @param mobileno 手机号码
     * @param verifyCode 验证码
     * @param pwd 密码
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long registerByPhoneNumber(String mobileno, String verifyCode, String pwd) {
        return nativeAuth.registerByPhoneNumber(mobileno, verifyCode, pwd);
    }

    /**
     * 使用手机号码加密码登录
     * 
     * @param mobileno 手机号码
     * @param pwd 密码
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long loginByPhoneNumber(String mobileno, String pwd) {
        return nativeAuth.loginByPhoneNumber(mobileno, pwd);
    }

    /**
     * 使用手机号码加验证码登录
     * 
     * @param mobileno 手机号码
     * @param verifyCode 验证码
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */
    public long loginByPhoneNumberVerifyCode(String mobileno, String verifyCode) {
        return nativeAuth.loginByPhoneNumberVerifyCode(mobileno, verifyCode);
    }

    /**
     * 第三方登录
     * 
     * @param symbol 第三方平台标识
     * @param access 第三方账号
     * @param openID 第三方密码
     * @return 非0数表示调用成功，其他数目前表示调用失败
     * @see AccountCallback
     */

    public long loginByThirdSymBol(String symbol, String access, String openID) {
        return nativeAuth.loginByThirdSymBol(symbol, access, openID);
    }
    
    public long bindPhoneNumber(String moblileno, String optCode) {
        return nativeAuth.bindPhoneNumber(moblileno, optCode);
    }
    
    public long bindEmail(String email, String optCode) {
        return nativeAuth.bindEmail(email, optCode);
    }
    
    /**
     * 账号退出
     * 
     * @see AccountCallback
     */
    public long logout() {
        return nativeAuth.logout();
    }

    /**
     * 根据邮箱找回密码
     * 
     * @param email 邮箱
     * @return 非0数表示调用成功，其他数目前表示调用失败
     */
    public long findPwdByEmail(String email) {
        return nativeAuth.findPwdByEmail(email);
    }

    /**
     * 根据手机号找回密码
     * @param mobileno 手机号码
     * @param pwd  新密码
     * @param optCode 验证码
     * @return 非0数表示调用成功，其他数目前表示调用失败
     */
    public long resetPwdByMobilephone(String mobileno, String pwd, String optCode) {
        return nativeAuth.resetPwdByMobilephone(mobileno, pwd, optCode);
    }

    /**
     * 请求某个任务获取积分，获取积分是异步的，结果将会在 {@link Account.AccountCallback#onGetTaskPoint(long, int, int, int, RvsError)}
     * 中返回
     * 
     * @param taskId 任务的Id
     * @return 以非0数的返回代表成功
     * @see RvsTaskId
     */
    public long getTaskPoint(RvsTaskId taskId) {
        return nativeAuth.getTaskPoint(taskId.intValue());
    }

    /**
     * Tracks one pending addCid until its callback fires or it times out. equals is not
     * overridden, so list lookups and removals compare by identity.
     */
    class AddCidInfo {
        long cid;
        long requestId;
        long getAccountRequestId;
        AddCidCallback callback;
        int timeOutCount;
    }

    private ArrayList<AddCidInfo> addCidInfoList = new ArrayList<AddCidInfo>();

    /**
     * The same instance is never added twice. Two different instances for the same cid can both be
     * present.
     */
    void addAddCidInfo(AddCidInfo info) {
        synchronized (addCidInfoList) {
            if (!addCidInfoList.contains(info)) {
                addCidInfoList.add(info);
            }
        }
    }

    void removeAddCidInfo(AddCidInfo info) {
        synchronized (addCidInfoList) {
            if (addCidInfoList.contains(info)) {
                addCidInfoList.remove(info);
            }
        }
    }

    /**
     * Returns the first entry with this cid, or null if none is pending.
     */
    AddCidInfo getAddCidInfoByCid(long cid) {
        synchronized (addCidInfoList) {
            for (AddCidInfo info : addCidInfoList) {
                if (cid == info.cid) {
                    return info;
                }
            }
        }

        return null;
    }

    AddCidInfo getAddCidInfoByRequestId(long requestId) {
        synchronized (addCidInfoList) {
            for (AddCidInfo info : addCidInfoList) {
                if (requestId == info.requestId) {
                    return info;
                }
            }
        }

        return null;
    }

    AddCidInfo getAddCidInfoByAccountRequestId(long requestId) {
        synchronized (addCidInfoList) {
            for (AddCidInfo info : addCidInfoList) {
                if (requestId == info.getAccountRequestId) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Runs on the Timer thread while holding the list lock. Every entry is aged by one tick per
     * call. Entries that reach TIMER_OUT are collected first and removed afterwards, because
     * removing from the list while iterating it would throw ConcurrentModificationException.
     */
    void checkTimeOut() {
        synchronized (addCidInfoList) {
            ArrayList<AddCidInfo> tempList = new ArrayList<AddCidInfo>();
            for (AddCidInfo info : addCidInfoList) {
                ++info.timeOutCount;

                if (info.timeOutCount >= TIMER_OUT) {
                    tempList.add(info);
                }
            }

            for (AddCidInfo info : tempList) {
                AvsLog.i(Account.class, "checkTimeOut()", "time out...");
                // The callback is invoked with the list lock held and receives a null cid.
                // removeCid is then issued for the device that timed out.
                info.callback.onAddCidFinish(info.requestId, RvsError.NET_TIMEOUT, null);
                removeCid(info.cid);
                addCidInfoList.remove(info);
            }
        }
    }

    /**
     * 添加RC设备（CID），添加的过程是一个异步的过程，结果将会在参数传入的 {@link AddCidCallback} 中返回结果。
     * 
     * @param cid 需要添加的设备ID
     * @param username 设备默认用户名
     * @param pwd 设备默认用户的密码
     * @param callback 回调
     * @return 如果返回非0数表示调用成功，否则调用失败，需要妥善处理这种情况
     * @see AddCidCallback
     */
    public long addCid(final long cid, final String username, final String pwd, AddCidCallback callback) {
        // The id is obtained before the native call, so the caller already has it when the result
        // or timeout arrives.
        final long requestId = nativeAuth.getOneReqId();
        // Without a callback, or with a zero id (no request is issued), nothing is tracked, so no
        // timeout is reported for this request.
        if (callback != null && 0 != requestId) {
            AddCidInfo info = new AddCidInfo();
            info.cid = cid;
            info.requestId = requestId;
            info.callback = callback;
            addAddCidInfo(info);
        }

        // A zero id means failure: no native request is issued and 0 is returned. The native call
        // is made about 100 ms later on the Timer thread, never on the caller's thread.
        if (0 != requestId) {
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    nativeAuth.addCid(cid, username, pwd, requestId);
                }
            }, 100);
        }
        return requestId;
    }

    public long updateCidInfo(final long cid, final String username, final String pwd) {
        return nativeAuth.updateCidInfo(cid, username, pwd);
    }

    /**
     * 移除RC设备（CID）的绑定
     * 
     * @param cid 需要移除的设备ID
     * @see AddCidCallback
     */
    public long removeCid(long cid) {
        return nativeAuth.removeCid(cid);
    }

    /**
     * 从服务器更新CID列表，更新后可通过{@link #getCidList()}获取列表信息.
     */
    public long updateCidList() {
        return nativeAuth.updateCidList();
    }

    public long sendTestEmail(String email, String[] list) {
        // A null list is passed through with a count of 0.
        return nativeAuth.sendTestEmail(email, list, list == null ? 0 : list.length);
    }

    public long transferService(long oldAudioVideoServiceId, long newaudioVideoServiceId) {
        return nativeAuth.transferService(oldAudioVideoServiceId, newaudioVideoServiceId);
    }

    /**
     * 取消请求
     * @param requestId 请求ID
     * @return 返回int结果
     */
    public int cancelRequest(int requestId) {
        return nativeAuth.cancelRequest(requestId);
    }

    /**
     * 获取account信息
     * @return {@link AccountInfo}
     */
    public AccountInfo getAccountInfo() {
        return nativeAuth.getAccountInfo();
    }

    /**
     * 获取用户信息
     * @return {@link UserInfo}
     */
    public UserInfo getUserInfo() {
        return nativeAuth.getUserInfo();
    }

    /**
     * 获取sessionId
     * @return 字符串SessionId码
     */
    public String getSessionId() {
        return nativeAuth.getSessionId();
    }

    /**
     * 获取CID列表
     * @return {@link CidInfo}
     */
    public CidInfo[] getCidList() {
        return nativeAuth.getCidList();
    }

    public long getTotalPoint() {
        return nativeAuth.getTotalPoint();
    }

    public String getUsrMid() {
        return nativeAuth.getUsrMid();
    }

    /**
     * 设置用户SessionId
     * @param sessionId  SessionId码
     * @return 如果SessionId设置成功则返回true，否则返回false
     */
    public boolean setUsrSessionId(String sessionId) {
        return nativeAuth.setUsrSessionId(sessionId);
    }

    public void setAccountCallback(AccountCallback callback) {
        this.accountCallback = callback;
    }

    /**
     * 添加RC设备（CID）结果回调
     */
    public interface AddCidCallback {
        /**
         * 添加结果会在这里返回
         * @param requestId  请求Id
         * @param err 错误码   {@link RvsError}
         * @param boundAccount 已绑定该设备的账号
         */
        void onAddCidFinish(long requestId, RvsError err, String boundAccount);
    }
}
