/*
 * Stand-in for the outside in-app billing service, for running under Robolectric and in tests:
 * one purchase of one SKU. The stand-in itself never makes one (see IabHelper); the constructor is
 * public so that test code can hand one back through IabHelper.testBilling, after which it is owned.
 */
package com.garneza.wellness.util.iab;

public class Purchase {

    private final String mSku;
    private final long mPurchaseTime;

    /**
     * @param sku          the SKU that was bought
     * @param purchaseTime when it was bought, in milliseconds since the epoch
     */
    public Purchase(String sku, long purchaseTime) {
        mSku = sku;
        mPurchaseTime = purchaseTime;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }
}
