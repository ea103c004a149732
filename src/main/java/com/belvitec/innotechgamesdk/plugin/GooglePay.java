/*
 * Runs in-app purchases through IabHelper and reports them to the SDK payment server. The
 * constructor starts helper setup, and a successful setup queries the inventory and consumes the
 * first owned in-app product that passes the payload check. pay creates a server order for a
 * product the helper knows, then launches the purchase flow; a finished purchase is consumed, and
 * its JSON and signature are reported to the server. orderModel and payParamsModel carry data from
 * the order step to the consume callback. The host must call setPayListener before setup finishes,
 * forward onActivityResult for the purchase flow to finish, and call onDestroy to release the
 * helper.
 */
package com.belvitec.innotechgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.UserPaymentServiceImpl;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKPayListener;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ITOrderModel;
import com.belvitec.innotechgamesdk.model.PayParamsModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;
import com.belvitec.innotechgamesdk.remoteservice.IPay;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.util.IabHelper;
import com.belvitec.innotechgamesdk.util.IabResult;
import com.belvitec.innotechgamesdk.util.Inventory;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Purchase;
import com.belvitec.innotechgamesdk.util.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google play
 */

public class GooglePay implements IPay {
    private Activity context;
    private IInnotechSDKPayListener payListener;
    /**
     * Set in init and cleared by onDestroy; every callback checks it for null because an async
     * result can arrive after disposal.
     */
    private IabHelper mHelper;
    /**
     * Last pay request; the consume callback reads its role name for the server report.
     */
    private PayParamsModel payParamsModel;
    /**
     * Server order for the purchase in progress; a null value in the consume callback selects the
     * branch without a server report.
     */
    private ITOrderModel orderModel;

    public GooglePay(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        mHelper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Setup runs asynchronously from the constructor, so a listener attached after it
                // finishes misses this check: the method returns before the inventory query, and
                // leftover owned purchases are not consumed in this session.
                if (payListener == null) {
                    L.e("未设置支付监听！");
                    return;
                }

                // On failure the inventory query is skipped and the caller receives ERROR_INIT.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    if (payListener != null) {
                        payListener.onPay(SDKCode.ERROR_INIT, "谷歌支付初始化失败！", null);
                        L.e("Problem setting up in-app billing: " + result);
                    }
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    @Override
    public void pay(final PayParamsModel data) {
        this.payParamsModel = data;
        // The product must already be known to the helper; when the lookup returns null, ERROR is
        // reported and no server order is created.
        final SkuDetails details = mHelper.getSkuDetailsBySku(data.getProductId());
        if (details == null) {
            if (payListener != null) {
                L.e(context.getString(R.string.error_not_product_google));
                payListener.onPay(SDKCode.ERROR, context.getString(R.string.error_not_product_google), null);
            }
        } else {
            Map<String, String> params = new HashMap<>();
            // Shared client fields go in as one JSON value, and ParamsUtils then adds the user
            // fields to the same map.
            params.put("common", new Gson().toJson(CommonModel.getInstance()));
            ParamsUtils.setUserParams(params);
            if (!TextUtils.isEmpty(data.getRoleName())) {
                params.put("rolename", data.getRoleName());
            }
            params.put("product_unit", data.getProductUnit() + "");
            params.put("product_count", data.getProductCount() + "");
            // Price comes from the helper's SKU data in micros and is divided as a float, so
            // 990000 micros becomes "0.99" and 4990000 becomes "4.99".
            params.put("order_amount", Float.valueOf(details.getPriceAmountMicros()) / 1000000 + "");
            params.put("order_currency", details.getPriceCurrencyCode());
            params.put("pay_type", "2");
            params.put("order_type", "1");
            params.put("order_product_id", data.getProductId());

            params.put("order_title", details.getTitle());
            params.put("order_goods", details.getDescription());
            // The signature covers the map as it stands here, so any parameter added after this
            // line would not be signed.
            String sign = ParamsUtils.getSign(params);
            // The order callback is the only path into googlePay. A SUCCESS code launches the
            // purchase, an INVALIDATE_TOKEN code is passed through unchanged, and any other code
            // or a transport error is reported as ERROR_PURCHASE.
            UserPaymentServiceImpl.getInstance().order(new ProgressSubscriber<HttpResultModel<ITOrderModel>>(new SubscriberNextErrorListener<HttpResultModel<ITOrderModel>>() {
                @Override
                public void onError() {
                    if (payListener != null) {
                        L.e(context.getString(R.string.error_create_order));
                        payListener.onPay(SDKCode.ERROR_PURCHASE, context.getString(R.string.error_create_order), null);
                    }
                }

                @Override
                public void onNext(HttpResultModel<ITOrderModel> resultModel) {
                    if (resultModel.code == SDKCode.SUCCESS) {
                        // Stored before googlePay runs so that googlePay can snapshot this order.
                        orderModel = resultModel.data;
                        googlePay(data);
                    } else if (resultModel.code == SDKCode.INVALIDATE_TOKEN) {
                        if (payListener != null) {
                            L.e(context.getString(R.string.invalidate_refresh_token));
                            payListener.onPay(resultModel.code, context.getString(R.string.invalidate_refresh_token), null);
                        }
                    } else {
                        if (payListener != null) {
                            L.e(context.getString(R.string.error_create_order));
                            payListener.onPay(SDKCode.ERROR_PURCHASE, context.getString(R.string.error_create_order), null);
                        }
                    }
                }
            }, context), params, sign);
        }
    }

