/*
 * Process-wide store, reached through getInstance, for the values gathered about the device, the
 * game and the current login. The login page writes passport, t and ck and sets loggedIn, and
 * UserManager.logout clears them again. The pay receiver falls back to serverCode, passport,
 * siteCode and gameCode here when a broadcast leaves them out. All of these are public fields with
 * setters and no locking, so readers see whatever was written last.
 */
package app.device;

import android.content.Context;

import com.eltevan.ppqlzob.BuildConfig;

/**
 * What init, login and the role report learn about this device, the game and the player.
 */
public class DeviceInfo {
    public static DeviceInfo instance;

    /**
     * Created on first call, behind the same double-checked lock as the SDK's other singletons.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public Context context;
    public int screenWidth;
    public int screenHeight;
    /**
     * Text fields start as empty strings rather than null, so a getter called before anything was
     * set returns "".
     */
    public String deviceId = "";
    public String androidId = "";
    public String deviceModel = "";
    public String osVersion = "";
    public String packageName = "";
    public String gameCode = "";
    public String siteCode = "";
    public String onid = "";
    public String serverCode = "";
    /**
     * Set by the login page's bridge and reset to "" on logout.
     */
    public String passport = "";
    public String ck = "";
    public String t = "";
    public int openFbButton;
    public long excTime;
    public String protoUrl = "";
    /**
     * Both flags start false. loggedIn becomes true only when the login page's bridge receives a
     * login message, and false again on logout.
     */
    public boolean initialized;
    public boolean loggedIn;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getOnid() {
        return onid;
    }

    public void setOnid(String onid) {
        this.onid = onid;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    /**
     * The login's check code.
     */
    public String getCk() {
        return ck;
    }

    public void setCk(String ck) {
        this.ck = ck;
    }

    /**
     * The login's time.
     */
    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setOpenFbButton(int openFbButton) {
        this.openFbButton = openFbButton;
    }

    public void setExcTime(long excTime) {
        this.excTime = excTime;
    }

    public void setProtoUrl(String protoUrl) {
        this.protoUrl = protoUrl;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Version name and code come from the generated BuildConfig, so they are fixed when the app is
     * built and are not read from the package manager.
     */
    public String getPackageVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }
}
