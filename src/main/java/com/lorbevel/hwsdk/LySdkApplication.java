/*
 * Sets the app-wide language tag and starts the SDK singletons when the process starts.
 * getCurrentLanguage builds a tag such as "zh-Hans" or "en-US" from the primary locale, and
 * onCreate maps it to "ZH", "TW", "English" or "KR" before server URLs, SDK lifecycle, payment and
 * facade setup run.
 */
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
    /**
     * Read by other classes such as FacebookBinder; it is null until onCreate runs.
     */
    public static String language;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("LGameSdk", "SDK版本号1.0.7");
        String tempLanguage = "English";
        language = tempLanguage;
        // 语言判断
        String currentLanguage = getCurrentLanguage(this);
        Log.v("LGameSdk", "语言：" + currentLanguage);
        // Matching is exact: "zh-SG" gives ZH and "zh-MO" gives TW, while "en-NZ", "ja-JP" or an
        // empty tag keep the English default.
        if (currentLanguage.equals("zh") || currentLanguage.equals("zh-Hans") || currentLanguage.equals("zh-CN") || currentLanguage.equals("zh-SG")) {
            tempLanguage = "ZH";
        } else if (currentLanguage.equals("zh-Hant") || currentLanguage.equals("zh-TW") || currentLanguage.equals("zh-HK") || currentLanguage.equals("zh-MO")) {
            tempLanguage = "TW";
        } else if (currentLanguage.equals("en-US")
                || currentLanguage.equals("en-AU")
                || currentLanguage.equals("en-CA")
                || currentLanguage.equals("en-GB")
                || currentLanguage.equals("en-IN")
        ) {
            tempLanguage = "English";
        } else if (currentLanguage.equals("ko-KR") || currentLanguage.equals("ko-KP")) {
            tempLanguage = "KR";
        }
        language = tempLanguage;
        ServerConfig.getInstance().initUrls();
        initSdks();
        SdkLifecycle.getInstance().initSdk(this);
        PayManager.getInstance().init(this);
        SdkFacade.getInstance().init(this);
    }
    /**
     * Only calls the getInstance accessors, so both singletons exist before the lifecycle, pay and
     * facade init calls that follow.
     */
    public final void initSdks() {
        // 预先创建单例
        SdkExtension.getInstance();
        SdkFacade.getInstance();
    }
    public String getCurrentLanguage(Context context) {
        String locale = "" ;
        Locale primaryLocale = getResources().getConfiguration().getLocales().get(0);

        if (primaryLocale != null) {
            // Script wins over country, so a zh-Hant-TW locale yields "zh-Hant", not "zh-TW"; both
            // still map to TW.
            if (!TextUtils.isEmpty(primaryLocale.getScript())) {
                locale = primaryLocale.getLanguage() + "-" + primaryLocale.getScript();
            } else if (!TextUtils.isEmpty(primaryLocale.getCountry())) {
                locale = primaryLocale.getLanguage() + "-" + primaryLocale.getCountry();
            } else {
                locale = primaryLocale.getLanguage();
            }
        } else {
            locale = "";
        }
        return locale;
    }

}
