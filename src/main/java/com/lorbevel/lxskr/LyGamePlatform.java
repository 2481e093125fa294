/*
 * Thin entry point for the game, where every method except getInstance forwards to the
 * GameSdkManager singleton. Callers hold one lazily created LyGamePlatform object instead of the
 * manager. The host activity relays its own lifecycle callbacks (onCreate through onDestroy,
 * onNewIntent, onActivityResult and permission results) to the matching methods here. Login,
 * account switching, payment, reporting, customer service and community calls use the same path.
 * Nothing is stored beyond the singleton itself.
 */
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

    /**
     * Double-checked lazy creation: the outer null check skips the lock once the instance exists,
     * and the inner check stops two threads that both saw null from building two objects.
     */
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
    public void init(Activity activity, String gameCode, String siteCode, InitCallBack cb) {
        // PayManager later reports pay results through GameSdkManager.getInitCallback, not through
        // this object.
        GameSdkManager.getInstance().initialize(activity, gameCode, siteCode, cb);
    }

    /**
     * 登陆接入
     */
    public void goToLogin(Activity activity) {
        GameSdkManager.getInstance().login(activity);
    }

    /**
     * 切换账号接入
     */
    public void goSwitchAccount(Activity activity) {
        GameSdkManager.getInstance().switchAccount(activity);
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
    }

    /**
     * 活动结果回调
     */
    public void onActivityResult(Context ctx, int requestCode, int resultCode, Intent data) {
        // ctx is not passed on; only the request code, result code and Intent reach the manager.
        GameSdkManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 支付接入
     */
    public void goToPay(Activity activity, HashMap<String, String> orders) {
        GameSdkManager.getInstance().startPay(activity, orders);
    }

    public void onCreate(Activity activity) {
        Log.v("LGameSdk", "轻舟SDK初始化");
        // NanoManager is set up with the activity and app key before GameSdkManager.onCreate runs
        // for the same activity.
        NanoManager.getInstance().initWithMainActivity(activity, "YOUR_NANO_APP_KEY");
        GameSdkManager.getInstance().onCreate(activity);
    }

    public void onResume(Activity activity) {
        GameSdkManager.getInstance().onResume(activity);
    }

    /**
     * The manager's pause, restart, stop, start and destroy calls take no arguments, so the
     * Activity is dropped.
     */
    public void onPause(Activity activity) {
        GameSdkManager.getInstance().onPause();
    }

    public void onRestart(Activity activity) {
        GameSdkManager.getInstance().onRestart();
    }

    public void onStop(Activity activity) {
        GameSdkManager.getInstance().onStop();
    }

    public void onStart(Activity activity) {
        GameSdkManager.getInstance().onStart();
    }

    public void onDestroy(Activity activity) {
        GameSdkManager.getInstance().onDestroy();
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        GameSdkManager.getInstance().onNewIntent(newIntent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The manager's handler takes no arguments, so the request code, permissions and grant
        // results go no further.
        GameSdkManager.getInstance().onRequestPermissionsResult();
    }

    /**
     * Same call as exitLy: both open the manager's exit dialog.
     */
    public void exitGame(Activity activity) {
        GameSdkManager.getInstance().showExitDialog(activity);
    }

    public void goOpenCs(Activity activity, HashMap<String, String> hashMap) {

        GameSdkManager.getInstance().openCustomerService(activity,hashMap);
    }

    /**
     * The activity is not used, because account management is opened without it.
     */
    public void goAccountBind(Activity activity) {
        // 开始去绑定
        GameSdkManager.getInstance().openAccountManagement();
    }

    public void goOpenCommunity(Activity activity) {
        GameSdkManager.getInstance().openCommunity(activity);
    }

    public void goLoginSuccessCallBack(String sitecode,String passport,String t,String ck){
        GameSdkManager.getInstance().reportLoginSession(sitecode,passport,t, ck);
    }

}
