package app.resource;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, e.g. ("string", "app_name").
 */
public class ResourceUtil {
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
