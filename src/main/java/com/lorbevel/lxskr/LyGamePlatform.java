package com.lorbevel.lxskr;

import sdk.core.GameSdkManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorbevel.lxskr.model.callback.InitCallBack;
import com.nano.NanoManager;

import java.util.HashMap;

public class LyGamePlatform {

    public static LyGamePlatform instance;

    public static LyGamePlatform getInstance() {
        if (instance == null) {
            synchronized (LyGamePlatform.class) {
                if (instance == null) {
                    instance = new LyGamePlatform();
                }
            }
        }
        return instance;
    }

    /**
     * 接入初始化
     */
    public void init(Activity activity, String haslogin, String showFloat, InitCallBack cb) {
        GameSdkManager.getInstance().initialize(activity, haslogin, showFloat, cb);
        return;
    }

    /**
     * 登陆接入
     */
    public void goToLogin(Activity activity) {
        GameSdkManager.getInstance().login(activity);
        return;
    }

    /**
     * 切换账号接入
     */
    public void goSwitchAccount(Activity activity) {
        GameSdkManager.getInstance().switchAccount(activity);
        return;
    }

    /**
     * 退出sdk landing页
     */
    public void exitLy(Activity activity) {
        //退出界面
        GameSdkManager.getInstance().showExitDialog(activity);
    }

    /**
     * 上报接入
     */
    public void reportedData(HashMap<String, String> hashMap) {
        GameSdkManager.getInstance().reportRoleAction(hashMap);
        return;
    }

    /**
     * 活动结果回调
     */
    public void onActivityResult(Context ctx, int requestCode, int resultCode, Intent data) {
        GameSdkManager.getInstance().onActivityResult(requestCode,resultCode,data);
        return;
    }

    /**
     * 支付接入
     */
    public void goToPay(Activity activity, HashMap<String, String> orders) {
        GameSdkManager.getInstance().startPay(activity, orders);
        return;
    }

    public void onCreate(Activity activity) {
        Log.v("LGameSdk", "轻舟SDK初始化");
        NanoManager.getInstance().initWithMainActivity(activity, "YOUR_NANO_APP_KEY");
        GameSdkManager.getInstance().onCreate(activity);
        return;
    }

    public void onResume(Activity activity) {
        GameSdkManager.getInstance().onResume(activity);
        return;
    }

    public void onPause(Activity activity) {
        GameSdkManager.getInstance().onPause();
        return;
    }

    public void onRestart(Activity activity) {
        GameSdkManager.getInstance().onRestart();
        return;
    }

    public void onStop(Activity activity) {
        GameSdkManager.getInstance().onStop();
        return;
    }

    public void onStart(Activity activity) {
        GameSdkManager.getInstance().onStart();
        return;
    }

    public void onDestroy(Activity activity) {
        GameSdkManager.getInstance().onDestroy();
        return;
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        GameSdkManager.getInstance().onNewIntent(newIntent);
        return;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameSdkManager.getInstance().onRequestPermissionsResult();
        return;
    }

    public void exitGame(Activity activity) {
        GameSdkManager.getInstance().showExitDialog(activity);
        return;
    }

    public void goOpenCs(Activity activity, HashMap<String, String> hashMap) {

        GameSdkManager.getInstance().openCustomerService(activity,hashMap);
        return;
    }

    public void goAccountBind(Activity activity) {
        // 开始去绑定
        GameSdkManager.getInstance().openAccountManagement();
        return;
    }

    public void goOpenCommunity(Activity activity) {
        GameSdkManager.getInstance().openCommunity(activity);
        return;
    }

    public void goLoginSuccessCallBack(String hw_uid,String userName,String gameRoleId,String serverId){
        GameSdkManager.getInstance().reportLoginSession(hw_uid,userName,gameRoleId, serverId);
    }

}
