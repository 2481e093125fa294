package com.lorbevel.hwsdk;

import app.config.ServerConfig;

import app.sdk.SdkExtension;
import app.sdk.SdkFacade;
import app.sdk.SdkLifecycle;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import pay.PayManager;

public class LySdkApplication extends Application {
    public static String language;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("LGameSdk", "SDK版本号1.0.7");
        String tempLanguage = "English";
        language = tempLanguage;
        // 语言判断
        String currenLanguage = getcurlanguage(this);
        Log.v("LGameSdk", "语言：" + currenLanguage);
        if (currenLanguage.equals("zh") || currenLanguage.equals("zh-Hans") || currenLanguage.equals("zh-CN") || currenLanguage.equals("zh-SG")) {
            tempLanguage = "ZH";
        } else if (currenLanguage.equals("zh-Hant") || currenLanguage.equals("zh-TW") || currenLanguage.equals("zh-HK") || currenLanguage.equals("zh-MO")) {
            tempLanguage = "TW";
        } else if (currenLanguage.equals("en-US")
                || currenLanguage.equals("en-AU")
                || currenLanguage.equals("en-CA")
                || currenLanguage.equals("en-GB")
                || currenLanguage.equals("en-IN")
        ) {
            tempLanguage = "English";
        } else if (currenLanguage.equals("ko-KR") || currenLanguage.equals("ko-KP")) {
            tempLanguage = "KR";
        }
        language = tempLanguage;
        ServerConfig.getInstance().initUrls();
        initSdks();
        SdkLifecycle.getInstance().initSdk(this);
        PayManager.getInstance().init(this);
        SdkFacade.getInstance().init(this);
    }
    public final void initSdks() {
        // 预先创建单例
        SdkExtension sdkExtension = SdkExtension.getInstance();
        SdkFacade sdkFacade = SdkFacade.getInstance();
    }
    public String getcurlanguage(Context mContext) {
        String locale = "" ;
        Locale locale1 = getResources().getConfiguration().getLocales().get(0);

        if (locale1 != null) {
            if (!TextUtils.isEmpty(locale1.getScript())) {
                locale = locale1.getLanguage() + "-" + locale1.getScript();
            } else if (!TextUtils.isEmpty(locale1.getCountry())) {
                locale = locale1.getLanguage() + "-" + locale1.getCountry();
            } else {
                locale = locale1.getLanguage();
            }
        } else {
            locale = "";
        }
        return locale;
    }

}
