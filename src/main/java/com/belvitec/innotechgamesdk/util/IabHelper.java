/*
 * Wraps Google Play's in-app billing service for one-time in-app items. startSetup binds to the
 * Play Store's billing service; once it connects and isBillingSupported answers OK, the helper
 * keeps the binder and marks setup done, and checkUsable tests that state before every later call.
 * Inventory queries and consumes make their blocking service calls on a new thread and post the
 * outcome through mMainHandler. A purchase starts the Play buy screen and finishes only when the
 * host passes the activity result to handleActivityResult. Sku details found along the way collect
 * in mSkuDetails, and dispose unbinds and ends the helper's use.
 */
package com.belvitec.innotechgamesdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app billing helper: binds to Google Play's billing service (API version 3) and runs its calls.
 * Listeners are called back on the main thread. Only one asynchronous operation (inventory query,
 * purchase flow, consume) runs at a time. Purchase signatures are not verified here.
 */
public class IabHelper {
    /**
     * Sent as the API version with every service call, including the isBillingSupported check
     * during setup.
     */
    public static final int BILLING_API_VERSION = 3;
    /**
     * Every request uses this type, so subscriptions are never queried or bought here.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    // billing API response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // the helper's own error codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Like every helper code, this is negative, so it never equals a billing service response
     * code, all of which are zero or above.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final int IABHELPER_NOT_SET_UP = -1011;
    public static final int IABHELPER_ASYNC_IN_PROGRESS = -1012;

    /**
     * Runs on the main thread, with either success or the reason billing cannot be used.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * inventory is null whenever the result is not a success.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * purchase is null unless the result is a success.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * The purchase comes first and the result second, unlike the other listeners.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an asynchronous operation is asked for while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Gives the package name for every service call, and binds and unbinds the service.
     */
    private final Context mContext;
    /**
     * Posts to the main looper whatever thread created the helper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cache from sku to details, shared by worker threads and callers; every access synchronizes
     * on the map itself.
     */
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    /**
     * volatile because worker threads read it while the main thread sets and clears it.
     */
    private volatile IInAppBillingService mService;
    /**
     * Non-null from startSetup until dispose; while it is set, a second startSetup throws.
     */
    private ServiceConnection mServiceConn;
    /**
     * Records whether bindService succeeded, so dispose unbinds only a real binding.
     */
    private boolean mBound;
    /**
     * True only after isBillingSupported answered OK.
     */
    private volatile boolean mSetupDone;
    /**
     * Once true, the helper stays unusable: startSetup throws, later calls are refused and late
     * results are dropped.
     */
    private volatile boolean mDisposed;

    /**
     * Read and written only inside the synchronized flag methods.
     */
    private boolean mAsyncInProgress;
    /**
     * Name of the running operation, used only in the busy error message.
     */
    private String mAsyncOperation = "";

