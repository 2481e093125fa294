package com.lorbevel.lxskr.model.callback;

/**
 * Implemented by the game and handed to LyGamePlatform.init.
 */
public interface InitCallBack {
    void onInitSuccess();

    void onInitFailed();

    /**
     * The four values are the ones the game hands back through goLoginSuccessCallBack.
     */
    void onLoginSuccess(String sitecode, String passport, String t, String ck);

    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();

    void doExitGame();
}
