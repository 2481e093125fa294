/*
 * Template for the SDK's screens: onCreate runs the subclass hooks in a fixed order, and helpers
 * toggle full screen and look up resources by name.
 */
package sdk.base;

import app.resource.ResourceUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * The SDK's screens: each names its layout and fills its views from the intent's extras.
 */
public abstract class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachContext(this);
        // getExtras() is null when the intent carries no extras, so initParams must accept a null
        // bundle.
        initParams(getIntent().getExtras());
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(rootView);
        initView(rootView);
        // Listeners come last so that the views they are set on have already been found in
        // initView.
        initListener();
    }

    public abstract void attachContext(Context context);

    public abstract void initParams(Bundle bundle);

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    public abstract void initListener();

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public int getResourceId(String type, String name) {
        return ResourceUtil.getResId(this, type, name);
    }
}
