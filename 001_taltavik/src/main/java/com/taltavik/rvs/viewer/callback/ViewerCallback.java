package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

/**
 * The core UI interface of the control terminal
 *
 */
public interface ViewerCallback  {
    /**
     * Login result callback
     * @param loginState
     * @param code
     * @param loginError,When loginState is successful, it's useless.
     */
    void onLoginResult(LoginState loginState,int  code,LoginError loginError);

    /**
     * Invoked when the CID changes
     * @param cid new Cid
     */
    void onUpdateCID(long cid);

    /**
     * Code stream session status callback.
     * @param streamerCID
     * @param sessionState
     */
    void onSessionStateChange(long streamerCID,RvsSessionState sessionState);

}
