/*
 * Requests a login session ID from the passport server for the current device and player.
 * requestLoginSession collects identity, timestamp, signature and app fields from DeviceInfo, adds
 * LySdkApplication.language, and logs them with the signature removed. It sends them as a query
 * string on a POST. Results come back through the given callback: the session ID through
 * onMessage, or a code and message through onResult.
 */
package facebook;

import app.config.ServerConfig;

import app.device.DeviceInfo;

import app.common.LogUtil;

import app.util.StringUtils;


import com.lorbevel.hwsdk.LySdkApplication;

import net.melsatia.ResultCallback;

import net.jalvovia.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBinder {
    public static String TAG = "LGameSdk";
    public static FacebookBinder instance;
    public FacebookBinder() {
    }

    public static FacebookBinder getInstance() {
        if (instance == null) {
            synchronized (FacebookBinder.class) {
                if (instance == null) {
                    instance = new FacebookBinder();
                }
            }
        }
        return instance;
    }

    /**
     * Every failure ends in onResult: code 0 for exceptions here or during JSON parsing, and the
     * HTTP layer's own code for request errors.
     */
    public void requestLoginSession(app.callback2.ResultCallback callback){
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("passport", DeviceInfo.getInstance().getPassport());
            params.put("sitecode", DeviceInfo.getInstance().getSiteCode());
            //时间戳
            params.put("t", DeviceInfo.getInstance().getT());
            //签名信息
            params.put("ck", DeviceInfo.getInstance().getCk());
            // Null if LySdkApplication.onCreate has not run yet, since that is the only place the
            // field is assigned.
            params.put("language", LySdkApplication.language);
            params.put("os","android");
            params.put("gameCode", DeviceInfo.getInstance().getGameCode());
            params.put("packageName", DeviceInfo.getInstance().getPackageName());
            // 日志中不输出签名
            Map<String, Object> logParams = new HashMap<>(params);
            logParams.remove("ck");
            LogUtil.log("LGameSdk","FbBind;+"+logParams.toString());
            String url = ServerConfig.getInstance().passportLoginUrl + StringUtils.buildQueryString(params);
            // All data travels in the URL, the body is empty, and 1000 is passed as the timeout.
            HttpRequest.sendPostWithCallback(url,"",1000,new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // getString throws JSONException when sessionID is missing, and the catch
                        // below turns that into code 0.
                        String ssid = json.getString("sessionID");
                        callback.onMessage(ssid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onResult(0,e.getMessage());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    callback.onResult(errorCode,errorMessage);
                }
            });
        }catch (Exception e){
            callback.onResult(0,e.getMessage());
        }
    }
}
