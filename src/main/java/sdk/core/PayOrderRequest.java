/*
 * Carries one purchase from GameSdkManager.submitPayTask through order creation. The constructor
 * only stores the values. onMessage posts them, together with the given session id and the
 * account, site, game, server and package data from DeviceInfo, to the order-creation address, and
 * hands the reply to a PayCallbackHandler built on this object. onResult shows a failure code and
 * message as a toast.
 */
package sdk.core;

import common.DeviceUtil;
import app.common.LogUtil;
import common.ToastUtil;
import app.device.DeviceInfo;

import app.config.ServerConfig;
import net.jalvovia.HttpRequest;
import app.callback2.ResultCallback;
import app.util.StringUtils;

import com.lorbevel.hwsdk.LySdkApplication;

import java.util.HashMap;
import java.util.Map;

public class PayOrderRequest extends ResultCallback {
    public final GameSdkManager manager;
    public final String itemCode;
    public final String money;
    public final String currency;
    /**
     * Package that takes the payment. It equals the app's own package name when payType is 0, and
     * it is sent to the server as packageNameA.
     */
    public final String targetPackage;
    public final String roleId;
    public final String tokenParams;
    /**
     * 0 pays in this app and 1 launches targetPackage; requestPayChange derives it from the
     * server's code field.
     */
    public final int payType;
    public final String dialogMessage;
    public final String url;
    /**
     * Read only by DismissClickListener, when the user cancels the dialog shown after a failed
     * launch.
     */
    public final int payOption;

    public PayOrderRequest(GameSdkManager manager, String itemCode, String money, String currency,
                           String targetPackage, String roleId, String tokenParams,
                           int payType, String dialogMessage, String url, int payOption) {
        this.manager = manager;
        this.itemCode = itemCode;
        this.money = money;
        this.currency = currency;
        this.targetPackage = targetPackage;
        this.roleId = roleId;
        this.tokenParams = tokenParams;
        this.payType = payType;
        this.dialogMessage = dialogMessage;
        this.url = url;
        this.payOption = payOption;
    }

    @Override
    public void onMessage(String sessionID) {


        try {
            Map<String, Object> params = new HashMap<>();
            params.put("SessionID_LP", sessionID);
            params.put("passport", DeviceInfo.getInstance().getPassport());
            params.put("itemCode", itemCode);
            params.put("money", money);
            params.put("currency", currency);
            params.put("siteCode", DeviceInfo.getInstance().getSiteCode());
            params.put("gameCode", DeviceInfo.getInstance().getGameCode());
            params.put("serverCode", DeviceInfo.getInstance().getServerCode());
            params.put("packageName", DeviceInfo.getInstance().getPackageName());
            params.put("packageNameA", targetPackage);
            params.put("payTag", "payGpointAndLpoint");
            params.put("payGameLpoint", 0);
            params.put("roleid", roleId);
            params.put("language", LySdkApplication.language);
            params.put("os", "android");
            params.put("tokenParams", tokenParams);
            params.put("DeviceID", DeviceUtil.getOnid(manager.context, DeviceInfo.getInstance().getGameCode()));
            LogUtil.log("LGameSdk","goToPay;+" + params.toString());
            String baseUrl = ServerConfig.getInstance().initPayUrl;
            String queryString = StringUtils.buildQueryString(params);


            // Posted with an empty body; every value travels in the query string, and the reply
            // goes to a new PayCallbackHandler that holds this request.
            HttpRequest.sendPostWithCallback(
                    baseUrl + queryString,
                    "",
                    9,
                    new PayCallbackHandler(this)
            );
        } catch (Exception e) {
            e.getMessage();
            ToastUtil.show(manager.context, e.getMessage());
        }

    }

    @Override
    public void onResult(int resultCode, String msg) {
        ToastUtil.show(manager.context, "code:" + resultCode + ",msg:" + msg);
    }
}
