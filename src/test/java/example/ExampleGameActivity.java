/*
 * Shows the call order a game keeps with the SDK. The activity lifecycle calls are forwarded to
 * LyGamePlatform, and init starts in onCreate with this activity as the callback. Each later step
 * then starts inside the callback of the step before it. onInitSuccess asks for login.
 * onLoginSuccess hands the session back, reports the role and opens payment for gem100. Pay
 * results and the exit request are only printed.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorbevel.lxskr.LyGamePlatform;
import com.lorbevel.lxskr.model.callback.InitCallBack;

import java.util.HashMap;

/**
 * A game as it uses the SDK: init on start, login once init succeeds, then the role report and a
 * purchase. It prints each callback it receives.
 */
public class ExampleGameActivity extends Activity implements InitCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LyGamePlatform.getInstance().onCreate(this);
        // The activity is passed as the InitCallBack, so every result below arrives on this same
        // object.
        LyGamePlatform.getInstance().init(this, "demo", "site1", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LyGamePlatform.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LyGamePlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told about the destroy before super.onDestroy runs.
        LyGamePlatform.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onInitSuccess() {
        System.out.println("game: onInitSuccess");
        LyGamePlatform.getInstance().goToLogin(this);
    }

    @Override
    public void onInitFailed() {
        System.out.println("game: onInitFailed");
    }

    @Override
    public void onLoginSuccess(String sitecode, String passport, String t, String ck) {
        System.out.println("game: onLoginSuccess " + sitecode + " " + passport);
        // The session from the login callback is handed back first; the role report and the
        // purchase follow within this same callback.
        LyGamePlatform.getInstance().goLoginSuccessCallBack(sitecode, passport, t, ck);
        HashMap<String, String> role = new HashMap<>();
        role.put("isReg", "3");
        role.put("roleId", "hero1");
        role.put("serverCode", "s1");
        LyGamePlatform.getInstance().reportedData(role);
        HashMap<String, String> order = new HashMap<>();
        order.put("itemCode", "gem100");
        order.put("roleId", "hero1");
        // The role map names the server serverCode and the order map names it serverId, both with
        // the value s1.
        order.put("serverId", "s1");
        order.put("goodsDesc", "100 gems");
        LyGamePlatform.getInstance().goToPay(this, order);
    }

    @Override
    public void onPaySuccess() {
        System.out.println("game: onPaySuccess");
    }

    @Override
    public void onPayFailed() {
        System.out.println("game: onPayFailed");
    }

    @Override
    public void onPayCancel() {
        System.out.println("game: onPayCancel");
    }

    @Override
    public void doExitGame() {
        System.out.println("game: doExitGame");
    }
}
