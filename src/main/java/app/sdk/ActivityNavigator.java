/*
 * Lets PopUpDialog.create obtain its alert view; that create passes a null root, and the ids it
 * looks up must exist in the view ResourceHelper returns.
 */
package app.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brisalix.ewfijewjh.ResourceHelper;

/**
 * Singleton that returns ResourceHelper's results unchanged: the layout id of each screen and the
 * alert view.
 */
public class ActivityNavigator {
    public static ActivityNavigator instance;
    /**
     * Zero-length array used only as a monitor for the first creation of the singleton.
     */
    public final static byte[] lock = new byte[0]; // 特殊的instance加锁对象

    /**
     * 获取单例
     */
    public static ActivityNavigator getInstance() {
        // Checked again inside the lock so that two threads racing past the first check create
        // only one instance.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new ActivityNavigator();
                }
            }
        }
        return instance;
    }

    public int getAgreementLayoutId(Context context){

        return ResourceHelper.getInstance().agreementLayoutId(context);
    }
    public int getGmWebLayoutId(Context context){

        return ResourceHelper.getInstance().gmWebLayoutId(context);
    }

    public int getLoginLayoutId(Context context){

        return ResourceHelper.getInstance().loginLayoutId(context);
    }

    public View createAlertView(Context context, ViewGroup root){
        return ResourceHelper.getInstance().popupAlertDialog(context,root);
    }
}
