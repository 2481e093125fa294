/*
 * Sends reportedData maps built by report and checks what each isReg value logs: Facebook events
 * in AppEventsLogger.LOGGED, Adjust tokens under ADJUST_TAG and the adjust line under LGameSdk.
 * Values "0" to "2" log the level, achievement and tutorial events, and "1" also sends a create
 * role request. "3" is the role login, which stores the server code, sends login/userGaRole and
 * queries owned purchases, and "4" maps named events.
 */
package com.lorbevel.lxskr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.device.DeviceInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * reportedData: each kind of role report logs its Facebook and Adjust events.
 */
public class RoleReportTest extends SdkTest {

    /**
     * Builds a report from isReg and key-value pairs, e.g. report("3", "roleId", "r1") gives
     * {isReg=3, roleId=r1}. Pairs must come in twos, or the missing value is read past the end of
     * the array.
     */
    public static HashMap<String, String> report(String isReg, String... pairs) {
        HashMap<String, String> data = new HashMap<>();
        data.put("isReg", isReg);
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    @Test
    public void roleLoginReportsTheRoleAndQueriesOrders() {
        login();
        Purchase owned = new Purchase("GPA.1", "gem100", "token1", "LP1");
        BillingClient.owned.add(owned);

        LyGamePlatform.getInstance().reportedData(report("3", "roleId", "r1", "serverCode", "7"));

        // The server code "7" is stored with the lxsen prefix, as "lxsen7".
        assertEquals("lxsen7", DeviceInfo.getInstance().getServerCode());
        // The role login is logged as Facebook's StartTrial, with the role id as ORDER_ID.
        assertTrue(AppEventsLogger.LOGGED.contains("StartTrial 0.0 Bundle[{ORDER_ID=r1}]"));
        assertTrue(logs("ADJUST_TAG").contains("azljeo"));
        Map<String, String> role = awaitRequest("login/userGaRole");
        assertEquals("login", role.get("type"));
        assertEquals("lxsen7", role.get("serverCode"));
        assertEquals("r1", role.get("roleid"));
        assertEquals("player1", role.get("passport"));

        // The order query runs 15 s later: the owned purchase is reported, then consumed.
        idleFor(16);
        Map<String, String> feedback = awaitRequest("iapGc/v2/googlePayFeedBack");
        assertEquals(owned.getOriginalJson(), feedback.get("purchaseData"));
        // The purchase's signature goes with its JSON.
        assertEquals(owned.getSignature(), feedback.get("dataSignature"));
        await("not consumed", BillingClient.owned::isEmpty);
    }

    @Test
    public void serverCodeGetsThePrefixOnce() {
        login();
        // A code that already carries the prefix is not prefixed again.
        LyGamePlatform.getInstance().reportedData(report("0", "serverCode", "lxsen7", "roleLevel", "5"));
        String adjust = lastLog("LGameSdk", "adjust");
        assertTrue(adjust, adjust.contains("serverCode=lxsen7"));
        assertFalse(adjust.contains("lxsenlxsen"));

        // With no serverCode in the report, the adjust line carries the bare prefix "lxsen".
        LyGamePlatform.getInstance().reportedData(report("0", "roleLevel", "6"));
        assertTrue(lastLog("LGameSdk", "adjust").contains("serverCode=lxsen,"));
    }

    @Test
    public void eachReportLogsItsEvents() {
        login();
        LyGamePlatform.getInstance().reportedData(report("0", "serverCode", "7", "roleLevel", "5"));
        LyGamePlatform.getInstance().reportedData(report("1", "serverCode", "7", "roleId", "r2"));
        LyGamePlatform.getInstance().reportedData(report("2", "serverCode", "7"));

        // Level 5 goes into the LEVEL parameter; the other two events carry no parameters.
        assertEquals("[fb_mobile_level_achieved 0.0 Bundle[{LEVEL=5}], fb_mobile_achievement_unlocked 0.0 null, "
                + "fb_mobile_tutorial_completion 0.0 null]", AppEventsLogger.LOGGED.toString());
        String adjust = logs("ADJUST_TAG");
        // The three Adjust tokens appear in the order of the reports.
        assertTrue(adjust, adjust.contains("4rnkje\n1vfupc\nd3talg"));
        Map<String, String> role = awaitRequest("login/userGaRole");
        // isReg "1" sends the role request with type "create".
        assertEquals("create", role.get("type"));
        assertEquals("r2", role.get("roleid"));
    }

    @Test
    public void otherEventsAreMapped() {
        login();
        // ip_firstpay, ip_30min and ip_cdn100 are mapped to Adjust tokens, an unknown name is
        // logged as it is, and a report without an event logs nothing; none of them logs a
        // Facebook event.
        LyGamePlatform.getInstance().reportedData(report("4", "serverCode", "7", "event", "ip_firstpay"));
        LyGamePlatform.getInstance().reportedData(report("4", "serverCode", "7", "event", "ip_30min"));
        LyGamePlatform.getInstance().reportedData(report("4", "serverCode", "7", "event", "ip_cdn100"));
        LyGamePlatform.getInstance().reportedData(report("4", "serverCode", "7", "event", "abc123"));
        LyGamePlatform.getInstance().reportedData(report("4", "serverCode", "7"));

        assertTrue(logs("ADJUST_TAG").endsWith("m23i10\nik0kat\n2zcunj\nabc123\n"));
        assertTrue(AppEventsLogger.LOGGED.isEmpty());
    }
}
