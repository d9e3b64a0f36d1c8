/*
 * Stand-in for the outside in-app billing service, for running under Robolectric and in tests.
 * There is no billing service here, so this helper answers as for a user who has paid for nothing:
 *  - startSetup completes with a successful result;
 *  - an inventory query holds the prices of the SKUs asked for (from PRICES) and no purchase of
 *    its own making;
 *  - a purchase flow ends in a failed result with no purchase;
 *  - consuming fails, as nothing is owned (see below for the one exception);
 *  - dispose is safe to call any number of times.
 * It makes no key and checks no key or signature: the key given to the constructor is ignored.
 * The one exception is the seam testBilling, null by default, which only test code sets: then a
 * purchase flow answers with whatever Purchase the test's own code returns. As a real store keeps
 * what was bought, such a purchase is then owned: later inventory queries hold it (kept in the
 * application's "billing stand-in" preferences file) until it is consumed.
 * Every listener is called back later on the main thread, never from inside the call that started
 * the operation, and not at all once the helper has been disposed.
 */
package com.garneza.wellness.util.iab;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * The prices that an inventory query with SKU details gives, by SKU. Display info only: a SKU
     * that is not listed here gets no SkuDetails.
     */
    private static final Map<String, String> PRICES;
    static {
        Map<String, String> prices = new HashMap<>();
        prices.put("emw_1_month_patronage", "$2.99");
        prices.put("emw_lifetime_patronage", "$29.99");
        PRICES = Collections.unmodifiableMap(prices);
    }

    /**
     * Test seam: the store that a purchase flow asks. Only test code implements it.
     */
    public interface TestBilling {
        /**
         * Called on the main thread for each purchase flow while this seam is set.
         *
         * @return the purchase made for sku, or null for none (the flow then fails)
         */
        Purchase buy(String sku);
    }

    /**
     * Null (unpaid) by default. A test that sets it should set it back to null when it is done.
     * It is read when a purchase flow's answer is delivered.
     */
    public static volatile TestBilling testBilling = null;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an asynchronous operation is started while another one has not finished. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SharedPreferences mOwned; // SKU -> purchase time, only of purchases from testBilling
    private boolean mSetupStarted;
    private boolean mSetupDone;
    private boolean mDisposed;
    private String mAsyncOperation; // null while no asynchronous operation is running

    /** The key is not used: this stand-in talks to no service. The context holds owned purchases. */
    public IabHelper(Context context, String base64PublicKey) {
        mOwned = context.getApplicationContext()
                .getSharedPreferences("billing stand-in", Context.MODE_PRIVATE);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupStarted) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mSetupStarted = true;
        mMainHandler.post(() -> {
            if (mDisposed) {
                return;
            }
            mSetupDone = true;
            if (listener != null) {
                listener.onIabSetupFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Answers with an inventory that holds the owned purchases (none unless testBilling made one).
     * With querySkuDetails, it holds the details of each SKU asked for in either list that PRICES
     * has a price for.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        startAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        for (Map.Entry<String, ?> owned : mOwned.getAll().entrySet()) {
            inventory.addPurchase(new Purchase(owned.getKey(), (Long) owned.getValue()));
        }
        if (querySkuDetails) {
            List<String> skus = new ArrayList<>();
            if (moreItemSkus != null) {
                skus.addAll(moreItemSkus);
            }
            if (moreSubsSkus != null) {
                skus.addAll(moreSubsSkus);
            }
            for (String sku : skus) {
                String price = PRICES.get(sku);
                if (price != null) {
                    inventory.addSkuDetails(sku, new SkuDetails(price));
                }
            }
        }
        finishAsync(() -> {
            if (listener != null) {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        inventory);
            }
        });
    }

    /**
     * Ends in a failed result with no purchase, unless test code has set testBilling and its
     * buy(sku) returns a purchase, which is then owned. No activity is started, so requestCode is
     * not used.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        startAsync("launchPurchaseFlow");
        finishAsync(() -> {
            TestBilling billing = testBilling;
            Purchase purchase = billing == null ? null : billing.buy(sku);
            IabResult result;
            if (purchase == null) {
                result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "No billing service here: " + sku + " was not bought.");
            } else {
                mOwned.edit().putLong(purchase.getSku(), purchase.getPurchaseTime()).commit();
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
            }
            if (listener != null) {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /** Consumes an owned purchase (it is owned no more); fails for a SKU that is not owned. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        startAsync("consume");
        finishAsync(() -> {
            boolean owned = mOwned.contains(purchase.getSku());
            mOwned.edit().remove(purchase.getSku()).commit();
            if (listener != null) {
                listener.onConsumeFinished(purchase, owned
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Consume successful.")
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                                "Nothing is owned here to consume."));
            }
        });
    }

    /** Safe to call any number of times. Pending listeners are not called after it. */
    public void dispose() {
        mDisposed = true;
        mSetupDone = false;
        mAsyncOperation = null;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!mSetupDone) {
            throw new IllegalStateException(
                    "IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void startAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation
                    + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    /** Ends the running operation on the main thread, then (unless disposed) runs the answer. */
    private void finishAsync(final Runnable answer) {
        mMainHandler.post(() -> {
            if (mDisposed) {
                return;
            }
            mAsyncOperation = null;
            answer.run();
        });
    }
}