    /**
     * Purchase state is set when the buy screen launches and cleared by handleActivityResult, by a
     * launch failure or by dispose.
     */
    private boolean mPurchasing;
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** The key would verify purchase signatures; this helper verifies none, so it is not kept. */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
    }

    /** Binds to the billing service; the listener learns whether in-app billing can be used. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A disposed helper cannot be revived, and a non-null mServiceConn means a bind was
        // already tried, so setup runs at most once per instance.
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of");
        }
        if (mSetupDone || mServiceConn != null) {
            throw new IllegalStateException("IabHelper is already set up");
        }
        // Connection callbacks arrive on the main thread; the setup listener is called from here
        // after the service connects.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that completes after dispose is ignored, and the listener never
                // hears of it.
                if (mDisposed) {
                    return;
                }
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device");
                } else {
                    try {
                        // Only in-app support is checked. Any answer but OK leaves mService null
                        // and setup not done, so every later call is refused with
                        // IABHELPER_NOT_SET_UP.
                        int response = service.isBillingSupported(BILLING_API_VERSION,
                                mContext.getPackageName(), ITEM_TYPE_INAPP);
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            mService = service;
                            mSetupDone = true;
                            result = new IabResult(response, "Setup successful");
                        } else {
                            result = new IabResult(response, "Billing v3 not supported for in-app items");
                        }
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up");
                    }
                }
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Setup stays marked done, but checkUsable also needs mService, so calls are
                // refused until onServiceConnected runs again.
                mService = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires for services.
        intent.setPackage("com.android.vending");
        // bindService can throw SecurityException when binding is not permitted; that is handled
        // like a failed bind.
        try {
            mBound = mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            mBound = false;
        }
        // The failure is posted, not called directly, so the listener runs after startSetup
        // returns, as it does after a connection. mServiceConn stays set, so a failed setup cannot
        // be retried on this instance; a new IabHelper is needed.
        if (!mBound) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                                "Billing service unavailable on device"));
                    }
                }
            });
        }
    }

    /** Unbinds from the billing service; the helper cannot be used afterwards. */
    public void dispose() {
        // Clearing this first makes checkUsable refuse new work at once.
        mSetupDone = false;
        // unbindService throws IllegalArgumentException when the connection is not registered;
        // catching it lets dispose still clear its state.
        if (mServiceConn != null && mBound) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                L.e("IabHelper: unbindService: " + e.getMessage());
            }
        }
        mBound = false;
        mServiceConn = null;
        mService = null;
        // With the pending purchase dropped, handleActivityResult ignores the result of a buy
        // screen that is still open.
        mPurchasing = false;
        mPurchaseListener = null;
        mDisposed = true;
    }

    /**
     * Owned purchases (with their signatures), on a background thread; also caches the details of
     * the owned skus and of every sku asked before.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // A refusal (disposed, not set up, or another operation running) is posted, so the
        // listener still runs on the main thread after this method returns.
        IabResult refused = startAsyncIfUsable("refresh inventory");
        if (refused != null) {
            final IabResult result = refused;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onQueryInventoryFinished(result, null);
                    }
                }
            });
            return;
        }
        // The worker keeps this reference even if onServiceDisconnected or dispose clears the
        // field meanwhile.
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // Owned purchases come first; details are then asked for the owned skus plus
                    // every cached sku. For example, owned [a] with cache keys {b, a} gives [a, b]
                    // in one request.
                    int response = queryPurchases(service, inventory);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        List<String> skus = new ArrayList<>(inventory.getAllOwnedSkus(ITEM_TYPE_INAPP));
                        // Copying the keys under the map's lock keeps iteration apart from inserts
                        // made by other threads.
                        synchronized (mSkuDetails) {
                            for (String sku : mSkuDetails.keySet()) {
                                if (!skus.contains(sku)) {
                                    skus.add(sku);
                                }
                            }
                        }
                        response = querySkuDetails(service, skus);
                    }
                    // Only OK from both queries counts as success; otherwise the inventory, even
                    // if partly filled, is replaced by null below.
                    result = response == BILLING_RESPONSE_RESULT_OK
                            ? new IabResult(response, "Inventory refresh successful")
                            : new IabResult(response, "Error refreshing inventory");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while refreshing inventory");
                } catch (JSONException e) {
                    // Bad JSON in any purchase or detail entry fails the whole refresh with
                    // IABHELPER_BAD_RESPONSE.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory");
                }
                final IabResult finalResult = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The busy flag is cleared on the main thread before the listener runs, so
                        // the listener can start the next operation, such as consuming a purchase
                        // it found.
                        flagEndAsync();
                        if (!mDisposed && listener != null) {
                            listener.onQueryInventoryFinished(finalResult,
                                    finalResult.isSuccess() ? inventory : null);
                        }
                    }
                });
            }
        }, "IabHelper-inventory").start();
    }

    /**
     * The store's details of that sku, or null when the store does not know it (or billing is not
     * set up). Answers from the cache; a sku not seen before is asked of the service right away.
     */
    public SkuDetails getSkuDetailsBySku(String sku) {
        // A cache hit returns without a service call; a null sku is answered from the cache alone
        // and never sent to the service.
        synchronized (mSkuDetails) {
            SkuDetails cached = mSkuDetails.get(sku);
            if (cached != null || sku == null) {
                return cached;
            }
        }
        // The lookup below is a synchronous service call on the caller's thread and does not take
        // the busy flag.
        if (checkUsable() != null) {
            return null;
        }
        try {
            List<String> skus = new ArrayList<>();
            skus.add(sku);
            // The return code is ignored: success is judged by whether the sku is cached
            // afterwards, so any error leads to null.
            querySkuDetails(mService, skus);
        } catch (RemoteException e) {
            L.e("IabHelper: getSkuDetails failed: " + e);
        } catch (JSONException e) {
            L.e("IabHelper: bad sku details: " + e);
        }
        synchronized (mSkuDetails) {
            return mSkuDetails.get(sku);
        }
    }

    /**
     * Starts Google Play's buy screen for the sku with act.startIntentSenderForResult; the result
     * comes back through handleActivityResult with this requestCode.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Unlike the other operations, a refusal here calls the listener directly on the caller's
        // thread.
        IabResult refused = startAsyncIfUsable("launchPurchaseFlow");
        if (refused != null) {
            if (listener != null) {
                listener.onIabPurchaseFinished(refused, null);
            }
            return;
        }
        IabResult failure;
        try {
            // extraData is passed as getBuyIntent's developer payload argument.
            Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, mContext.getPackageName(),
                    sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // A null bundle gives IABHELPER_BAD_RESPONSE from getResponseCode and no intent.
            PendingIntent pendingIntent = buyIntentBundle == null ? null
                    : (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
            if (response == BILLING_RESPONSE_RESULT_OK && pendingIntent != null) {
                // Recorded before the screen starts, so handleActivityResult can match the result.
                // The busy flag stays set until that result arrives.
                mPurchasing = true;
                mRequestCode = requestCode;
                mPurchasingSku = sku;
                mPurchaseListener = listener;
                // The result reaches act's onActivityResult with this requestCode; the host must
                // pass it on to handleActivityResult.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
                        0, 0, 0);
                return;
            }
            // OK without a BUY_INTENT counts as a bad response: response 0 with a null intent
            // gives IABHELPER_BAD_RESPONSE. Any other code is passed through unchanged.
            failure = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                    "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Every failure path ends here and releases the busy flag and purchase state, so a new
        // purchase can start.
        flagEndAsync();
        mPurchasing = false;
        mPurchaseListener = null;
        if (listener != null) {
            listener.onIabPurchaseFinished(failure, null);
        }
    }

    /**
     * To be called from the activity's onActivityResult. Returns true when the result was the
     * purchase flow's (requestCode matches a running purchase); the purchase listener then learns it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or with no purchase pending, is left for other
        // handlers.
        if (mDisposed || !mPurchasing || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        String expectedSku = mPurchasingSku;
        // State is cleared before parsing, so even a bad result leaves the helper ready for the
        // next operation.
        mPurchasing = false;
        mPurchaseListener = null;
        mPurchasingSku = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            // A missing RESPONSE_CODE counts as OK, so resultCode then decides the outcome.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Outcomes: RESULT_OK with response OK parses the purchase; RESULT_OK with another
            // response reports that response; RESULT_CANCELED gives IABHELPER_USER_CANCELLED
            // whatever the response; any other resultCode gives
            // IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
            if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
                if (purchaseData == null || signature == null) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                } else {
                    try {
                        purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
                        // A purchase for a different sku than the one launched is reported as a
                        // bad response and not returned.
                        if (expectedSku != null && !expectedSku.equals(purchase.getSku())) {
                            result = new IabResult(IABHELPER_BAD_RESPONSE,
                                    "Purchase is for " + purchase.getSku() + ", not " + expectedSku);
                            purchase = null;
                        } else {
                            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                        }
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response");
            }
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        // Returns true even when the purchase failed, because the result still belonged to this
        // flow.
        return true;
    }

    /** Consumes the purchase on a background thread; the listener (may be null) learns the outcome. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // If the helper is not usable, the refusal goes through deliverConsume instead of
        // throwing; only a busy helper throws, from flagStartAsync below.
        IabResult refused = checkUsable();
        if (refused != null) {
            deliverConsume(purchase, refused, listener);
            return;
        }
        flagStartAsync("consume");
        final IInAppBillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                // The purchase is checked on the worker thread, so even a null purchase or a wrong
                // type is reported asynchronously, and the busy flag stays held until then.
                String token = purchase == null ? null : purchase.getToken();
                if (purchase == null || !ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of this type cannot be consumed");
                } else if (token == null || token.length() == 0) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token");
                } else {
                    try {
                        // Consuming by the purchase token lets the item be bought again.
                        int response = service.consumePurchase(BILLING_API_VERSION, mContext.getPackageName(), token);
                        result = response == BILLING_RESPONSE_RESULT_OK
                                ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                                : new IabResult(response, "Error consuming sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming");
                    }
                }
                final IabResult finalResult = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The busy flag is cleared before the listener runs, as in
                        // queryInventoryAsync.
                        flagEndAsync();
                        if (!mDisposed) {
                            deliverConsume(purchase, finalResult, listener);
                        }
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    /**
     * Runs the listener inline when already on the main thread and posts it otherwise, so consume
     * listeners always run on the main thread.
     */
    private void deliverConsume(final Purchase purchase, final IabResult result,
            final OnConsumeFinishedListener listener) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onConsumeFinished(purchase, result);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(purchase, result);
                }
            });
        }
    }

    /** Fills the inventory with the owned purchases (all pages); returns the response code. */
    private int queryPurchases(IInAppBillingService service, Inventory inventory) throws RemoteException, JSONException {
        // The first call passes a null token; each page's continuation token asks for the next,
        // and the loop ends when the token is empty or absent.
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(BILLING_API_VERSION, mContext.getPackageName(),
                    ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists pair each purchase with its signature by index, so a missing list or a
            // size mismatch fails the query.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < data.size(); i++) {
                // Purchases from earlier pages stay in the inventory if a later page fails; the
                // caller then discards the whole inventory.
                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && continueToken.length() > 0);
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** Asks the service for the skus' details and caches what it knows; returns the response code. */
    private int querySkuDetails(IInAppBillingService service, List<String> skus) throws RemoteException, JSONException {
        // An empty list skips the service call and counts as success, as when there are no owned
        // and no cached skus.
        if (skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes that concrete type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle answer = service.getSkuDetails(BILLING_API_VERSION, mContext.getPackageName(),
                ITEM_TYPE_INAPP, query);
        int response = getResponseCode(answer);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        ArrayList<String> details = answer.getStringArrayList("DETAILS_LIST");
        if (details == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        // Each entry replaces any cached details for the same sku. Skus the store leaves out are
        // not cached, which getSkuDetailsBySku treats as unknown.
        for (String json : details) {
            SkuDetails d = new SkuDetails(json);
            synchronized (mSkuDetails) {
                mSkuDetails.put(d.getSku(), d);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** RESPONSE_CODE of a service answer or result extras; a missing code means OK. */
    private static int getResponseCode(Bundle b) {
        // A null bundle gives IABHELPER_BAD_RESPONSE; an Integer or Long gives its int value, the
        // Long cut by the cast; any other type gives IABHELPER_BAD_RESPONSE.
        if (b == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        Object o = b.get("RESPONSE_CODE");
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /** null when the helper can talk to the service, else the failure to report. */
    private IabResult checkUsable() {
        // Disposal is checked first so its message wins; both cases share IABHELPER_NOT_SET_UP.
        if (mDisposed) {
            return new IabResult(IABHELPER_NOT_SET_UP, "IabHelper was disposed of");
        }
        if (!mSetupDone || mService == null) {
            return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up");
        }
        return null;
    }

    /** null when the operation may start (and is now flagged as running), else the failure to report. */
    private IabResult startAsyncIfUsable(String operation) {
        // Turns the busy exception into an IABHELPER_ASYNC_IN_PROGRESS result, so callers report
        // it through their listeners instead of throwing.
        IabResult refused = checkUsable();
        if (refused == null) {
            try {
                flagStartAsync(operation);
            } catch (IabAsyncInProgressException e) {
                refused = new IabResult(IABHELPER_ASYNC_IN_PROGRESS, e.getMessage());
            }
        }
        return refused;
    }

    /**
     * synchronized makes the check and the set one step, so two threads cannot both start; only
     * flagEndAsync clears the flag.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /**
     * Posted runnables run on the main looper in the order they were posted.
     */
    private void post(Runnable r) {
        mMainHandler.post(r);
    }
}
