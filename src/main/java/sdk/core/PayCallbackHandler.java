/*
 * Receives the server's reply to the order-creation post made by PayOrderRequest and carries out
 * the payment. It reads the item code and order id and builds the order map. When payType is 0 it
 * pays inside this app through PayManager; otherwise it launches the target package's
 * MainTwoActivity with the order as extras. If that launch throws, it builds a two-button dialog
 * with OpenUrlClickListener and DismissClickListener, both reading back through this handler's
 * request, and parse or network failures end in a toast.
 */
package sdk.core;

import app.resource.ResourceUtil;
import common.ToastUtil;
import app.device.DeviceInfo;

import android.content.Intent;

import net.melsatia.ResultCallback;
import pay.PayManager;
import app.popup.PopUpDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCallbackHandler extends ResultCallback {
    /**
     * Holds every value of the purchase; its manager supplies the activity and context used for
     * payment, launches, dialogs and toasts.
     */
    public final PayOrderRequest request;

    public PayCallbackHandler(PayOrderRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            String productId = jsonObject.getString("itemCode");
            // Both keys are read with getString, so a reply missing either one throws and ends in
            // the toast below instead of a payment.
            final String orderId = jsonObject.getString("OrderId");

            HashMap<String, String> params = new HashMap<>();
            params.put("cpOrderID", orderId);
            params.put("productId", productId);
            params.put("price", request.money);
            params.put("roleid", request.roleId);
            params.put("serverCode", DeviceInfo.getInstance().getServerCode());
            params.put("passport", DeviceInfo.getInstance().getPassport());
            if (request.payType == 0) {
                PayManager.getInstance().pay(request.manager.activity, params);
            } else {
                try {
                    // The class name is built from the package; for example, package a.b gives
                    // a.b.MainTwoActivity. startActivity throws if that package or class cannot be
                    // started, which leads to the fallback dialog.
                    Intent intent = request.manager.buildComponentIntent(request.targetPackage, request.targetPackage + ".MainTwoActivity");
                    intent.putExtra("cpOrderID", orderId);
                    intent.putExtra("productId", productId);

                    intent.putExtra("packageName", DeviceInfo.getInstance().getPackageName());
                    // 游戏角色区服标识
                    intent.putExtra("serverCode", DeviceInfo.getInstance().getServerCode());
                    // 玩家账号
                    intent.putExtra("passport", DeviceInfo.getInstance().getPassport());
                    intent.putExtra("siteCode", DeviceInfo.getInstance().getSiteCode());
                    intent.putExtra("gameCode", DeviceInfo.getInstance().getGameCode());
                    // 充值金额
                    intent.putExtra("price", request.money);
                    // 角色 ID
                    intent.putExtra("roleId", request.roleId);

                    request.manager.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    PopUpDialog.Builder builder = new PopUpDialog.Builder(request.manager.context);
                    builder.setMessage(request.dialogMessage, 18);
                    builder.setTitle(null, 0);
                    builder.setPositiveButton(request.manager.context.getResources().getString(ResourceUtil.getResId(request.manager.context, "string", "uiewjfwejew_fejwewj_qnjpwxwrre_ifrzoojan")), new OpenUrlClickListener(this));
                    // The cancel button receives the same params map, so DismissClickListener can
                    // still pay here with this order id.
                    builder.setNegativeButton(request.manager.context.getResources().getString(
                            ResourceUtil.getResId(
                                    request.manager.context,
                                    "string",
                                    "uiewjfwejew_fejwewj_vcxftewxwf_uykxlomjl"
                            )
                    ), new DismissClickListener(this, params));
                    builder.create();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.show(request.manager.context, e.getMessage());
        }

    }

    @Override
    public void onError(int resultCode, String msg) {
        // An error response is only shown as a toast; the game's init callback is not told.
        ToastUtil.show(request.manager.context, "code:" + resultCode + ",msg:" + msg);
    }
}
