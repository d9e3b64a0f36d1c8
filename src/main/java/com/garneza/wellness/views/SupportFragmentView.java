/*
 * Contract for the patron support screen, covering validation, patron status outcomes, the app
 * store link and the purchase flow for a SKU.
 */
package com.garneza.wellness.views;

import java.util.Date;

public interface SupportFragmentView {

    void hideRequired();

    void showRequiredLevel();

    void showCannotMakePatron();

    void showMadeTrialPatron(Date expiryDate);

    void showMadePaidPatron(Date expiryDate);

    void showMadeLifetimePatron();

    /**
     * Takes an expiry date, as the trial and paid variants do; the lifetime variant takes none.
     */
    void showMadePatron(Date expiryDate);

    void linkToAppStore();

    void launchPurchaseFlow(String patronSku);
}
