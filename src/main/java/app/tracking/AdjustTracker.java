/*
 * Wraps the Adjust SDK and the Play install-referrer API in one shared instance. init configures
 * and starts Adjust in the production environment; trackEvent forwards to reportEvent, which
 * builds an AdjustEvent from a token, an optional USD revenue, selected keys copied from the
 * caller's map and package and account values read from DeviceInfo. fetchInstallReferrer connects
 * asynchronously and reports either the referrer details or an error code through the callback,
 * which must be a ReferrerResultCallback because every path casts it to that type.
 */
package app.tracking;

import app.common.LogUtil;

import app.callback.InstallCallback;

import app.device.DeviceInfo;

import sdk.core.ReferrerResultCallback;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.HashMap;

/**
 * Adjust 初始化及事件上报相关操作
 */
public class AdjustTracker {
    public static AdjustTracker instance;

    /**
     * Same double-checked lazy creation as the other shared instances: the inner null check keeps
     * racing threads from creating two objects.
     */
    public static AdjustTracker getInstance() {
        if (instance == null) {
            synchronized (AdjustTracker.class) {
                if (instance == null) {
                    instance = new AdjustTracker();
                }
            }
        }
        return instance;
    }

    //在application进行初始化
    public void init(Application application) {
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        // Production environment, so events are recorded as live data; log level WARN hides
        // Adjust's debug and info output.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        config.setLogLevel(LogLevel.WARN);
        Adjust.initSdk(config);
        Adjust.getAdid(adid -> {});
    }


    /**
     * eventName is passed through unchanged as the Adjust event token.
     */
    public void trackEvent(String eventName,double eventValue,HashMap<String, String> map) {

        reportEvent(eventName,eventValue,map);

    }


