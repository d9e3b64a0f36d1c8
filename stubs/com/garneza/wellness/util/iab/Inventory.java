/*
 * Stand-in for the outside in-app billing service, for running under Robolectric and in tests:
 * the answer to an inventory query. It holds the details of the SKUs that were asked for and that
 * the stand-in has a price for, and it never holds a purchase: this stand-in answers as for a user
 * who owns nothing. See IabHelper.
 */
package com.garneza.wellness.util.iab;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();

    Inventory() {
    }

    void addSkuDetails(String sku, SkuDetails details) {
        mSkuDetails.put(sku, details);
    }

    /** The details of sku, or null if they were not queried or the SKU has no price here. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    /** Always null: no purchase is owned in this stand-in. */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
