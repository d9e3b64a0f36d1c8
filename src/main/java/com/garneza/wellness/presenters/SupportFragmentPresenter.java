/*
 * Turns patronage button taps and completed purchases into calls on the service and view.
 * upgradeClicked maps a button id to a level and a product SKU and starts the purchase flow for
 * it. purchasedSku maps the SKU back to a level, records it with the service and picks the
 * confirmation message. devUpgradeClicked sets the developer flag and then takes the same path.
 */
package com.garneza.wellness.presenters;

import com.garneza.wellness.R;
import com.garneza.wellness.services.SupportFragmentService;
import com.garneza.wellness.views.SupportFragmentView;

import java.util.Date;

public class SupportFragmentPresenter {

    private boolean developerMode;

    private SupportFragmentView view;
    private SupportFragmentService service;

    public SupportFragmentPresenter(SupportFragmentView view,
                                    SupportFragmentService service) {
        this.view = view;
        this.service = service;

        this.developerMode = false;
    }

    public void devUpgradeClicked(int a_viewId) {
        this.developerMode = true;
        upgradeClicked(a_viewId);
    }

    public void upgradeClicked(int a_viewId) {
        // A level of -1 means the id matched no plan, and the view shows the required level. Both
        // known buttons set positive levels and so launch the purchase flow with their SKU.
        int requiredLevel = -1;
        String requiredSku = null;

        switch (a_viewId) {
            case R.id.patronage_level_1_months:
                requiredLevel = 1;
                requiredSku = "emw_1_month_patronage";
                break;
            case R.id.patronage_level_lifetime:

                requiredLevel = 12 * 1000;
                requiredSku = "emw_lifetime_patronage";
                break;
        }

        if (requiredLevel == -1) {
            this.view.showRequiredLevel();
        } else {
            this.view.hideRequired();
            if (requiredLevel > 0) {
                this.view.launchPurchaseFlow(requiredSku);
            } else {
                Date newDate = this.service.makePatron(requiredLevel, 0);
                this.view.showMadePatron(newDate);
                this.view.showMadeTrialPatron(newDate);
            }
        }
    }

    public void purchasedSku(String sku) {
        // An unknown SKU keeps level 0 and is still passed to makePatron.
        int requiredLevel = 0;

        if(sku.equals("emw_1_month_patronage")) {
            requiredLevel = 1;
        } else if (sku.equals("emw_lifetime_patronage")) {
            requiredLevel = 12 * 1000;
        }

        Date newDate = this.service.makePatron(requiredLevel, 0);
        // Only the lifetime level (12000) is above 1200 and gets the lifetime message; the
        // one-month level shows the date returned by the service.
        if(requiredLevel > 12 * 100)
            view.showMadeLifetimePatron();
        else
            view.showMadePatron(newDate);
    }

}
