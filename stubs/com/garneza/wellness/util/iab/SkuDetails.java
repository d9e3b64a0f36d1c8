/*
 * Stand-in for the outside in-app billing service, for running under Robolectric and in tests:
 * the display details of one SKU, here only its price. Made by IabHelper from its price list.
 */
package com.garneza.wellness.util.iab;

public class SkuDetails {

    private final String mPrice;

    SkuDetails(String price) {
        mPrice = price;
    }

    /** The price as shown to the user, e.g. "$2.99". */
    public String getPrice() {
        return mPrice;
    }
}
