/*
 * Singleton entry point that a game calls for initialization, login, role reports, payment,
 * customer service and activity lifecycle events. initialize must run first: it keeps the context
 * and callback, registers the payment broadcast receiver, fills DeviceInfo on a worker thread and
 * fetches server switches, whose reply handleInitResponse turns into onInitSuccess, onInitFailed
 * or a notice dialog. login, switchAccount and startPay check DeviceInfo's initialized and
 * logged-in flags before opening web pages built from DeviceInfo values. The in-app purchase path
 * runs requestPayOrder, requestPayChange and submitPayTask, then PayOrderRequest and
 * PayCallbackHandler, each step started from the previous step's success callback.
 */
package sdk.core;

import common.DeviceUtil;
import app.common.LogUtil;
import app.resource.ResourceUtil;
import common.ToastUtil;
import app.device.DeviceInfo;
import device.InstallTracker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;

import net.melsatia.ResultCallback;
import app.config.ServerConfig;
import app.exit.ExitGameDialog;
import facebook.FacebookBinder;
import net.jalvovia.HttpRequest;
import app.callback.InstallCallback;
import pay.PayManager;
import app.popup.PopUpDialog;
import app.sdk.SdkExtension;
import app.sdk.SdkFacade;
import app.sdk.SdkLifecycle;
import app.util.StringUtils;