    public void fetchInstallReferrer(Context context, final InstallCallback callback) {
        // A new client is built on each call; the listener runs later, so results reach the
        // callback after this method has returned.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any other response code reaches the callback as an error with that code.
                switch (responseCode) {
                    // On OK every detail is read first, then passed to onSuccess in this order:
                    // referrer URL, click time, install begin time, server click time, install
                    // version, instant flag.
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // 连接建立成功，使用 InstallReferrerClient 对象检索引入详情
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                            long referrerClickTimestampServerSeconds=response.getReferrerClickTimestampServerSeconds();
                            String installVersion=response.getInstallVersion();

                            Log.d("LGameSdk","推荐url-->"+referrerUrl);
                            Log.d("LGameSdk","推荐点击事件发生时的时间戳(单位是秒)-->"+referrerClickTime);
                            Log.d("LGameSdk","app安装时间时间戳(单位是秒)-->"+appInstallTime);

                            Log.d("LGameSdk","服务器端时间戳(单位是秒)-->"+referrerClickTimestampServerSeconds);
                            Log.d("LGameSdk","首次安装应用时的应用版本-->"+installVersion);

                            Log.d("LGameSdk","免安装体验是否过去7天内发布的-->"+instantExperienceLaunched);

                            ((ReferrerResultCallback)callback).onSuccess(referrerUrl, referrerClickTime, appInstallTime,referrerClickTimestampServerSeconds,installVersion,instantExperienceLaunched);


                        } catch (RemoteException e) {
                            // A RemoteException while reading details is reported as code 99 with
                            // the exception message, and the connection is still closed below.
                            e.printStackTrace();
                            ((ReferrerResultCallback)callback).onError(99,e.getMessage());
                        }
                        break;
                    // These two cases pass the library's own response constant as the code, with a
                    // message naming the case.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API 在当前设备的 Play 商店应用中不可用
                        ((ReferrerResultCallback)callback).onError(InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED,"onInstall Referrer服务"+"FEATURE_NOT_SUPPORTED");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // 连接无法建立
                        ((ReferrerResultCallback)callback).onError(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE,"onInstall Referrer服务"+"SERVICE_UNAVAILABLE");
                        break;
                    default:
                        ((ReferrerResultCallback)callback).onError(responseCode,"onInstall Referrer服务"+responseCode);
                        break;
                }
                // The connection is closed once the callback has its answer, whatever it is.
                referrerClient.endConnection();
            }

            // A disconnect is reported as code 98; like 99, it is a code chosen here rather than a
            // library response code.
            @Override
            public void onInstallReferrerServiceDisconnected() {
                // play 商店应用已断开连接
                Log.d("LGameSdk","onInstall Referrer服务"+"已断开连接");
                ((ReferrerResultCallback)callback).onError(98,"onInstall Referrer服务"+"已断开连接");

            }
        });
    }

    /**
     * map must be non-null: containsKey is called on it outside any try.
     */
    public void reportEvent(String adjustEventToken, double eventValue, HashMap<String, String> map) {
        AdjustEvent adjustEvent=new AdjustEvent(adjustEventToken);
        // Revenue and order id are set only for a non-zero value; e.g. 0.99 sends 0.99 USD with
        // the map's orderId as order id, while 0 sends neither.
        if(eventValue!=0){//eventValue不为0时才发送revenue
            adjustEvent.setRevenue(eventValue, "USD");
            // Failures while setting the order id are swallowed so the event is still sent.
            try{
                if(map.containsKey("orderId")){
                    adjustEvent.setOrderId(map.get("orderId"));
                }
            }catch (Exception e){

            }

        }

        // Only the keys listed below are forwarded, and each only if present; other map entries
        // are dropped. orderId is added here even when no revenue was set.
        if(map.containsKey("orderId")){
            adjustEvent.addCallbackParameter("orderId",map.get("orderId"));
        }
        if(map.containsKey("orderNo")){
            adjustEvent.addCallbackParameter("orderNo",map.get("orderNo"));
        }
        if(map.containsKey("roleid")){
            adjustEvent.addCallbackParameter("roleid",map.get("roleid"));
        }
        if(map.containsKey("serverCode")){
            adjustEvent.addCallbackParameter("serverCode",map.get("serverCode"));
        }
        if(map.containsKey("roleLevel")){
            adjustEvent.addCallbackParameter("roleLevel",map.get("roleLevel"));
        }
        // "roleid" and "roleId" are separate keys, and each is forwarded under its own name.
        if(map.containsKey("roleId")){
            adjustEvent.addCallbackParameter("roleId",map.get("roleId"));
        }
        if(map.containsKey("price")){
            adjustEvent.addCallbackParameter("price",map.get("price"));
        }
        if(map.containsKey("payPassport")){
            adjustEvent.addCallbackParameter("payPassport",map.get("payPassport"));
        }
        if(map.containsKey("passport_register")){
            adjustEvent.addCallbackParameter("passport_register",map.get("passport_register"));
        }
        if(map.containsKey("onid")){
            adjustEvent.addCallbackParameter("onid",map.get("onid"));
        }

        if(map.containsKey("gamePoint")){
            adjustEvent.addCallbackParameter("gamePoint",map.get("gamePoint"));
        }


        if(map.containsKey("sitecodeLogin")){
            adjustEvent.addCallbackParameter("sitecodeLogin",map.get("sitecodeLogin"));
        }
        if(map.containsKey("passportLogin")){
            adjustEvent.addCallbackParameter("passportLogin",map.get("passportLogin"));
        }
        if(map.containsKey("tLogin")){
            adjustEvent.addCallbackParameter("tLogin",map.get("tLogin"));
        }
        if(map.containsKey("ckLogin")){
            adjustEvent.addCallbackParameter("ckLogin",map.get("ckLogin"));
        }

        // These values come from DeviceInfo and are added to every event, whatever the map holds.
        adjustEvent.addCallbackParameter("packageVersion",String.valueOf(DeviceInfo.getInstance().getVersionCode()));

        adjustEvent.addCallbackParameter("packageName",DeviceInfo.getInstance().getPackageName());
        adjustEvent.addCallbackParameter("siteCode",DeviceInfo.getInstance().getSiteCode());
        adjustEvent.addCallbackParameter("getGameCode",DeviceInfo.getInstance().getGameCode());
        adjustEvent.addCallbackParameter("passport",DeviceInfo.getInstance().getPassport());

        LogUtil.debug("LGameSdk","adjust上报参数map1："+map.toString());

        // Sends the event built above, with its revenue and callback parameters.
        Adjust.trackEvent(adjustEvent);
        Log.d("ADJUST_TAG", adjustEventToken);
    }
}