    private void googlePay(final PayParamsModel data) {
        // A later pay may replace orderModel and payParamsModel before this purchase ends.
        final ITOrderModel order = orderModel;
        // RC_SIGN_IN-style routing: SDKCode.RC_REQUEST tags the activity result that
        // onActivityResult hands back to the helper, and the last argument is the developer
        // payload, passed as an empty string.
        mHelper.launchPurchaseFlow(this.context, data.getProductId(), SDKCode.RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        // onDestroy may have cleared the helper while the purchase screen was
                        // open; the purchase is then reported as failed and is not consumed here.
                        if (mHelper == null) {
                            if (payListener != null) {
                                payListener.onPay(SDKCode.ERROR_PURCHASE, "购买失败！", null);
                            }
                            L.e("Error purchasing: mHelper is null");
                            return;
                        }

                        if (result.isFailure()) {
                            if (payListener != null) {
                                payListener.onPay(SDKCode.ERROR_PURCHASE, "购买失败！", null);
                            }
                            L.e("Error purchasing: " + result);
                            return;
                        }

                        // A purchase rejected here is reported with code 400002 and left
                        // unconsumed.
                        if (!verifyDeveloperPayload(purchase)) {
                            if (payListener != null) {
                                payListener.onPay(400002, "购买失败！", null);
                            }
                            L.e("Error purchasing. Authenticity verification failed.");
                            return;
                        }
                        try {
                            // Restores the snapshot taken before launch so that the consume
                            // callback, which reads the fields, reports this purchase's order and
                            // role name even if a later pay replaced them.
                            orderModel = order;
                            payParamsModel = data;
                            // Consuming makes the product purchasable again. The helper throws
                            // IabAsyncInProgressException when another async operation is already
                            // running, and that case is reported as ERROR_PURCHASE.
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            if (payListener != null) {
                                L.e("购买失败！");
                                payListener.onPay(SDKCode.ERROR_PURCHASE, "购买失败！", null);
                            }
                        }

                    }
                },
                "");
    }

    /**
     * Callback for when a consumption is finished
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(final Purchase purchase, IabResult result) {

            // Consumption can finish after onDestroy, so a missing helper is reported as a
            // failure.
            if (mHelper == null) {
                if (payListener != null) {
                    payListener.onPay(SDKCode.ERROR_PURCHASE, "购买失败！", null);
                }
                L.e("Error purchasing: mHelper is null");
                return;
            }

            if (result.isSuccess()) {
                // successfully consumed, so report the purchase to the server
                if (orderModel != null) {
                    // Builds a second signed request, this time for payment confirmation. It pairs
                    // the SDK order id with the store order id, raw purchase JSON and signature so
                    // the server can match the purchase to its order.
                    final Map<String, String> params = new HashMap<>();
                    params.put("common", new Gson().toJson(CommonModel.getInstance()));
                    ParamsUtils.setUserParams(params);
                    // payParamsModel can be null here, and the role name is optional, so the key
                    // is only added when a non-empty name exists.
                    if (payParamsModel != null && !TextUtils.isEmpty(payParamsModel.getRoleName())) {
                        params.put("rolename", payParamsModel.getRoleName());
                    }
                    params.put("orderid", orderModel.getOrderid());
                    params.put("partner_orderid", purchase.getOrderId());
                    params.put("purchase_data", purchase.getOriginalJson());
                    params.put("data_signature", purchase.getSignature());
                    String sign = ParamsUtils.getSign(params);
                    UserPaymentServiceImpl payment = UserPaymentServiceImpl.getInstance();
                    payment.payment(new ProgressSubscriber<HttpResultModel<PayResultModel>>(new SubscriberNextErrorListener<HttpResultModel<PayResultModel>>() {
                        @Override
                        public void onNext(HttpResultModel<PayResultModel> resultModel) {
                            // On SUCCESS the server's result gets the store order id attached
                            // before it reaches the listener; INVALIDATE_TOKEN keeps the server
                            // code, and any other code or error is reported as ERROR_PURCHASE.
                            if (resultModel.code == SDKCode.SUCCESS) {
                                PayResultModel payResultModel = resultModel.data;
                                payResultModel.setPartner_orderid(purchase.getOrderId());
                                if (payListener != null) {
                                    payListener.onPay(SDKCode.SUCCESS, "购买成功！", payResultModel);
                                }
                                L.e("Purchase successful.");
                            } else if (resultModel.code == SDKCode.INVALIDATE_TOKEN) {
                                if (payListener != null) {
                                    L.e(context.getString(R.string.invalidate_refresh_token));
                                    payListener.onPay(resultModel.code, context.getString(R.string.invalidate_refresh_token), null);
                                }
                            } else {
                                if (payListener != null) {
                                    L.e(context.getString(R.string.error_payment));
                                    payListener.onPay(SDKCode.ERROR_PURCHASE, context.getString(R.string.error_payment), null);
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            if (payListener != null) {
                                L.e(context.getString(R.string.error_payment));
                                payListener.onPay(SDKCode.ERROR_PURCHASE, context.getString(R.string.error_payment), null);
                            }
                        }
                    }, context), params, sign);
                } else {
                    // -----------------------这里表示之前的订单没有在服务器掉单成功，打开了游戏之后进行补单-----------------
                    L.e("掉单了");
                    // Reached when no server order is held by this instance; the caller gets
                    // SUCCESS with a null result and nothing is sent to the server.
                    if (payListener != null) {
                        payListener.onPay(SDKCode.SUCCESS, "购买成功！", null);
                    }
                    L.e("Purchase successful.");
                }
            } else {
                if (payListener != null) {
                    payListener.onPay(SDKCode.ERROR_PURCHASE, "购买失败！", null);
                }
                // handle error
                L.e("Error while consuming: " + result);
            }
        }
    };

    // Callback for when the inventory query is finished; consumes the first owned purchase
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Called once after setup. The query uses only the "inapp" SKU type.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null) {
                L.e("Error purchasing: mHelper is null");
                return;
            }

            if (result.isFailure()) {
                L.e("Failed to query inventory: " + result);
                return;
            }

            List<String> iapList = inventory.getAllOwnedSkus("inapp");
            for (String iap : iapList) {
                L.e("sku: " + iap);
                Purchase purchase = inventory.getPurchase(iap);
                if (purchase != null && verifyDeveloperPayload(purchase)) {
                    try {
                        // The null listener means this consumption is neither reported to the
                        // server nor to payListener. The loop breaks after the first attempt, so
                        // at most one owned product is consumed per query, even when the attempt
                        // throws.
                        mHelper.consumeAsync(purchase, null);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // The payload is read but not compared, and the method returns true for any purchase.
        p.getDeveloperPayload();
        return true;
    }

    /**
     * OnActivityResult回调方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e("GooglePay：onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper != null) {
            // The purchase listener given to launchPurchaseFlow is reached through this call; the
            // log text is the same whichever way the helper answers.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled
                L.e("onActivityResult handled by IABUtil.");
            } else {
                L.e("onActivityResult handled by IABUtil.");
            }
        }
    }

    public void onDestroy() {
        if (mHelper != null) {
            // Nulling the field after dispose is what the null checks in the callbacks test for.
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Setup and every callback read this field when they run, so it should be set right after
     * construction.
     */
    public void setPayListener(IInnotechSDKPayListener payListener) {
        this.payListener = payListener;
    }
}
