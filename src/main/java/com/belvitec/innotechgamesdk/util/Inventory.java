package com.belvitec.innotechgamesdk.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the user owns (not yet consumed), as queryInventoryAsync found them.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new LinkedHashMap<>();

    Inventory() {
    }

    /** Skus of the owned purchases of that item type ("inapp"). */
    public List<String> getAllOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase p : mPurchases.values()) {
            if (p.getItemType().equals(itemType)) {
                skus.add(p.getSku());
            }
        }
        return skus;
    }

    /** The owned purchase of that sku, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchases.put(p.getSku(), p);
    }
}
