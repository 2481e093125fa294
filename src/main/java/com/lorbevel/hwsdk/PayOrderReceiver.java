/*
 * Turns a payment-result broadcast into a GooglePayInfo record and tells the game how the payment
 * ended. Each order field comes from an intent extra, and the status, audit and player fields fall
 * back to defaults or to DeviceInfo when the extra is absent. The state extra picks which method
 * on the game's init callback runs. Only a successful state also hands the record to
 * PayManager.reportOrder with the SDK's context.
 */
package com.lorbevel.hwsdk;

import app.device.DeviceInfo;

import app.common.LogUtil;

import billing.order.GooglePayInfo;

import sdk.core.GameSdkManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pay.PayManager;

public class PayOrderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("LGameSdk", "收到广播了");
        //接收到广播，做自己的事情
        Log.v("nn", "BroadOrderAReceiver接收到广播");
        // Extras without a default here come back null when the sender leaves them out.
        String googleOrderId = intent.getStringExtra("orderID");
        String originalJson = intent.getStringExtra("OriginalJson");
        String purchaseToken = intent.getStringExtra("PurchaseToken");
        String signature = intent.getStringExtra("Signature");
        String cpOrderId = intent.getStringExtra("cpOrderId");
        // A broadcast with no state extra counts as state 0, the success case.
        int state=0;
        if(intent.hasExtra("state"))
            state = intent.getIntExtra("state",0);

        GooglePayInfo googlePayInfo = new GooglePayInfo();
        //谷歌订单号
        googlePayInfo.setGoogleOrderId(googleOrderId);
        //支付概要信息
        googlePayInfo.setOriginalJson(originalJson);
        googlePayInfo.setPurchaseToken(purchaseToken);
        //验签信息
        googlePayInfo.setSignature(signature);
        //开发者自己的订单
        googlePayInfo.setOrderID(cpOrderId);
        //记录支付金额
        if(intent.hasExtra("price"))
            googlePayInfo.setPrice(intent.getStringExtra("price"));
        else
            googlePayInfo.setPrice("0");
        //记录谷歌商品ID
        if(intent.hasExtra("productId"))
            googlePayInfo.setProductId(intent.getStringExtra("productId"));
        else
            googlePayInfo.setProductId("");
        // A missing roleId becomes "", and a missing verify, reported or consume each become "no".
        if(intent.hasExtra("roleId"))
            googlePayInfo.setRoleId(intent.getStringExtra("roleId"));
        else
            googlePayInfo.setRoleId("");
        if(intent.hasExtra("verify"))
            googlePayInfo.setVerify(intent.getStringExtra("verify"));
        else
            googlePayInfo.setVerify("no");
        if(intent.hasExtra("reported"))
            googlePayInfo.setReported(intent.getStringExtra("reported"));
        else
            googlePayInfo.setReported("no");
        if(intent.hasExtra("consume"))
            googlePayInfo.setConsume(intent.getStringExtra("consume"));
        else
            googlePayInfo.setConsume("no");
        // Stamped with the receive time in milliseconds since the epoch, not a time from the
        // sender.
        googlePayInfo.setLogTime(String.valueOf(System.currentTimeMillis()));
        // Missing player fields come from the current DeviceInfo, so they reflect whoever is
        // logged in when the broadcast arrives.
        if(intent.hasExtra("serverCode"))
            googlePayInfo.setServerCode(intent.getStringExtra("serverCode"));
        else
            googlePayInfo.setServerCode(DeviceInfo.getInstance().getServerCode());
        if(intent.hasExtra("passport"))
            googlePayInfo.setPassport(intent.getStringExtra("passport"));
        else
            googlePayInfo.setPassport(DeviceInfo.getInstance().getPassport());
        if(intent.hasExtra("siteCode"))
            googlePayInfo.setSiteCode(intent.getStringExtra("siteCode"));
        else
            googlePayInfo.setSiteCode(DeviceInfo.getInstance().getSiteCode());
        if(intent.hasExtra("gameCode"))
            googlePayInfo.setGameCode(intent.getStringExtra("gameCode"));
        else
            googlePayInfo.setGameCode(DeviceInfo.getInstance().getGameCode());
        Log.v("LGameSdk",GameSdkManager.getInstance().context.getPackageName());
        Log.v("LGameSdk",googlePayInfo.toString());
        // States 0, 1 and 2 map to onPaySuccess, onPayFailed and onPayCancel, and any other value
        // calls none of them. Example: state 1 with no price extra gives price "0" and
        // onPayFailed, and nothing is reported.
        if (GameSdkManager.getInstance().getInitCallback() != null) {
            if(state == 0){
                LogUtil.log("LGameSdk","小钱包上报成功");
                GameSdkManager.getInstance().getInitCallback().onPaySuccess();
            }
            if(state == 1) {
                LogUtil.log("LGameSdk","小钱包上报失败");
                GameSdkManager.getInstance().getInitCallback().onPayFailed();
            }
            if(state == 2) {
                LogUtil.log("LGameSdk","小钱包上报取消");
                GameSdkManager.getInstance().getInitCallback().onPayCancel();
            }

        }
        // Reporting does not depend on the game's callback, so a successful order is reported even
        // when no callback is set.
        if(state == 0) {
            PayManager.getInstance().reportOrder(GameSdkManager.getInstance().context, googlePayInfo);
        }
    }
}
