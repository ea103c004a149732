/*
 * Holds one product's details parsed from a single DETAILS_LIST entry. Only productId is required;
 * the other fields default to 0 or "".
 */
package com.belvitec.innotechgamesdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service lists them (one JSON object of DETAILS_LIST).
 */
public class SkuDetails {
    private final String mSku;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mTitle;
    private final String mDescription;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // getString throws JSONException when productId is missing, so an entry without it builds
        // no SkuDetails.
        mSku = o.getString("productId");
        // The price is in micro-units of the currency: 990000 with "USD" means 0.99 USD. A missing
        // value gives 0.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    String getSku() {
        return mSku;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