import com.lorbevel.hwsdk.LySdkApplication;
import com.lorbevel.hwsdk.PayOrderReceiver;
import com.lorbevel.lxskr.model.callback.InitCallBack;
import com.brisalix.lkwefjwej.ewfregrt.feweweqw.GMWebActivity;
import com.brisalix.lkwefjwej.ewfregrt.feweweqw.LoginWebActivity;
import com.brisalix.lkwefjwej.ewfregrt.feweweqw.WebPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkManager {

    /**
     * Created lazily by getInstance with a check, a lock on the class and a second check, so
     * threads racing on the first call end up sharing one object.
     */
    public static GameSdkManager instance;

    public static GameSdkManager getInstance() {
        if (instance == null) {
            synchronized (GameSdkManager.class) {
                if (instance == null) {
                    instance = new GameSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set only by login and switchAccount, not by initialize. Payment, order queries and order
     * recovery read it, so it stays null until one of those two has run.
     */
    public Activity activity;
    /**
     * Holds the Activity passed to initialize. Page launches, toasts, receiver registration and
     * tracking events below use it, so those methods depend on initialize having run.
     */
    public Context context;
    /**
     * Receives init results, and through onCreate and onNewIntent also payment results; it holds
     * the callback from the latest initialize call.
     */
    public InitCallBack initCallback;
    /**
     * Registered in initialize and released in onDestroy. The null check in initialize keeps a
     * second call from registering a second receiver.
     */
    public PayOrderReceiver receiver; // 支付回调广播


    public static String TAG = "LGameSdk";

    public InitCallBack getInitCallback() {
        return initCallback;
    }

    /**
     * SDK 初始化
     *
     * @param activity
     * @param gameCode
     * @param siteCode
     */
    public void initialize(final Activity activity, final String gameCode, final String siteCode, final InitCallBack callback) {

        // SDK初始化
        LogUtil.log(TAG,"进入初始化");
        // 测试版本提示
        if (ServerConfig.testMode) {
            // Shown on every initialize call while ServerConfig.testMode is set.
            ToastUtil.show(activity, "当前是测试环境 ，只对测试人员使用");
        }

        // The activity is kept here as context, not in the activity field; login and switchAccount
        // fill that field later.
        this.context = activity;
        this.initCallback = callback;
        // 注册支付回调广播
        if (receiver == null) {
            receiver = new PayOrderReceiver();
            // The filter's action is the app's own package name, so only broadcasts sent with
            // exactly that action reach PayOrderReceiver.
            IntentFilter filter = new IntentFilter(context.getPackageName());
            // From Android 14 on, a receiver registered at runtime must declare whether it is
            // exported, so the flag form is used there and the two-argument form on older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        //启动初始化异步任务
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread while initialize has already returned to the game,
                // so the game learns the outcome only through the callback.
                DeviceInfo deviceInfo = DeviceInfo.getInstance();
                Display display = DeviceUtil.getWindowManager(context).getDefaultDisplay();

                deviceInfo.setContext(context.getApplicationContext());
                deviceInfo.setScreenWidth(display.getWidth());
                deviceInfo.setScreenHeight(display.getHeight());
                deviceInfo.setDeviceId(DeviceUtil.getDeviceId(context));
                deviceInfo.setAndroidId(DeviceUtil.getAndroidId(context));
                deviceInfo.setDeviceModel(DeviceUtil.getBrand() + " " + DeviceUtil.getModel());
                deviceInfo.setOsVersion(DeviceUtil.getOsVersion());
                String macAddress = DeviceUtil.getMacAddress(context);
                deviceInfo.setOnid(macAddress);
                deviceInfo.setPackageName(context.getPackageName());
                deviceInfo.setGameCode(gameCode);
                deviceInfo.setSiteCode(siteCode);

                // setOnid is called twice; this value from getOnid overwrites the one set from the
                // MAC value above, so later reads of onid see this one.
                String onid = DeviceUtil.getOnid(activity, gameCode);
                deviceInfo.setOnid(onid);

                // Any exception while building or sending the request goes straight to
                // onInitFailed; the reply itself is handled in the callbacks below.
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("gameCode", DeviceInfo.getInstance().getGameCode());
                    params.put("siteCode", DeviceInfo.getInstance().getSiteCode());
                    params.put("packageName", DeviceInfo.getInstance().getPackageName());
                    params.put("packageVersion", DeviceInfo.getInstance().getPackageVersion());
                    params.put("os", "android");
                    params.put("language", LySdkApplication.language);


                    // Only the six keys above are sent; buildQueryString turns the map into the
                    // query passed with switchSdkUrl.
                    String baseUrl = ServerConfig.getInstance().switchSdkUrl;

                    // 使用 StringUtils 构建查询字符串
                    String queryString = StringUtils.buildQueryString(params);

                    // On success the switches are stored first and handleInitResponse decides the
                    // outcome. On error the outcome falls back to DeviceInfo's initialized flag,
                    // which this class sets only in handleInitResponse, so it is true only if an
                    // earlier reply already completed init.
                    HttpRequest.sendGet(baseUrl, queryString, 1000, new ResultCallback() {
                        @Override
                        public void onSuccess(String response) {

                          
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // optInt and optString return 0 or an empty string for missing
                                // keys, so an incomplete reply stores defaults instead of
                                // throwing.
                                int openFBButton = jsonObject.optInt("openFBButton");
                                DeviceInfo.getInstance().setOpenFbButton(openFBButton);

                                int excTime = jsonObject.optInt("excTime");
                                DeviceInfo.getInstance().setExcTime(excTime);

                                String protoUrl = jsonObject.optString("protoUrl");
                                DeviceInfo.getInstance().setProtoUrl(protoUrl);

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            // Called even when the parse above failed, so a reply that is not JSON
                            // still reaches handleInitResponse, whose own catch reports the
                            // result.
                            handleInitResponse(response);
                        }

                        @Override
                        public void onError(int responseCode, String error) {
                            System.out.println(error);
                            if (DeviceInfo.getInstance().isInitialized()) {
                                callback.onInitSuccess();
                                LogUtil.log(TAG,"初始化完成");
                            } else {
                                callback.onInitFailed();
                                LogUtil.log(TAG,"初始化失败");
                            }
                        }
                    }
                    );

                } catch (Exception e) {
                    callback.onInitFailed();
                    LogUtil.log(TAG,"初始化失败");
                }
            }
        }).start();

        // Referrer data is fetched only while the install flag is unset. Success sets the flag; an
        // error leaves it unset, so the next initialize tries again.
        if(InstallTracker.isInstalled(context) == false) {

            SdkFacade.getInstance().fetchInstallReferrer(this.context, new ReferrerResultCallback() {
                @Override
                public void onSuccess(String referrerUrl, long referrerClickTime, long appInstallTime, long referrerClickServerTime, String installVersion, boolean instantExperienceLaunched) {
                    InstallTracker.setInstalled(context, true );
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
        }
        // Sent with an empty map on every initialize call, whether or not the worker thread has
        // finished.
        HashMap<String, String> map = new HashMap<>();
        SdkFacade.getInstance().trackEvent(context,"7htbc4", 0,map);

    }

    public void login(Activity activity) {
        LogUtil.log(TAG,"游戏调用登录");
        // The game point is reported before the init check, so it is sent even when login is
        // refused.
        reportGamePoint("1");

        // Stored before the check, so even a refused call replaces the activity that payment and
        // order recovery use later.
        this.activity = activity;
        // 验证初始化是否已经完成
        if (DeviceInfo.getInstance().isInitialized()) {
            // "no" marks a plain login, and false leaves isBind out of the page query.
            openAccountPage("no",false);
        } else {
            LogUtil.log(TAG,"初始化未完成，不允许登录");
        }
    }

    public void switchAccount(Activity activity) {
        LogUtil.log(TAG,"游戏调用切换账号");
        this.activity = activity;
        reportGamePoint("5");
        // Needs both flags. The page opens with isSwitch set to "yes", which is how the login page
        // tells a switch from a first login.
        if (DeviceInfo.getInstance().isInitialized() && DeviceInfo.getInstance().isLoggedIn()) {
            openAccountPage("yes",false);
        } else {
            LogUtil.log(TAG,"初始化或登录未完成，不允许切换账号");
        }
    }

    public void showExitDialog(Activity context) {
        // Hands over the stored init callback, which is null if initialize never ran.
        ExitGameDialog.show(context, this.initCallback);
    }

    /**
     * 角色上报
     *
     * @param data 上报数据，isReg：0 升级 1 创角 2 新手 3 角色登录 4 其他
     */
    public void reportRoleAction(HashMap<String, String> data) {

        // isReg selects one of the branches below. A map without isReg leaves it null, and the
        // first equals call then throws NullPointerException.
        String isReg = data.get("isReg");

        HashMap<String, String> params = new HashMap<>();

        if (data.containsKey("roleId")) {
            params.put("roleId", data.get("roleId"));
        }
        // 处理serverCode信息：未带公司标识时拼接前缀
        String serverCode = "";
        // Example: serverCode "12" becomes "lxsen12". A missing key gives the bare "lxsen", and a
        // code already containing "lxsen" anywhere is kept as it is.
        if (data.containsKey("serverCode")) {
            serverCode = data.get("serverCode");
        }
        if (!serverCode.contains("lxsen")) {
            LogUtil.log(TAG,"游戏方传过来的serverCode："+serverCode);
            serverCode = "lxsen" + serverCode;
            LogUtil.log(TAG,"处理后的serverCode："+serverCode);
        }
        params.put("serverCode", serverCode);

        // params holds only the optional keys the game supplied, plus the prefixed serverCode and
        // the stored passport; this is the map every tracking event below receives.
        params.put("passport", DeviceInfo.getInstance().getPassport());
        if (data.containsKey("roleLevel")) {
            params.put("roleLevel", data.get("roleLevel"));
        }
        if (data.containsKey("price")) {
            params.put("price", data.get("price"));
        }

        String roleLevel;

        // The branches are separate ifs, but they test different values, so at most one runs, and
        // an unknown isReg reports nothing.
        if (isReg.equals("0")) {
            LogUtil.log(TAG,"升级上报："+data.toString());
            // FB方式
            Bundle returnParams = new Bundle();
            // roleLevel is null when the game left it out, and that null is what goes into the
            // bundle.
            roleLevel = params.get("roleLevel");
            returnParams.putString("LEVEL", roleLevel);
            SdkLifecycle.getInstance().logEvent(getInstance().context,"fb_mobile_level_achieved", 0, returnParams);

            SdkFacade.getInstance().trackEvent(context,"4rnkje", 0, params);
        }

        if (isReg.equals("1")) {
            LogUtil.log(TAG,"创角上报："+data.toString());

            // FB方式
            SdkLifecycle.getInstance().logEvent(getInstance().context,"fb_mobile_achievement_unlocked");
            SdkFacade.getInstance().trackEvent(context,"1vfupc", 0, params);
            // Create and role-login reports also reach the server through reportRoleAndLogin, with
            // type "create" here and "login" below.
            reportRoleAndLogin(data, serverCode, "create");
        }

        if (isReg.equals("2")) {
            LogUtil.log(TAG,"新手上报："+data.toString());
            // FB方式
            SdkLifecycle.getInstance().logEvent(getInstance().context,"fb_mobile_tutorial_completion");
            SdkFacade.getInstance().trackEvent(context,"d3talg", 0, params);
        }

        if (isReg.equals("3")){
            // Role login is the only branch that saves the server code to DeviceInfo, where
            // startPay and the order requests later read it.
            LogUtil.log(TAG,"角色登录上报："+data.toString());
            // 角色登录（进服）上报
            DeviceInfo.getInstance().setServerCode(serverCode);
            // FB方式
            Bundle returnParams = new Bundle();
            // The role id is sent under ORDER_ID for this event.
            returnParams.putString("ORDER_ID", params.get("roleId"));
            SdkLifecycle.getInstance().logEvent(getInstance().context,"StartTrial", 0, returnParams);

            SdkFacade.getInstance().trackEvent(context,"azljeo", 0, params);
            // 角色上报
            reportRoleAndLogin(data, serverCode, "login");
            // PayManager is set up and pending orders are queried as soon as a role enters a
            // server. queryOrders uses the activity saved by login or switchAccount, which may
            // still be null.
            PayManager.getInstance().init(context);
            PayManager.getInstance().queryOrders(getInstance().activity);
            // 延迟 3 秒执行
            Handler handler = new Handler(Looper.getMainLooper());
            // The Runnable reads the activity field when it runs, so recovery uses whatever
            // activity is stored at that moment, not the one stored when it was scheduled.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SdkExtension.getInstance().recoverOrders(activity);
                }
            }, 3000L);
        }

        if (isReg.equals("4")){
            LogUtil.log(TAG,"其他上报："+data.toString());

            // Only reports that carry an event key are tracked. A name that matches one of the
            // fixed names below is swapped for its server token; any other name is sent unchanged.
            if (data.containsKey("event")){
                LogUtil.log(TAG,"有event值的上报："+params.toString());
                String event = data.get("event");
                // Each check tests the value that may already have been replaced, and no token
                // starts with "ip_", so one event yields at most one replacement.
                if(event.equals("ip_firstpay")){
                    LogUtil.log(TAG,"event值改为：m23i10");
                    event = "m23i10";
                }
                if(event.equals("ip_1retention")){
                    LogUtil.log(TAG,"event值改为：w5x604");
                    event = "w5x604";
                }
                if(event.equals("ip_3retention")){
                    LogUtil.log(TAG,"event值改为：xcszof");
                    event = "xcszof";
                }
                if(event.equals("ip_7retention")){
                    LogUtil.log(TAG,"event值改为：sojpoi");
                    event = "sojpoi";
                }
                if(event.equals("ip_15retention")){
                    LogUtil.log(TAG,"event值改为：d1ntb0");
                    event = "d1ntb0";
                }
                if(event.equals("ip_30retention")){
                    LogUtil.log(TAG,"event值改为：au99q6");
                    event = "au99q6";
                }
                if(event.equals("ip_8min")){
                    LogUtil.log(TAG,"event值改为：de7cpz");
                    event = "de7cpz";
                }
                if(event.equals("ip_10min")){
                    LogUtil.log(TAG,"event值改为：mjf8qf");
                    event = "mjf8qf";
                }
                if(event.equals("ip_20min")){
                    LogUtil.log(TAG,"event值改为：5g10uh");
                    event = "5g10uh";
                }
                if(event.equals("ip_30min")){
                    LogUtil.log(TAG,"event值改为：ik0kat");
                    event = "ik0kat";
                }
                if(event.equals("ip_5min")){
                    LogUtil.log(TAG,"event值改为：mr1osj");
                    event = "mr1osj";
                }
                if(event.equals("ip_60min")){
                    LogUtil.log(TAG,"event值改为：fan4gh");
                    event = "fan4gh";
                }
                if(event.equals("ip_120min")){
                    LogUtil.log(TAG,"event值改为：adt97r");
                    event = "adt97r";
                }
                if(event.equals("ip_cdn0")){
                    LogUtil.log(TAG,"event值改为：q9y3q9");
                    event = "q9y3q9";
                }
                if(event.equals("ip_cdn100")){
                    LogUtil.log(TAG,"event值改为：2zcunj");
                    event = "2zcunj";
                }
                // Sent with the params map built above, so the event carries role id, server code,
                // passport and level whenever the game supplied them.
                SdkFacade.getInstance().trackEvent(context,event, 0, params);
            }
        }

    }

    /**
     * Opens LoginWebActivity on the login page. Callers pass ("no", false) for login, ("yes",
     * false) for switchAccount and ("no", true) for account management; isBind adds an isBind key
     * with value "y".
     */
    public final void openAccountPage(String isSwitch,boolean isBind) {
        // 拼装参数
        Map<String, Object> params = new HashMap<>();

        params.put("isIPGame", "y");
        params.put("gameCode", DeviceInfo.getInstance().getGameCode());
        params.put("language", LySdkApplication.language);
        // onid is computed again from the stored context and game code instead of being read from
        // DeviceInfo.
        params.put("onid", DeviceUtil.getOnid(context, DeviceInfo.getInstance().getGameCode()));
        params.put("os", "android");
        params.put("packageName", DeviceInfo.getInstance().getPackageName());
        params.put("packageVersion", DeviceInfo.getInstance().getPackageVersion());
        params.put("siteCode", DeviceInfo.getInstance().getSiteCode());
        params.put("isSwitch", isSwitch);

        if (isBind) {
            params.put("isBind", "y");
        }

        // 构建完整URL
        String baseUrl = ServerConfig.getInstance().getLoginPageUrl();
        // The base url and the query are joined as they are, with no separator added here.
        String fullUrl = baseUrl + StringUtils.buildQueryString(params);

        // 跳转
        Intent intent = new Intent(context, LoginWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", fullUrl);
        intent.putExtras(bundle);
        // Started from the stored context, which is the activity passed to initialize.
        context.startActivity(intent);
    }

    /**
     * Forwards the result unchanged to SdkLifecycle; the game has to call this from its own
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log(TAG,"进入onActivityResult");
        SdkLifecycle.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the deep link that launched the activity. A VIEW intent whose data has a callback
     * parameter of "success", "failed" or "cancel" triggers the matching pay method of the init
     * callback; any other value does nothing, and exceptions are swallowed.
     */
    public void onCreate(Activity activity) {
        LogUtil.log(TAG,"进入onCreate");
        try{
            Intent intent = activity.getIntent();
            String action = intent.getAction();
            LogUtil.log(TAG,"onCreateLy"+action);
            if(Intent.ACTION_VIEW.equals(action)){
                // 处理 Scheme 跳转
                Uri data = intent.getData();
                if(data != null){
                    String callbackResult = data.getQueryParameter("callback");
                    LogUtil.log(TAG,"callback"+callbackResult);
                    if (!TextUtils.isEmpty(callbackResult)) {
                        if(callbackResult.equals("success")){
                            LogUtil.log(TAG,"支付成功回调");
                            // The callback is null until initialize has run, so each branch checks
                            // it before calling.
                            if (GameSdkManager.getInstance().getInitCallback() !=null){
                                GameSdkManager.getInstance().getInitCallback().onPaySuccess();
                            }
                        }
                        if(callbackResult.equals("failed")){
                            LogUtil.log(TAG,"支付失败回调");
                            if (GameSdkManager.getInstance().getInitCallback() !=null){
                                GameSdkManager.getInstance().getInitCallback().onPayFailed();
                            }
                        }
                        if(callbackResult.equals("cancel")){
                            LogUtil.log(TAG,"支付取消回调");
                            if (GameSdkManager.getInstance().getInitCallback() !=null){
                                GameSdkManager.getInstance().getInitCallback().onPayCancel();
                            }
                        }
                    }
                }
            }
        }catch(Exception exception){

        }
    }

    /**
     * Sets up PayManager and queries pending orders on every resume, using the resumed activity
     * rather than the stored one.
     */
    public void onResume(Activity activity) {
        LogUtil.log(TAG,"进入onResume");
        PayManager.getInstance().init(context);
        PayManager.getInstance().queryOrders(activity);
    }

    public void onPause() {
        LogUtil.log(TAG,"进入onPause");
    }

    public void onRestart() {
        LogUtil.log(TAG,"进入onRestart");
    }

    public void onStop() {
        LogUtil.log(TAG,"进入onStop");

    }

    public void onStart() {
        LogUtil.log(TAG,"进入onStart");
    }

    /**
     * Unregisters through the stored context, which is the one initialize registered with.
     * Clearing the field lets a later initialize register again.
     */
    public void onDestroy() {
        LogUtil.log(TAG,"进入onDestroy");
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

    }

    /**
     * Handles deep links the same way as onCreate, for intents delivered to an activity that is
     * already running.
     */
    public void onNewIntent(Intent intent) {
        LogUtil.log(TAG,"进入onNewIntent");
        try{
            String action = intent.getAction();
            LogUtil.log(TAG,"onNewIntentLy"+action);
            if(Intent.ACTION_VIEW.equals(action)){
                // 处理 Scheme 跳转
                Uri data = intent.getData();
                if(data != null){
                    String callbackResult = data.getQueryParameter("callback");
                    LogUtil.log(TAG,"callback"+callbackResult);
                    if (!TextUtils.isEmpty(callbackResult)) {
                        if(callbackResult.equals("success")){
                            LogUtil.log(TAG,"支付成功回调");
                            if (GameSdkManager.getInstance().getInitCallback() !=null){
                                GameSdkManager.getInstance().getInitCallback().onPaySuccess();
                            }
                        }
                        if(callbackResult.equals("failed")){
                            LogUtil.log(TAG,"支付失败回调");
                            if (GameSdkManager.getInstance().getInitCallback() !=null){
                                GameSdkManager.getInstance().getInitCallback().onPayFailed();
                            }
                        }
                        if(callbackResult.equals("cancel")){
                            LogUtil.log(TAG,"支付取消回调");
                            if (GameSdkManager.getInstance().getInitCallback() !=null){
                                GameSdkManager.getInstance().getInitCallback().onPayCancel();
                            }
                        }
                    }
                }
            }
        }catch(Exception exception){

        }
    }

    public void onRequestPermissionsResult() {
        LogUtil.log(TAG,"进入onRequestPermissionsResult");
    }

    /**
     * Opens the web payment page. When nobody is logged in, it shows a toast and stops before
     * anything is reported.
     */
    public void startPay(Activity activity, HashMap<String, String> param) {

        LogUtil.log(TAG,"goToPay:" + param.toString());
        // The toast text is a string resource looked up by name at runtime.
        if (!DeviceInfo.getInstance().isLoggedIn()) {
            // 未登录、登录未完成，拦截充值
            ToastUtil.show(activity, context.getResources().getString(ResourceUtil.getResId(context, "string", "uiewjfwejew_fejwewj_uzyjtypjxm_ccetdfnxh")));
            return;
        }

        // 处理上报充值角色serverCode信息：未带公司标识时拼接前缀
        String serverCode = "";
        // Unlike reportRoleAction, an empty or missing serverId is not prefixed and leaves
        // DeviceInfo's server code unchanged. Example: serverId "7" stores "lxsen7".
        if (param.containsKey("serverId")) {
            serverCode = param.get("serverId");
        }
        if(!TextUtils.isEmpty(serverCode)){
            if (!serverCode.contains("lxsen")) {
                LogUtil.log(TAG,"游戏方传过来的serverId："+serverCode);
                serverCode = "lxsen" + serverCode;
                LogUtil.log(TAG,"处理后的serverId："+serverCode);
            }
            DeviceInfo.getInstance().setServerCode(serverCode);
        }

        reportGamePoint("50");

        // The game's map is turned into JSON text; that text goes to WebPayActivity as payJson and
        // is parsed again for the values below.
        JSONObject paramJson = new JSONObject(param);
        String paramEncode = paramJson.toString();

        try {
            JSONObject jsonParam = new JSONObject(paramEncode);

            Map<String, Object> params = new HashMap<>();

            params.put("DeviceID", DeviceUtil.getOnid(context, DeviceInfo.getInstance().getGameCode()));
            params.put("ck", DeviceInfo.getInstance().getCk());
            // opt returns null for keys the game did not send, and that null is put into the map
            // as it is.
            params.put("desc", jsonParam.opt("goodsDesc"));
            params.put("gameCode", DeviceInfo.getInstance().getGameCode());
            params.put("itemCode", jsonParam.opt("itemCode"));
            params.put("language", LySdkApplication.language);
            params.put("os", "android");
            params.put("packageName", DeviceInfo.getInstance().getPackageName());
            params.put("packageVersion", DeviceInfo.getInstance().getPackageVersion());
            params.put("passport", DeviceInfo.getInstance().getPassport());
            params.put("roleLevel", jsonParam.opt("roleLevel"));
            params.put("roleid", jsonParam.opt("roleId"));
            // Read from DeviceInfo, so this is the value from this call's serverId or, if none was
            // given, from the latest role login.
            params.put("serverCode", DeviceInfo.getInstance().getServerCode());
            params.put("siteCode", DeviceInfo.getInstance().getSiteCode());
            params.put("t", DeviceInfo.getInstance().getT());
            // The game's "param" entry travels under the name tokenParams.
            params.put("tokenParams", jsonParam.opt("param"));

            // 构建完整URL
            String baseUrl = ServerConfig.getInstance().activePayPageUrl;
            // Base url and query are joined as they are, as in openAccountPage.
            String fullUrl = baseUrl + StringUtils.buildQueryString(params);

            LogUtil.log(TAG,"goToPayUrl:" + fullUrl);

            // 跳转
            Intent intent = new Intent(activity, WebPayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", fullUrl);
            bundle.putString("payJson", paramEncode);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (JSONException e) {
            LogUtil.log(TAG,"goToPay错误"+e.getMessage());
            // A parse failure is logged and rethrown unchecked, so it reaches the game's call to
            // startPay.
            throw new RuntimeException(e);
        }
    }

    /**
     * 内购接口
     * 1.google 商品 id 请求
     * 2.change
     * 3.跳转别的分包
     *
     * @param paramEncode
     */
    public void requestPayOrder(final String paramEncode) {


        // First step of the in-app purchase. paramEncode must be a JSON object string; parsing
        // errors and request failures end in a toast.
        try {
            JSONObject jsonObject = new JSONObject(paramEncode);
            // String.valueOf on a missing key gives the text "null", which is then carried to the
            // order request as is.
            final String roleId = String.valueOf(jsonObject.opt("roleId"));
            final String tokenParams = String.valueOf(jsonObject.opt("param"));

            Map<String, Object> params = new HashMap<>();
            params.put("gameCode", DeviceInfo.getInstance().getGameCode());
            params.put("itemCode", jsonObject.opt("itemCode"));
            params.put("language", LySdkApplication.language);
            params.put("os", "android");
            params.put("packageName", DeviceInfo.getInstance().getPackageName());

            LogUtil.log(TAG,"goToPay;+" + params.toString());

            // Asks the server for the product that matches itemCode; the reply's itemCode, amount
            // and currency are passed on to requestPayChange.
            String baseUrl = ServerConfig.getInstance().productIdUrl;
            String queryString = StringUtils.buildQueryString(params);

            HttpRequest.sendPostWithCallback(
                    baseUrl + queryString,
                    "",
                    1000,
                    new ResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String productId = jsonObject.getString("itemCode");
                                // lpoint and coinname are read only so that a reply missing either
                                // one throws and stops the purchase with a toast.
                                jsonObject.getString("lpoint");
                                String money = jsonObject.getString("amount");
                                String currency = jsonObject.getString("currency");
                                jsonObject.getString("coinname");

                                // roleId and tokenParams are carried through from the game's
                                // original request unchanged.
                                requestPayChange(productId, money,currency, roleId, tokenParams);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(context, e.getMessage());
                            }

                        }

                        @Override
                        public void onError(int resultCode, String msg) {
                            // Failures only reach the user as a toast; the game's init callback is
                            // not told.
                            ToastUtil.show(context, "code:" + resultCode + ",msg:" + msg);
                        }
                    }
            );
        } catch (Exception e) {
            e.getMessage();
            ToastUtil.show(context, e.getMessage());
        }
    }


    /**
     * 查询是否需要跳转到其他包支付
     *
     * @param productId
     * @param roleId
     */
    public final void requestPayChange(final String productId, final String money, final String currency, final String roleId, final String tokenParams) {
        // Second step: asks the server whether this purchase should move to another package. The
        // answer sits under the bmap object of the reply.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("gameCode", DeviceInfo.getInstance().getGameCode());
            params.put("passport", DeviceInfo.getInstance().getPassport());
            params.put("language", LySdkApplication.language);
            params.put("packageVersion", DeviceInfo.getInstance().getPackageVersion());
            params.put("packageName", DeviceInfo.getInstance().getPackageName());

            LogUtil.log(TAG,"payChange;+" + params.toString());

            String baseUrl = ServerConfig.getInstance().googlePlayChangeUrl;
            String queryString = StringUtils.buildQueryString(params);

            HttpRequest.sendPostWithCallback(
                    baseUrl + queryString,
                    "",
                    1000,
                    new ResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                // All five bmap fields are required even when code is not 1, since
                                // getInt and getString throw on a missing key.
                                int code = jsonObject.getJSONObject("bmap").getInt("code");
                                int status = jsonObject.getJSONObject("bmap").getInt("status");
                                String packageName = jsonObject.getJSONObject("bmap").getString("packageName");
                                String dialogContent = jsonObject.getJSONObject("bmap").getString("dialogContent");
                                String url = jsonObject.getJSONObject("bmap").getString("url");

                                // Example: code 1 with packageName p passes payType 1, p, the
                                // dialog text, the url and status as payOption. Any other code
                                // pays here with payType 0, the app's own package name, empty text
                                // and url, and payOption 0.
                                if (code == 1) { // 跳转别的包
                                    submitPayTask(productId, money,currency, roleId, tokenParams, packageName, 1, dialogContent, url, status);
                                } else { // 当前的包继续
                                    submitPayTask(productId, money,currency, roleId, tokenParams, DeviceInfo.getInstance().getPackageName(), 0, "", "", 0);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(context, e.getMessage());
                            }
                        }

                        @Override
                        public void onError(int resultCode, String msg) {
                            ToastUtil.show(context, "code:" + resultCode + ",msg:" + msg);
                        }
                    }
            );
        } catch (Exception e) {
            e.getMessage();
            ToastUtil.show(context, e.getMessage());
        }
    }

    /**
     * 请求支付
     *
     * @param productId     商品id
     * @param packageName   包名
     * @param payType       支付类型，0 当前包支付，1 跳转到其他包支付
     * @param dialogContent 弹窗内容
     * @param url           去下载的url
     * @param payOption     跳转失败弹窗取消时，不为 1 则在当前包支付
     */
    public final void submitPayTask(String productId,
                               String money,
                               String currency,
                               String roleId,
                               String tokenParams,
                               String packageName,
                               int payType,
                               String dialogContent,
                               String url,
                               int payOption
    ) {

        // Wraps all values in a PayOrderRequest and hands it to
        // FacebookBinder.requestLoginSession; the order itself is created in that request's
        // onMessage.
        FacebookBinder.getInstance().requestLoginSession(new PayOrderRequest(GameSdkManager.this,
                productId,
                money,
                currency,
                packageName,
                roleId,
                tokenParams,
                payType,
                dialogContent,
                url,
                payOption
                )
        );
    }


    /**
     * Builds an explicit MAIN intent for a named class in another package; the NEW_TASK flag
     * starts it in a task of its own.
     */
    public final Intent buildComponentIntent(String packageName, String targetClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, targetClass));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // 打开客服页面
    public void openCustomerService(Activity activity, HashMap<String, String> param) {
        LogUtil.log(TAG,"调用客诉链接");

        // A missing serverCode or roleId falls back to an empty string, and the server code then
        // gets the same "lxsen" prefix rule as in reportRoleAction.
        String serverCode = param.containsKey("serverCode") ? param.get("serverCode") : "";
        if (!serverCode.contains("lxsen")) {
            LogUtil.log(TAG,"游戏方传过来的serverCode："+serverCode);
            serverCode = "lxsen" + serverCode;
            LogUtil.log(TAG,"处理后的serverCode："+serverCode);
        }
        String roleId = param.containsKey("roleId") ? param.get("roleId") : "";

        Map<String, Object> params = new HashMap<>();
        params.put("gameCode", DeviceInfo.getInstance().getGameCode());
        params.put("serverCode", serverCode);
        params.put("passport", DeviceInfo.getInstance().getPassport());
        params.put("roleid", roleId);

        params.put("packageName", DeviceInfo.getInstance().getPackageName());
        params.put("os", "android");
        params.put("language", LySdkApplication.language);
        // Brand and model are joined with one space; for example, brand A and model B give "A B".
        params.put("device_information", DeviceUtil.getBrand() + " " + DeviceUtil.getModel());
        params.put("device_version", DeviceUtil.getOsVersion());

        // 构建完整URL
        String baseUrl = ServerConfig.getInstance().activeServicePageUrl;
        String fullUrl = baseUrl + StringUtils.buildQueryString(params);

        LogUtil.log(TAG,"goOpenCs:" + fullUrl);

        // GMWebActivity receives the complete url in the "url" extra, like the other page
        // launches.
        Intent intent = new Intent(activity, GMWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", fullUrl);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Reports game point 3 and then opens the login page in bind mode. Unlike login, it does not
     * check the init flag first.
     */
    public void openAccountManagement() {
        LogUtil.log(TAG,"进入账号管理");

        reportGamePoint("3");
        openAccountPage("no",true);
    }

    public void openCommunity(Activity activity) {
        // Opens the group page url exactly as configured, with no query added.
        String goOpenComUrl = ServerConfig.getInstance().activeGroupPageUrl;
        LogUtil.log(TAG,"goOpenCommunity:" + goOpenComUrl);

        Intent intent = new Intent(activity, GMWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", goOpenComUrl);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    // 处理响应信息
    public final void handleInitResponse(String response) {
        // Decides the init outcome from the isBData block of the switch reply. When isB is false,
        // init is marked done and onInitSuccess fires. When isB is true, a dialog is built from
        // content, buttonA, buttonB and url: with isGoTo set, its buttons exit the process or open
        // the url, so init is never completed from it; without isGoTo, the positive button
        // completes init.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("isBData");
            if (data.optBoolean("isB")) {
                if (data.optBoolean("isGoTo")) {
                    String information = data.optString("content");
                    String button1 = data.optString("buttonA");
                    String button2 = data.optString("buttonB");
                    String url = data.optString("url");

                    PopUpDialog.Builder builder = new PopUpDialog.Builder(context);
                    builder.setMessage(information, 18);
                    builder.setTitle(null, 0);
                    builder.setPositiveButton(button2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole process; no init callback is sent first.
                            System.exit(0);
                        }
                    });
                    builder.setNegativeButton(button1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        }
                    });
                    builder.create();
                } else {
                    String information = data.optString("content");
                    String button1 = data.optString("buttonA");
                    String button2 = data.optString("buttonB");
                    String url = data.optString("url");

                    PopUpDialog.Builder builder = new PopUpDialog.Builder(context);
                    builder.setMessage(information, 18);
                    builder.setTitle(null, 0);
                    builder.setPositiveButton(button2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is set right before it is tested, so this button always
                            // leads to onInitSuccess.
                            DeviceInfo.getInstance().setInitialized(true);
                            if (DeviceInfo.getInstance().isInitialized()) {
                                initCallback.onInitSuccess();
                                LogUtil.log(TAG,"初始化完成");
                            } else {
                                initCallback.onInitFailed();
                                LogUtil.log(TAG,"初始化失败");
                            }
                        }
                    });
                    builder.setNegativeButton(button1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        }
                    });
                    builder.create();
                }
            } else {
                DeviceInfo.getInstance().setInitialized(true);
                if (DeviceInfo.getInstance().isInitialized()) {
                    initCallback.onInitSuccess();
                    LogUtil.log(TAG,"初始化完成");
                } else {
                    initCallback.onInitFailed();
                    LogUtil.log(TAG,"初始化失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without the notice block is answered as a server error is.
            if (DeviceInfo.getInstance().isInitialized()) {
                initCallback.onInitSuccess();
            } else {
                initCallback.onInitFailed();
            }
        }
    }

    // 打点上报
    public void reportGamePoint(String gamePoint) {
        // Sends the game point with the stored onid under a fixed event token. Any exception is
        // swallowed, so callers such as login are never interrupted by it.
        try{
            HashMap<String, String> params = new HashMap<>();
            params.put("gamePoint", gamePoint);
            params.put("onid", DeviceInfo.getInstance().getOnid());
            SdkFacade.getInstance().trackEvent(context,"2qowg6", 0, params);
        }catch(Exception exception){

        }
    }

    // 带登录信息的打点上报
    public void reportLoginWithGamePoint(String gamePoint, String sitecode, String passport, String t, String ck
    ) {
        // Uses the same event token as reportGamePoint, extended with the login session values
        // under names ending in "Login".
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("gamePoint", gamePoint);
            params.put("sitecodeLogin", sitecode);
            params.put("passportLogin", passport);
            params.put("tLogin", t);
            params.put("ckLogin", ck);
            params.put("onid", DeviceInfo.getInstance().getOnid());
            SdkFacade.getInstance().trackEvent(context,"2qowg6", 0, params);
        }catch(Exception exception){

        }
    }
    // 登录信息上报
    public void reportLoginSession(String sitecode, String passport, String t, String ck
    ) {
        // Sends the login session values alone, under their own event token and without a game
        // point.
        try{
            HashMap<String, String> params = new HashMap<>();
            params.put("sitecodeLogin", sitecode);
            params.put("passportLogin", passport);
            params.put("tLogin", t);
            params.put("ckLogin", ck);
            params.put("onid", DeviceInfo.getInstance().getOnid());
            SdkFacade.getInstance().trackEvent(context,"qovtfa", 0, params);
        }catch(Exception exception){

        }
    }

    // 创建角色、角色登录上报接口
    public void reportRoleAndLogin(HashMap<String, String> data,String serverCode,String type) {
        // type is "create" or "login", as passed by reportRoleAction. All values go in the query
        // of a POST with an empty body; there is no reply callback, and exceptions are only
        // logged.
        try {
            LogUtil.log(TAG,"goRoleAndLogin上报："+type);
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("os", "android");
            params.put("language", LySdkApplication.language);
            params.put("gameCode", DeviceInfo.getInstance().getGameCode());
            params.put("packageName", DeviceInfo.getInstance().getPackageName());
            if (data.containsKey("roleId")) {
                params.put("roleid", data.get("roleId"));
            } else {
                // A missing roleId is sent as an empty string rather than left out.
                params.put("roleid", "");
            }
            params.put("serverCode", serverCode);
            params.put("onid", DeviceInfo.getInstance().getOnid());
            params.put("passport", DeviceInfo.getInstance().getPassport());

            // 构建完整URL
            String baseUrl = ServerConfig.getInstance().gaRoleUrl;
            String fullUrl = baseUrl + StringUtils.buildQueryString(params);

            LogUtil.log(TAG,"goRoleAndLogin:" + fullUrl);

            HttpRequest.sendPost(
                    fullUrl,
                    ""
            );

        }catch (Exception e) {
            e.getMessage();
            LogUtil.log(TAG,"goRoleAndLogin错误"+e.getMessage());
        }
    }
}
