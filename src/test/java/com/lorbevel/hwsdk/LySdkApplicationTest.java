/*
 * Robolectric tests that set the device locale through qualifiers and check the language code the
 * application derives from it at start. Traditional Chinese gives TW, and plain and simplified
 * Chinese give ZH. Korean gives KR. British English and French, a locale outside the list, both
 * fall back to English.
 */
package com.lorbevel.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.billing.BillingManager;
import app.config.ServerConfig;
import app.core.SdkCore;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pay.PurchaseCallback;

/**
 * Android creates LySdkApplication from the manifest; the language follows the device's locale.
 */
@RunWith(RobolectricTestRunner.class)
public class LySdkApplicationTest {

    @Test
    @Config(qualifiers = "b+zh+Hant")
    public void traditionalChineseIsTw() {
        // Also checks what application start set up: the switch-SDK address, a created App Events
        // logger, and a PurchaseCallback listener on BillingManager.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LySdkApplication);
        assertEquals("TW", LySdkApplication.language);
        assertEquals("https://api.game-sdk.example/iuyfer/switchSDK/index_all?", ServerConfig.getInstance().switchSdkUrl);
        assertNotNull(SdkCore.getInstance().logger);
        assertTrue(BillingManager.getInstance().listener instanceof PurchaseCallback);
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseIsZh() {
        assertEquals("ZH", LySdkApplication.language);
    }

    @Test
    @Config(qualifiers = "b+zh+Hans")
    public void simplifiedChineseIsZh() {
        assertEquals("ZH", LySdkApplication.language);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanIsKr() {
        assertEquals("KR", LySdkApplication.language);
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void britishEnglishIsEnglish() {
        assertEquals("English", LySdkApplication.language);
    }

    /**
     * French is not among the mapped languages, so it takes the English default.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void unlistedLocaleIsEnglish() {
        assertEquals("English", LySdkApplication.language);
    }
}
