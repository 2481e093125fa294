/*
 * Keeps a set of order records in the "PreferencesLGamePlatform" preferences file as one JSON
 * object string under a single key, where each entry maps an order ID to that order's JSON text.
 * Both addOrderInfo and removeOrderInfo read the whole stored string, change one entry, then write
 * the whole object back through saveOrderInfo. A stored string that is not valid JSON makes either
 * method throw an unchecked exception.
 */
package billing.order;

import app.common.LogUtil;
import app.base.PreferencesBase;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoStore extends PreferencesBase {
    /**
     * The single preferences key under which every method here reads and writes. Changing it
     * points all of them at a different entry.
     */
    public static String orderInfoKey = "order_info_key";

    public static void saveOrderInfo(Context context, String value) {
        LogUtil.d("LGameSdk", "存储订单信息 == " + value);
        PreferencesBase.putString("PreferencesLGamePlatform", context, orderInfoKey, value);
    }

    public static String getOrderInfo(Context context) {
        return PreferencesBase.getString("PreferencesLGamePlatform", context, orderInfoKey, "");
    }

    public static void addOrderInfo(Context context, JSONObject jsonObject) {
        LogUtil.d("LGameSdk", "[billing] setOrderInfo1 == " + getOrderInfo(context));
        try {
            JSONObject object;
            // With nothing stored yet, the first add starts from an empty object instead of trying
            // to parse "".
            if (TextUtils.isEmpty(getOrderInfo(context))) {
                object = new JSONObject();
            } else {
                object = new JSONObject(getOrderInfo(context));
            }
            // isNull is true both when the key is absent and when it maps to JSON null, so both
            // branches end with the entry set to the new text. If stored data is {"A":...} and the
            // incoming orderID is "A", A's value is replaced and no second entry is created. A
            // missing orderID gives "" from optString, so that record is filed under the key "".
            if (object.isNull(jsonObject.optString("orderID"))) {
                // The record is stored as a JSON string, not a nested object, so a reader must
                // parse each value a second time.
                object.put(jsonObject.optString("orderID"), jsonObject.toString());
            } else {
                object.remove(jsonObject.optString("orderID"));
                object.put(jsonObject.optString("orderID"), jsonObject.toString());
            }
            saveOrderInfo(context, object.toString());
            LogUtil.d("LGameSdk", "[billing] setOrderInfo2 == " + getOrderInfo(context));
        } catch (JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }
    }

    public static void removeOrderInfo(Context context, String orderId) {
        LogUtil.d("LGameSdk", "[billing] 删除订单信息前 == " + getOrderInfo(context));
        // Nothing stored means nothing to remove, and returning here also skips writing back an
        // empty object.
        if (TextUtils.isEmpty(getOrderInfo(context))) {
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(getOrderInfo(context));
            // Removing an ID that is not present changes nothing, but the object is still saved
            // again below.
            object.remove(orderId);
            saveOrderInfo(context, object.toString());
            LogUtil.d("LGameSdk", "[billing] 删除订单信息后 == " + getOrderInfo(context));
        } catch (JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }
    }
}
