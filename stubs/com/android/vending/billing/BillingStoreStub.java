/*
 * Stand-in for Google Play's billing service (the Play Store's side of IInAppBillingService).
 * This is a stand-in, not Google's code: a small in-memory store for one device. Its caller fills
 * the catalogue with addProduct(...); it keeps the owned, unconsumed purchases and answers the
 * service calls from them.
 *
 * It answers UNPAID: a buy request ends as "user cancelled" unless setPaying(true) was called, and
 * only a test's own call may set it (no main code, README or run calls it).
 *
 * Under Robolectric a test attaches it before InnotechSDK.init with
 *   shadowOf(application).setComponentNameAndServiceForBindService(
 *           new ComponentName("com.android.vending", "BillingService"), store);
 * The buy flow: getBuyIntent returns a PendingIntent for an activity Intent (ACTION_PURCHASE,
 * package com.android.vending, extras EXTRA_SKU / EXTRA_TYPE / EXTRA_PAYLOAD / EXTRA_PACKAGE);
 * the test takes the started Intent, asks answer(intent) for the result data and resultCode(data)
 * for the result code, and delivers both to the activity.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BillingStoreStub extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PAYLOAD = "developerPayload";
    public static final String EXTRA_PACKAGE = "packageName";

    // response codes of the billing API
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String INAPP = "inapp";

    private final Context context;
    /** sku -> details JSON */
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    /** sku -> {purchase JSON, signature} of owned, unconsumed purchases */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private boolean paying;
    private int orderCounter;
    private int buyCounter;

    public BillingStoreStub(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Puts a product ("inapp") in the catalogue. */
    public synchronized void addProduct(String sku, long priceMicros, String currencyCode, String title,
            String description) {
        try {
            JSONObject o = new JSONObject();
            o.put("productId", sku);
            o.put("type", INAPP);
            o.put("price", String.format(Locale.US, "%s %.2f", currencyCode, priceMicros / 1000000.0));
            o.put("price_amount_micros", priceMicros);
            o.put("price_currency_code", currencyCode);
            o.put("title", title);
            o.put("description", description);
            catalogue.put(sku, o);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** FOR TESTS ONLY: lets buy requests be paid. No main code, README or run may call this. */
    public synchronized void setPaying(boolean paying) {
        this.paying = paying;
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        if (INAPP.equals(type)) {
            for (String sku : skus) {
                JSONObject o = catalogue.get(sku);
                if (o != null) {
                    details.add(o.toString());
                }
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        int code = isBillingSupported(apiVersion, packageName, type);
        if (code == RESULT_OK && !catalogue.containsKey(sku)) {
            code = RESULT_ITEM_UNAVAILABLE;
        } else if (code == RESULT_OK && owned.containsKey(sku)) {
            code = RESULT_ITEM_ALREADY_OWNED;
        }
        answer.putInt("RESPONSE_CODE", code);
        if (code == RESULT_OK) {
            Intent buy = new Intent(ACTION_PURCHASE);
            buy.setPackage("com.android.vending");
            buy.putExtra(EXTRA_SKU, sku);
            buy.putExtra(EXTRA_TYPE, type);
            buy.putExtra(EXTRA_PAYLOAD, developerPayload);
            buy.putExtra(EXTRA_PACKAGE, packageName);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++buyCounter, buy,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (INAPP.equals(type)) {
            for (Map.Entry<String, String[]> e : owned.entrySet()) {
                if (packageName != null && packageName.equals(field(e.getValue()[0], "packageName"))) {
                    skus.add(e.getKey());
                    data.add(e.getValue()[0]);
                    signatures.add(e.getValue()[1]);
                }
            }
        }
        answer.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Iterator<String[]> it = owned.values().iterator();
        while (it.hasNext()) {
            String json = it.next()[0];
            if (purchaseToken != null && purchaseToken.equals(field(json, "purchaseToken"))
                    && packageName != null && packageName.equals(field(json, "packageName"))) {
                it.remove();
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /**
     * The result data the store sends back for a buy request (the Intent the PendingIntent started):
     * unpaid: RESPONSE_CODE 1 (user cancelled); paid: RESPONSE_CODE 0, INAPP_PURCHASE_DATA and
     * INAPP_DATA_SIGNATURE, and the item becomes owned until it is consumed.
     */
    public synchronized Intent answer(Intent buyRequest) {
        Intent data = new Intent();
        if (!paying) {
            data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return data;
        }
        String sku = buyRequest.getStringExtra(EXTRA_SKU);
        if (!catalogue.containsKey(sku)) {
            data.putExtra("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else if (owned.containsKey(sku)) {
            data.putExtra("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else {
            String[] purchase = record(buyRequest.getStringExtra(EXTRA_PACKAGE), sku,
                    buyRequest.getStringExtra(EXTRA_PAYLOAD));
            data.putExtra("RESPONSE_CODE", RESULT_OK);
            data.putExtra("INAPP_PURCHASE_DATA", purchase[0]);
            data.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
        }
        return data;
    }

    /** The activity result code that goes with answer(...)'s data. */
    public int resultCode(Intent answer) {
        return answer.getIntExtra("RESPONSE_CODE", RESULT_OK) == RESULT_USER_CANCELED
                ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
    }

    /**
     * FOR TESTS ONLY, and only after setPaying(true): a paid purchase left unconsumed from an earlier
     * session. Returns the purchase JSON, or null when unpaid or the sku is unknown or already owned.
     */
    public synchronized String ownPaidPurchase(String packageName, String sku, String developerPayload) {
        if (!paying || !catalogue.containsKey(sku) || owned.containsKey(sku)) {
            return null;
        }
        return record(packageName, sku, developerPayload)[0];
    }

    /** Whether the sku is owned and not consumed. */
    public synchronized boolean isOwned(String sku) {
        return owned.containsKey(sku);
    }

    private String[] record(String packageName, String sku, String developerPayload) {
        int n = ++orderCounter;
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "GPA." + n);
            o.put("packageName", packageName);
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload == null ? "" : developerPayload);
            o.put("purchaseToken", "token." + n + "." + sku);
            String json = o.toString();
            // no signing key exists here: the "signature" is the Base64 SHA-256 of the data
            String signature = Base64.encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
            String[] purchase = new String[]{json, signature};
            owned.put(sku, purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
