package app.user;

import app.device.DeviceInfo;

public class UserManager {
    public static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ends the login held in DeviceInfo; the game must log in again before paying.
     */
    public void logout() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        deviceInfo.setLoggedIn(false);
        deviceInfo.setPassport("");
        deviceInfo.setCk("");
        deviceInfo.setT("");
    }
}
