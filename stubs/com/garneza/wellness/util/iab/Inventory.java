/*
 * Stand-in for the outside in-app billing service, for running under Robolectric and in tests:
 * the answer to an inventory query. It holds the details of the SKUs that were asked for and that
 * the stand-in has a price for, and the purchases owned: none, unless test code bought one through
 * IabHelper.testBilling. See IabHelper.
 */
package com.garneza.wellness.util.iab;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    Inventory() {
    }

    void addSkuDetails(String sku, SkuDetails details) {
        mSkuDetails.put(sku, details);
    }

    /** The details of sku, or null if they were not queried or the SKU has no price here. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    /** The owned purchase of sku, or null: only a purchase made through testBilling is owned. */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
