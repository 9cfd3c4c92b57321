package com.zensatra.sdk.open;

/**
 * The game's callback for every SDK result, set through JZYXSDK.setSDKCallback.
 */
public interface SDKListener {
    void onInitSuccess(String msg);

    void onInitFail(String msg);

    void onLoginSuccess(SDKUser user);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onSwitchSuccess();

    void onLogoutSuccess();

    void onPaySuccess();

    void onPayFail(String msg);

    void onPayCancel();

    void onExitSuccess();

    void onExitCancel();
}
