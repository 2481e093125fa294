package app.billing;

import app.callback.TrackCallback;

import app.common.LogUtil;
import app.resource.ResourceUtil;
import common.ToastUtil;

import app.config.ServerConfig;

import app.device.DeviceInfo;

import app.sdk.SdkFacade;
import app.sdk.SdkLifecycle;

import app.util.StringUtils;

import billing.order.GooglePayInfo;
import billing.order.OrderInfoStore;

import net.melsatia.ResultCallback;

import net.jalvovia.HttpRequest;

import pay.PurchaseCallback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lorbevel.hwsdk.LySdkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
    /**
     * Lazily created by getInstance; the one manager whose billing client, listener and consume
     * timestamps are shared by every callback class in this package.
     */
    public static BillingManager instance = null;
    /**
     * Null until initBillingClient builds it; startPurchase builds it on demand when it is still
     * null, while queryUnconsumedPurchases and launchBillingFlow assume it exists and swallow the
     * exception when it does not.
     */
    public BillingClient billingClient;
    /**
     * Set by initWithListener; every use casts it to PurchaseCallback, and each notification is
     * skipped while it is null.
     */
    public TrackCallback listener;
    /**
     * Keyed by Google order id and written by consumePurchase; ConsumeListener reads it to decide
     * whether a failed consume may still be retried.
     */
    public Map<String, Long> consumeTimes = new HashMap<>();  // 订单首次尝试消耗的时间戳

    /**
     * Static pass-throughs that let ConsumeListener and the report callbacks reach this manager's
     * listener, order store helpers and consume timestamps.
     */
    public static TrackCallback getListener(BillingManager billingManager) {
        return billingManager.listener;
    }

    public static GooglePayInfo loadOrderFor(BillingManager billingManager, Context context, String orderId) {
        return billingManager.loadOrder(context, orderId);
    }

    public static void reportStatusFor(BillingManager billingManager, int code, String message) {
        billingManager.reportStatus(code, message);
    }

    public static void saveOrderFor(BillingManager billingManager, Context context, GooglePayInfo googlePayInfo) {
        billingManager.saveOrder(context, googlePayInfo);
    }

    public static void reportOrdersRangeFor(BillingManager billingManager, Context context, List googlePayInfos, int index, int upper) {
        billingManager.reportOrdersRange(context, googlePayInfos, index, upper);
    }

    public static Map<String, Long> getConsumeTimes(BillingManager billingManager) {
        return billingManager.consumeTimes;
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating a
     * manager.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null)
                    instance = new BillingManager();
            }
        }
        return instance;
    }

    /**
     * Prepares the billing client and starts connecting to the billing service; connection results
     * are only logged and every exception is swallowed, so callers must check billingClient or
     * isReady themselves.
     */
    public final void initBillingClient(Context context) {
        try {
            PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
                // Only an OK result carries purchases; each non-OK code is turned into a status
                // code by the switch below.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            if (purchase == null) continue;
                            // Pending and other non-PURCHASED states are skipped, so only a
                            // completed purchase updates an order, is reported and triggers
                            // onPurchaseDone.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                reportStatus(946, "");
                                GooglePayInfo googlePayInfo = loadOrder(context, accountIdOf(purchase));
                                if (googlePayInfo != null) {
                                    LogUtil.log("LGameSdk", "成功获取订单回传信息,进行修改订单");
                                    googlePayInfo.setGoogleOrderId(purchase.getOrderId());
                                    googlePayInfo.setPurchaseToken(purchase.getPurchaseToken());
                                    googlePayInfo.setOriginalJson(purchase.getOriginalJson());
                                    googlePayInfo.setSignature(purchase.getSignature());
                                    // verify and consume are reset to no so reportPurchase posts
                                    // the purchase to the server and its success callback goes on
                                    // to consume it.
                                    googlePayInfo.setVerify("no");
                                    googlePayInfo.setConsume("no");
                                    saveOrder(context,googlePayInfo);
                                    // 32 seeds the RetryingReportCallback countdown: every server
                                    // reply with error code 0 re-posts the report 10 seconds later
                                    // with the count lowered by one, giving up to 32 such
                                    // re-posts.
                                    reportPurchase(context, googlePayInfo, 32, 0, purchase);
                                } else {
                                    // No stored order matches, so a new one is built from the
                                    // purchase and the device's codes; price 0 makes
                                    // reportPurchase mark it reported without sending analytics
                                    // events, and productId and roleId are set to not.
                                    LogUtil.log("LGameSdk", "成功获取订单回传信息,但是没有订单,重新创建一张订单");
                                    GooglePayInfo newOrder = new GooglePayInfo();
                                    newOrder.setGoogleOrderId(purchase.getOrderId());
                                    newOrder.setPurchaseToken(purchase.getPurchaseToken());
                                    newOrder.setOriginalJson(purchase.getOriginalJson());
                                    newOrder.setSignature(purchase.getSignature());
                                    newOrder.setOrderID(accountIdOf(purchase));
                                    newOrder.setServerCode(DeviceInfo.getInstance().getServerCode());
                                    newOrder.setPassport(DeviceInfo.getInstance().getPassport());
                                    newOrder.setSiteCode(DeviceInfo.getInstance().getSiteCode());
                                    newOrder.setGameCode(DeviceInfo.getInstance().getGameCode());
                                    newOrder.setPrice("0");
                                    newOrder.setProductId("not");
                                    newOrder.setRoleId("not");
                                    newOrder.setVerify("no");
                                    newOrder.setConsume("no");
                                    newOrder.setReported("no");
                                    // The log time starts the three-day window after which
                                    // repairPendingOrders deletes the record.
                                    newOrder.setLogTime(String.valueOf(System.currentTimeMillis()));
                                    saveOrder(context,newOrder);
                                    reportPurchase(context, newOrder, 30, 0, purchase);
                                }
                                // Fires once for each PURCHASED purchase in the list, right after
                                // its server report has been started, not after it has finished.
                                if (listener != null) {
                                    ((PurchaseCallback) listener).onPurchaseDone();
                                }
                            }
                        }
                    } else {
                        // An OK result with a null or empty purchase list reports 947 and tells
                        // the listener nothing else.
                        reportStatus(947, "");
                    }
                } else {
                    // Codes not listed, such as FEATURE_NOT_SUPPORTED, fall through without any
                    // status report.
                    switch (billingResult.getResponseCode()) {
                        // The item is still owned because an earlier purchase was never consumed,
                        // so owned purchases are fetched and reported again, which leads to their
                        // consumption.
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                            reportStatus(948, "");
//                            查询当前是否有可以消耗的订单
                            queryUnconsumedPurchases(context);
                            break;
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                            reportStatus(958, "");
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            reportStatus(951, "");
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                            reportStatus(950, "");
                            break;
                        // Only a user cancel is passed to the listener directly; every other
                        // failure reaches it only through onStatus.
                        case BillingClient.BillingResponseCode.USER_CANCELED:
                            reportStatus(952, "");
                            if (listener != null) {
                                ((PurchaseCallback) listener).onPurchaseCancelled();
                            }
                            break;
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            reportStatus(954, "");
                            break;
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            reportStatus(956, "");
                            break;
                        case BillingClient.BillingResponseCode.ERROR:
                            reportStatus(957, "");
                            break;
                        case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                            reportStatus(955, "");
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            reportStatus(953, "");
                            break;
                    }
                }
            };
            // The listener is attached only when the client is first built, so later calls keep
            // the listener created on the first call and only reconnect.
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(context)
                        .setListener(purchasesUpdatedListener)
                        .enablePendingPurchases()
                        .build();
            }
            // A connection is started on every call; a failed setup or a disconnect is only logged
            // and nothing here reconnects.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.log("LGameSdk", "[billing] init Connection OK");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.log("LGameSdk", "[billing] init Disconnected");
                }
            });
        } catch (Exception e) {

        }
    }

    //    记录一张订单
    public void setPayInfo(Context context, GooglePayInfo googlePayInfo) {
        saveOrder(context, googlePayInfo);
    }

    /**
     * Stores the callback before building the client so the very first billing results can already
     * reach the listener.
     */
    public void initWithListener(Context context, TrackCallback cb) {
        this.listener = cb;
        initBillingClient(context);
    }

    /**
     * Consumes a PURCHASED purchase by its token, and ConsumeListener handles the answer, possibly
     * calling back here through ConsumeRetryTask; a null client or another state leaves only the
     * timestamp recorded, and exceptions are swallowed.
     */
    public void consumePurchase(Context context, Purchase purchase) {
        try {
            LogUtil.log("LGameSdk", "进入消耗");
            // Only the first attempt is stored, so repeated retries do not move the start of the
            // 90 second window ConsumeListener checks.
            if (!consumeTimes.containsKey(purchase.getOrderId())) {
                consumeTimes.put(purchase.getOrderId(), System.currentTimeMillis());
            }
            if (billingClient != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                LogUtil.log("LGameSdk", "[billing]消耗商品：" + "商品id：" + purchase.getSkus() + "商品OrderId：" + purchase.getOrderId() + "token:" + purchase.getPurchaseToken());
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                ConsumeListener listener = new ConsumeListener(this, purchase, context);
                // Status 949 carries the purchase JSON and is sent before the asynchronous consume
                // starts.
                reportStatus(949, purchase.getOriginalJson());
                LogUtil.log("LGameSdk", "[billing]进行消耗：");
                billingClient.consumeAsync(params, listener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads cpOrderID, productId, price and roleid from params, saves a pending order record, then
     * queries the product once the client is connected; all exceptions are swallowed.
     */
    public void startPurchase(Activity activity, HashMap<String, String> params) {
        try {
            LogUtil.log("ssss", "调用了1");
            // initBillingClient returns before its connection finishes, so isReady below can still
            // be false, in which case a second connection is started.
            if (billingClient == null) {
                LogUtil.log("LGameSdk", "[billing] billingClient == null");
                initBillingClient(activity);
            }
            String cpOrderID = params.get("cpOrderID");
            String productId = params.get("productId");
            String price = params.get("price");
            String roleid = params.get("roleid");
            LogUtil.log("ssss", "调用了2");
            try {
                JSONObject orderMap = new JSONObject();
                orderMap.put("orderID", cpOrderID);
                orderMap.put("serverCode", DeviceInfo.getInstance().getServerCode());
                orderMap.put("passport", DeviceInfo.getInstance().getPassport());
                orderMap.put("googleOrderId", "");
                orderMap.put("purchaseToken", "");
                orderMap.put("originalJson", "");
                orderMap.put("signature", "");
                orderMap.put("siteCode", DeviceInfo.getInstance().getSiteCode());
                orderMap.put("gameCode", DeviceInfo.getInstance().getGameCode());
                // The key is spelled logTiem here, in saveOrder and in both readers; a different
                // spelling in one place would give loadOrder and repairPendingOrders an empty log
                // time.
                orderMap.put("logTiem", String.valueOf(System.currentTimeMillis()));
                orderMap.put("consume", "no");
                orderMap.put("reported", "no");
                orderMap.put("verify", "no");
                // A missing params key gives null, and JSONObject.put with null leaves the key
                // out, so later optString reads return an empty string; an empty price then fails
                // Double.valueOf in the report methods.
                orderMap.put("price", price);
                orderMap.put("productId", productId);
                orderMap.put("roleId", roleid);
                // Saved before any billing call, so a record exists even if the flow never
                // launches; repairPendingOrders deletes such an order once it is three days old.
                OrderInfoStore.addOrderInfo(activity, orderMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (billingClient != null) {
                LogUtil.log("ssss", "调用了3");
                if (billingClient.isReady()) {
                    queryProductDetails(activity, cpOrderID, productId);
                } else {
                    // A failed setup ends the attempt silently: no status is reported and the
                    // listener is not told.
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                queryProductDetails(activity, cpOrderID, productId);
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            } else {
                LogUtil.log("ssss", "调用了4");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Queries details for the single in-app product and launches the flow for it; status 942 is
     * sent before the query, 943 on an OK result and 944 on failure.
     */
    public void queryProductDetails(Activity activity, String cpOrderID, String productId) {
        try {
            LogUtil.log("ssss", "进来了");
            reportStatus(942, "");
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.SkuType.INAPP)
                    .build();
            productList.add(product);
            QueryProductDetailsParams params =
                    QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    // An OK result with an empty list still reports 943 but launches nothing and
                    // sends no failure callback.
                    if (list != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.log("ssss", "进来了943");
                        LogUtil.log("ssss", "" + list.size());
                        reportStatus(943, "");
                        for (ProductDetails productDetails : list) {
                            // Only details whose id equals the requested productId start a flow.
                            if (productId.equals(productDetails.getProductId())) {
                                LogUtil.log("ssss", "发起支付");
                                launchBillingFlow(activity, cpOrderID, productDetails);
                            }
                        }
                    } else {
                        LogUtil.log("ssss", "进来了944");
                        // A failed query notifies the listener with an empty Bundle and shows a
                        // toast whose text is a string resource looked up by name.
                        reportStatus(944, "");
                        if (listener != null) {
                            ((PurchaseCallback) listener).onDetailsFailed(new Bundle());
                        }
                        ToastUtil.show(activity, activity.getResources().getString(ResourceUtil.getResId(activity, "string", "uiewjfwejew_fejwewj_bknrlkchoy_aesnswllq")));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public void launchBillingFlow(Activity activity, String cpOrderID, ProductDetails productDetails) {
        try {
            reportStatus(945, "");
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            // Subscriptions need an offer token and take the first offer's; in-app products are
            // passed without one.
            if (BillingClient.SkuType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                String token = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(token).build());
            } else {
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
            }
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(cpOrderID).build());
        } catch (Exception e) {

        }
    }

    /**
     * Asks the client for owned in-app purchases and reports each PURCHASED one again, so
     * purchases left unconsumed by an earlier failure or an ITEM_ALREADY_OWNED result get another
     * server report; consumption is not started here but follows from that report's callback.
     */
    public void queryUnconsumedPurchases(Context context) {
        try {
            PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        LogUtil.log("LGameSdk", "[billing]" + list.toString());
                        // Process the result
                        for (Purchase purchase : list) {
                            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                LogUtil.log("LGameSdk", "[billing]调用消耗1");
                                GooglePayInfo googlePayInfo = loadOrder(context, accountIdOf(purchase));
                                // An existing order keeps its consume flag, but verify is reset to
                                // no so reportPurchase always posts it to the server again.
                                if (googlePayInfo != null) {
                                    googlePayInfo.setGoogleOrderId(purchase.getOrderId());
                                    googlePayInfo.setPurchaseToken(purchase.getPurchaseToken());
                                    googlePayInfo.setOriginalJson(purchase.getOriginalJson());
                                    googlePayInfo.setSignature(purchase.getSignature());
                                    googlePayInfo.setVerify("no");
                                    saveOrder(context, googlePayInfo);
                                    // 31 is the countdown for error-code-0 re-posts in
                                    // RetryingReportCallback.
                                    reportPurchase(context, googlePayInfo, 31, 0, purchase);
                                } else {
                                    LogUtil.log("LGameSdk", "成功获取订单回传信息,但是没有订单,重新创建一张订单3");
                                    // Built as in the purchase listener: price 0 keeps
                                    // reportPurchase from sending analytics events while still
                                    // marking the order reported.
                                    GooglePayInfo newOrder = new GooglePayInfo();
                                    newOrder.setGoogleOrderId(purchase.getOrderId());
                                    newOrder.setPurchaseToken(purchase.getPurchaseToken());
                                    newOrder.setOriginalJson(purchase.getOriginalJson());
                                    newOrder.setSignature(purchase.getSignature());
                                    newOrder.setOrderID(accountIdOf(purchase));
                                    newOrder.setServerCode(DeviceInfo.getInstance().getServerCode());
                                    newOrder.setPassport(DeviceInfo.getInstance().getPassport());
                                    newOrder.setSiteCode(DeviceInfo.getInstance().getSiteCode());
                                    newOrder.setGameCode(DeviceInfo.getInstance().getGameCode());
                                    newOrder.setPrice("0");
                                    newOrder.setProductId("not");
                                    newOrder.setRoleId("not");
                                    newOrder.setVerify("no");
                                    newOrder.setConsume("no");
                                    newOrder.setReported("no");
                                    newOrder.setLogTime(String.valueOf(System.currentTimeMillis()));
                                    saveOrder(context,newOrder);
                                    reportPurchase(context, newOrder, 30, 0, purchase);
                                }
                            }
                        }
                    }
                }
            };
            // A null client throws here and the exception is swallowed, so nothing is queried.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), purchasesResponseListener);
        } catch (Exception e) {

        }
    }

    /**
     * Runs queryUnconsumedPurchases on the main thread after 15000 ms; the posted runnable holds
     * the activity until then, and the exception catch covers only the posting.
     */
    public void scheduleOrderQuery(Activity activity) {
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("LGameSdk", "[billing]尝试查询订单");
                    queryUnconsumedPurchases(activity);
                }
            }, 15000);
        } catch (Exception e) {

        }
    }

    /**
     * Wraps repairPendingOrders so the unchecked exception it rethrows on a parse or store failure
     * is swallowed.
     */
    public void recoverOrders(Activity activity) {
        try {
            repairPendingOrders(activity);
        } catch (Exception e) {

        }
    }

    //    寻找当前订单有没有待上报的单子
    public void repairPendingOrders(Context context) {
        // Splits stored orders into those older than three days, deleted at once, and those with a
        // Google order id still unverified, which reportOrdersRange reports one by one after 5
        // seconds; orders whose log time does not parse fall in neither list and stay stored.
        try {
            String storedOrders = OrderInfoStore.getOrderInfo(context);
            LogUtil.log("LGameSdk", "获取待回传信息 == " + storedOrders);
            LogUtil.log("LGameSdk", "获取待回传信息长度 == " + storedOrders.length());
            List<GooglePayInfo> googlePayInfos = new ArrayList<>();
            List<GooglePayInfo> expiredOrders = new ArrayList<>();
            int i = 0;
            // An empty store skips parsing and leaves both lists empty, so only the log line runs
            // after the delay.
            if (!TextUtils.isEmpty(storedOrders)) {
                JSONObject jsonObject = new JSONObject(storedOrders);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String js = iterator.next();
                    // Each stored value is itself a JSON string holding one order.
                    JSONObject orderJson = new JSONObject(jsonObject.optString(js));
                    LogUtil.log("LGameSdk", "[billing] GGrepairOrder : " + js + ", GoogleOrder :" + orderJson.optString("googleOrderId"));
                    GooglePayInfo googlePayInfo = new GooglePayInfo();
                    googlePayInfo.setGoogleOrderId(orderJson.optString("googleOrderId"));
                    googlePayInfo.setPurchaseToken(orderJson.optString("purchaseToken"));
                    googlePayInfo.setOriginalJson(orderJson.optString("originalJson"));
                    googlePayInfo.setSignature(orderJson.optString("signature"));
                    googlePayInfo.setOrderID(orderJson.optString("orderID"));
                    googlePayInfo.setServerCode(orderJson.optString("serverCode"));
                    googlePayInfo.setPassport(orderJson.optString("passport"));
                    googlePayInfo.setSiteCode(orderJson.optString("siteCode"));
                    googlePayInfo.setGameCode(orderJson.optString("gameCode"));
                    googlePayInfo.setConsume(orderJson.optString("consume"));
                    googlePayInfo.setLogTime(orderJson.optString("logTiem"));
                    googlePayInfo.setReported(orderJson.optString("reported"));
                    googlePayInfo.setVerify(orderJson.optString("verify"));
                    googlePayInfo.setPrice(orderJson.optString("price"));
                    googlePayInfo.setProductId(orderJson.optString("productId"));
                    googlePayInfo.setRoleId(orderJson.optString("roleId"));
                    // An empty or non-numeric log time throws inside this try, so the order is
                    // skipped: neither deleted nor queued.
                    try {
                        // 超过三天的订单加入删除列表
                        if (Long.parseLong(googlePayInfo.getLogTime()) + 1000 * 60 * 60 * 24 * 3 < System.currentTimeMillis()) {
                            expiredOrders.add(googlePayInfo);
                        } else {
                            LogUtil.log("LGameSdk", "[billing] TTT : " + js + ", GoogleOrder :" + googlePayInfo.getGoogleOrderId());
                            // Only orders whose Google order id was filled in by a purchase and
                            // whose verify is no are queued; pending orders without a purchase
                            // stay until they expire.
                            if (!TextUtils.isEmpty(googlePayInfo.getGoogleOrderId())) {
                                if (googlePayInfo.getVerify().equals("no")) {
                                    LogUtil.log("LGameSdk", "待请求的谷歌订单:" + googlePayInfo.getGoogleOrderId());
                                    googlePayInfos.add(googlePayInfo);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Counts every stored order and is used only in the log line below.
                    i++;
                }
            }
            LogUtil.log("LGameSdk", "准备执行删除,删除订单长度:" + expiredOrders.size());
            LogUtil.log("LGameSdk", "准备执行请求,请求订单长度:" + googlePayInfos.size());
            LogUtil.log("LGameSdk", "总订单长度:" + i);
            // Expired orders are deleted before any report starts, whether or not they were ever
            // verified or consumed.
            for (int f = 0; f < expiredOrders.size(); f++) {
                OrderInfoStore.removeOrderInfo(context, expiredOrders.get(f).getOrderID());
            }
            // The queue is handed over after 5 seconds on the main thread; the lists were filled
            // before posting, so the runnable sees the final contents.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (googlePayInfos.size() > 0) {
                        reportOrdersRange(context, googlePayInfos, 0, googlePayInfos.size());
                    } else {
                        LogUtil.log("LGameSdk", "没有单子需要查看");
                    }

                }
            }, 5000);
        } catch (Exception e) {
            // Any parse or store failure is rethrown unchecked; recoverOrders catches it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports googlePayInfos[index] and, from the HTTP callback, moves on to index + 1 until index
     * reaches upper, so one server request is in flight at a time; unlike reportPurchase it never
     * consumes, and an order whose verify is not no sends no request, so the chain stops at it.
     */
    public final void reportOrdersRange(Context context, List<GooglePayInfo> googlePayInfos, int index, int upper) {
        try {
            LogUtil.log("LGameSdk", "循环请求查单方法index:" + index + ",upper:" + upper);
            // A call with index 0 and upper 0 does nothing; repairPendingOrders calls this only
            // with a non-empty list.
            if (index >= upper) return;
//            第一步上报FB和adjust
            if (googlePayInfos.get(index).getReported().equals("no")) {
                try {
                    // The stored price string is parsed here; an empty or non-numeric price
                    // throws, the catch below leaves reported as no, and the server step still
                    // runs.
                    Double price = Double.valueOf(googlePayInfos.get(index).getPrice());
                    Bundle message = new Bundle();
                    message.putString("orderId", googlePayInfos.get(index).getOrderID());
                    message.putString("productId", googlePayInfos.get(index).getProductId());
                    message.putString("roleid", googlePayInfos.get(index).getRoleId());
                    message.putString("serverCode", googlePayInfos.get(index).getServerCode());
                    message.putString("payPassport", googlePayInfos.get(index).getPassport());
                    HashMap<String, String> objectMap = new HashMap<>();
                    objectMap.put("orderId", googlePayInfos.get(index).getOrderID());
                    objectMap.put("orderNo", googlePayInfos.get(index).getProductId());
                    objectMap.put("roleid", googlePayInfos.get(index).getRoleId());
                    objectMap.put("serverCode", googlePayInfos.get(index).getServerCode());
                    objectMap.put("payPassport", googlePayInfos.get(index).getPassport());
                    // A price of 0, as on orders built from a purchase without a stored order,
                    // sends no events but still marks the order reported.
                    if (price > 0) {
                        LogUtil.log("LGameSdk", "aDouble价格大于0");
                        SdkFacade.getInstance().trackEvent(context, "EVENT_TOKEN", price, objectMap);
                        SdkLifecycle.getInstance().logEvent(context, "logPurchase", price, message);
                    } else {
                        LogUtil.log("LGameSdk", "aDouble价格为0");
                    }
                    LogUtil.log("LGameSdk", "[billing] message:" + message.toString() + ",purchaseAmount:" + price);
                    // reported is saved as yes before the server step, so a later run skips the
                    // analytics step even if the server report fails.
                    googlePayInfos.get(index).setReported("yes");
                    saveOrder(context, googlePayInfos.get(index));
                    LogUtil.log("LGameSdk", "执行上报FB和adjust完毕");
                } catch (Exception e) {
                    try {
                        LogUtil.log("LGameSdk", "执行上报FB和adjust异常");
                    } catch (Exception ex) {
                        ex.getMessage();
                        return;
                    }
                }
            }
//            第二步上报服务器
            try {
                if (googlePayInfos.get(index).getVerify().equals("no")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("purchaseData", googlePayInfos.get(index).getOriginalJson());
                    params.put("dataSignature", googlePayInfos.get(index).getSignature());
                    params.put("passport", googlePayInfos.get(index).getPassport());
                    params.put("siteCode", googlePayInfos.get(index).getSiteCode());
                    params.put("gameCode", googlePayInfos.get(index).getGameCode());
                    params.put("serverCode", googlePayInfos.get(index).getServerCode());
                    params.put("language", LySdkApplication.language);
                    params.put("os", "android");
                    LogUtil.log("LGameSdk", "informShipments;+" + params.toString());
                    // Purchase data and signature travel in the query string built by StringUtils,
                    // with an empty POST body.
                    String url = ServerConfig.getInstance().payFeedbackUrl + StringUtils.buildQueryString(params);
                    HttpRequest.sendPostWithCallback(url, "", 1, new ResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Saving with verify yes drops the record when consume is also yes.
                            googlePayInfos.get(index).setVerify("yes");
                            saveOrder(context, googlePayInfos.get(index));
                            int newIndex = index + 1;
                            reportOrdersRange(context, googlePayInfos, newIndex, upper);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Error code 0 is not logged, but every error still advances to the
                            // next order without retrying this one.
                            if (code != 0) {
                                LogUtil.log("LGameSdk", "回传后台失败code：" + code + ",msg:" + msg);
                            }
                            int newIndex = index + 1;
                            reportOrdersRange(context, googlePayInfos, newIndex, upper);
                        }
                    });
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    //    存储当前订单信息
    public final void saveOrder(Context context, GooglePayInfo googlePayInfo) {
        // Writes every field of the order as one JSON record through OrderInfoStore; a JSON error
        // is rethrown unchecked.
        try {
            JSONObject orderMap = new JSONObject();
            orderMap.put("orderID", googlePayInfo.getOrderID());
            orderMap.put("serverCode", googlePayInfo.getServerCode());
            orderMap.put("passport", googlePayInfo.getPassport());
            orderMap.put("googleOrderId", googlePayInfo.getGoogleOrderId());
            orderMap.put("purchaseToken", googlePayInfo.getPurchaseToken());
            orderMap.put("originalJson", googlePayInfo.getOriginalJson());
            orderMap.put("signature", googlePayInfo.getSignature());
            orderMap.put("siteCode", googlePayInfo.getSiteCode());
            orderMap.put("gameCode", googlePayInfo.getGameCode());
            orderMap.put("logTiem", googlePayInfo.getLogTime());
            orderMap.put("consume", googlePayInfo.getConsume());
            orderMap.put("reported", googlePayInfo.getReported());
            orderMap.put("verify", googlePayInfo.getVerify());
            orderMap.put("price", googlePayInfo.getPrice());
            orderMap.put("productId", googlePayInfo.getProductId());
            orderMap.put("roleId", googlePayInfo.getRoleId());
            OrderInfoStore.addOrderInfo(context, orderMap);
            // Removal follows the write, so a finished order leaves no record; for example
            // ConsumeListener setting consume to yes on an already verified order removes it here.
            if (googlePayInfo.getVerify().equals("yes") && googlePayInfo.getConsume().equals("yes")) {
                OrderInfoStore.removeOrderInfo(context, googlePayInfo.getOrderID());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    //    The order id a purchase carries as its obfuscated account id; its purchase token when it carries none.
    public static String accountIdOf(Purchase purchase) {
        Purchase.AccountIdentifiers ids = purchase.getAccountIdentifiers();
        return ids == null || ids.getObfuscatedAccountId() == null ? purchase.getPurchaseToken() : ids.getObfuscatedAccountId();
    }

    //    读取当前订单信息
    public final GooglePayInfo loadOrder(Context context, String orderId) {
        // Parses the whole store on each call and returns the order stored under orderId, or null
        // when the store is empty or lacks that key; missing fields come back as empty strings,
        // and any failure is rethrown unchecked.
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(OrderInfoStore.getOrderInfo(context))) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(OrderInfoStore.getOrderInfo(context));
            }
            GooglePayInfo googlePayInfo = null;
            // isNull is true both for an absent key and for a JSON null value, and either gives a
            // null result.
            if (!jsonObject.isNull(orderId)) {
                googlePayInfo = new GooglePayInfo();
                JSONObject orderJson = new JSONObject(jsonObject.optString(orderId));
                googlePayInfo.setOrderID(orderJson.optString("orderID"));
                googlePayInfo.setServerCode(orderJson.optString("serverCode"));
                googlePayInfo.setPassport(orderJson.optString("passport"));
                googlePayInfo.setGoogleOrderId(orderJson.optString("googleOrderId"));
                googlePayInfo.setPurchaseToken(orderJson.optString("purchaseToken"));
                googlePayInfo.setOriginalJson(orderJson.optString("originalJson"));
                googlePayInfo.setSignature(orderJson.optString("signature"));
                googlePayInfo.setSiteCode(orderJson.optString("siteCode"));
                googlePayInfo.setGameCode(orderJson.optString("gameCode"));
                googlePayInfo.setLogTime(orderJson.optString("logTiem"));
                googlePayInfo.setConsume(orderJson.optString("consume"));
                googlePayInfo.setReported(orderJson.optString("reported"));
                googlePayInfo.setVerify(orderJson.optString("verify"));
                googlePayInfo.setPrice(orderJson.optString("price"));
                googlePayInfo.setProductId(orderJson.optString("productId"));
                googlePayInfo.setRoleId(orderJson.optString("roleId"));
            }
            return googlePayInfo;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //    使用SDK向游戏上报状态
    public final void reportStatus(int code, String message) {
        // Every exception, including a listener that is not a PurchaseCallback, is swallowed, so
        // reporting a status cannot break the caller.
        try {
            LogUtil.log("LGameSdk", "上报" + code);
            if (listener != null) {
                ((PurchaseCallback) listener).onStatus(code, message);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Saves the order, sends status 913 with its purchase JSON and onPurchaseDone, then reports it
     * through reportWalletPurchase with countdown 30 and retry count 0; that path never consumes.
     */
    public void reportAndNotify(Context context, GooglePayInfo googlePayInfo) {
        try {
            this.saveOrder(context, googlePayInfo);
            reportStatus(913, googlePayInfo.getOriginalJson());
            if (listener != null) {
                ((PurchaseCallback) listener).onPurchaseDone();
            }
            reportWalletPurchase(context, googlePayInfo, 30, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Same two steps as reportPurchase, analytics once while reported is no, then a server post
     * while verify is no, but its SimpleReportCallback only marks verify on success and never
     * consumes; tt and s become that callback's code and retries.
     */
    public void reportWalletPurchase(Context context, GooglePayInfo googlePayInfo, int tt, int s) {
        LogUtil.log("LGameSdk", googlePayInfo.getOrderID() + ",小钱包tt=" + tt);
        try {
            if (googlePayInfo.getReported().equals("no")) {
                // An empty or non-numeric price throws, the catch below only logs, and the server
                // step still runs with reported left as no.
                Double price = Double.valueOf(googlePayInfo.getPrice());
                Bundle message = new Bundle();
                message.putString("orderId", googlePayInfo.getOrderID());
                message.putString("productId", googlePayInfo.getProductId());
                message.putString("roleid", googlePayInfo.getRoleId());
                message.putString("serverCode", googlePayInfo.getServerCode());
                message.putString("payPassport", googlePayInfo.getPassport());
                HashMap<String, String> objectMap = new HashMap<>();
                objectMap.put("orderId", googlePayInfo.getOrderID());
                objectMap.put("orderNo", googlePayInfo.getProductId());
                objectMap.put("roleid", googlePayInfo.getRoleId());
                objectMap.put("serverCode", googlePayInfo.getServerCode());
                objectMap.put("payPassport", googlePayInfo.getPassport());
                if (price > 0) {
                    LogUtil.log("LGameSdk", "aDouble价格大于0");
                    SdkFacade.getInstance().trackEvent(context, "EVENT_TOKEN", price, objectMap);
                    SdkLifecycle.getInstance().logEvent(context, "logPurchase", price, message);
                } else {
                    LogUtil.log("LGameSdk", "aDouble价格为0");
                }
                LogUtil.log("LGameSdk", "[billing] message:" + message.toString() + ",purchaseAmount:" + price);
                googlePayInfo.setReported("yes");
                saveOrder(context, googlePayInfo);
                LogUtil.log("LGameSdk", "执行上报FB和adjust完毕");
            }
        } catch (Exception e) {
            LogUtil.log("LGameSdk", "执行上报FB和adjust异常");
        }
        try {
            // Starting from s = 0, nonzero error codes retry at most twice more, 1 second apart,
            // because SimpleReportCallback stops once retries reaches 2.
            if (googlePayInfo.getVerify().equals("no")) {
                Map<String, String> params = new HashMap<>();
                params.put("purchaseData", googlePayInfo.getOriginalJson());
                params.put("dataSignature", googlePayInfo.getSignature());
                params.put("passport", googlePayInfo.getPassport());
                params.put("siteCode", googlePayInfo.getSiteCode());
                params.put("gameCode", googlePayInfo.getGameCode());
                params.put("serverCode", googlePayInfo.getServerCode());
                params.put("language", LySdkApplication.language);
                params.put("os", "android");
                LogUtil.log("LGameSdk", "informShipments;+" + params.toString());
                String url = ServerConfig.getInstance().payFeedbackUrl + StringUtils.buildQueryString(params);
                HttpRequest.sendPostWithCallback(url, "", 1, new SimpleReportCallback(this, googlePayInfo, context, s, tt));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * tt seeds the RetryingReportCallback countdown and s its retry count; that callback consumes
     * the purchase after a successful post, or after a nonzero error code when the retry count is
     * 0.
     */
    public void reportPurchase(Context context, GooglePayInfo googlePayInfo, int tt, int s, Purchase purchase) {
        LogUtil.log("LGameSdk", googlePayInfo.getOrderID() + ",tt=" + tt);
        try {
            // A re-post reuses the same order object, whose reported is already yes, so analytics
            // events are not sent twice.
            if (googlePayInfo.getReported().equals("no")) {
                Double price = Double.valueOf(googlePayInfo.getPrice());
                Bundle message = new Bundle();
                message.putString("orderId", googlePayInfo.getOrderID());
                message.putString("productId", googlePayInfo.getProductId());
                message.putString("roleid", googlePayInfo.getRoleId());
                message.putString("serverCode", googlePayInfo.getServerCode());
                message.putString("payPassport", googlePayInfo.getPassport());
                HashMap<String, String> objectMap = new HashMap<>();
                objectMap.put("orderId", googlePayInfo.getOrderID());
                objectMap.put("orderNo", googlePayInfo.getProductId());
                objectMap.put("roleid", googlePayInfo.getRoleId());
                objectMap.put("serverCode", googlePayInfo.getServerCode());
                objectMap.put("payPassport", googlePayInfo.getPassport());
                if (price > 0) {
                    LogUtil.log("LGameSdk", "aDouble价格大于0");
                    SdkFacade.getInstance().trackEvent(context, "EVENT_TOKEN", price, objectMap);
                    SdkLifecycle.getInstance().logEvent(context, "logPurchase", price, message);
                } else {
                    LogUtil.log("LGameSdk", "aDouble价格为0");
                }
                LogUtil.log("LGameSdk", "[billing] message:" + message.toString() + ",purchaseAmount:" + price);
                googlePayInfo.setReported("yes");
                saveOrder(context, googlePayInfo);
                LogUtil.log("LGameSdk", "执行上报FB和adjust完毕");
            }
        } catch (Exception e) {
            LogUtil.log("LGameSdk", "执行上报FB和adjust异常");
        }
        try {
            // With verify already yes nothing is posted, so this path does not start a consume.
            if (googlePayInfo.getVerify().equals("no")) {
                LogUtil.log("LGameSdk", "执行通知服务器方法");
                Map<String, String> params = new HashMap<>();
                params.put("purchaseData", googlePayInfo.getOriginalJson());
                params.put("dataSignature", googlePayInfo.getSignature());
                params.put("passport", googlePayInfo.getPassport());
                params.put("siteCode", googlePayInfo.getSiteCode());
                params.put("gameCode", googlePayInfo.getGameCode());
                params.put("serverCode", googlePayInfo.getServerCode());
                params.put("language", LySdkApplication.language);
                params.put("os", "android");
                LogUtil.log("LGameSdk", "informShipments;+" + params.toString());
                String url = ServerConfig.getInstance().payFeedbackUrl + StringUtils.buildQueryString(params);
                HttpRequest.sendPostWithCallback(url, "", 1, new RetryingReportCallback(this, googlePayInfo, context, tt, purchase, s));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
