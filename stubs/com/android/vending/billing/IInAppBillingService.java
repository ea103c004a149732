/*
 * Stand-in for Google Play's in-app billing service interface (IInAppBillingService, API version 3),
 * which the Play Store app serves and IabHelper binds to with the action
 * "com.android.vending.billing.InAppBillingService.BIND". This is a stand-in, not Google's code:
 * shaped like the AIDL interface, with only the calls IabHelper makes, and a Stub that works for
 * a binder in the same process only (there is no remote proxy).
 *
 * Answers are Bundles with the usual keys: RESPONSE_CODE (int, 0 = OK), DETAILS_LIST,
 * BUY_INTENT, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST,
 * INAPP_CONTINUATION_TOKEN; getSkuDetails reads the skus from ITEM_ID_LIST.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** 0 when the billing API version and item type ("inapp") are supported, else a response code. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** skusBundle holds ITEM_ID_LIST; the answer holds RESPONSE_CODE and DETAILS_LIST (JSON strings). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /** The answer holds RESPONSE_CODE and, when 0, BUY_INTENT (a PendingIntent to start for a result). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    /** Owned, unconsumed purchases: INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** 0 when the purchase with that token was owned and is now consumed, else a response code. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process; null for a null or foreign binder. */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
