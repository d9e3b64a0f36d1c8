/*
 * Shows the user's patronage status and purchase options, and runs in-app billing for them.
 * onCreateView builds the presenter, binds the views, creates an IabHelper that is also stored in
 * MainActivity, and starts its setup. Once setup succeeds, the fragment registers for
 * purchase-update broadcasts and queries the inventory. The inventory listener writes prices into
 * the radio buttons and restores purchases that PreferencesUtil has not recorded yet. The upgrade
 * button sends the checked radio id to the presenter, which may call launchPurchaseFlow and later
 * receives the purchased SKU. Billing callbacks check mHelper for null because onDestroy disposes
 * of it and clears the field.
 */
package com.garneza.wellness.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garneza.wellness.MainActivity;
import com.garneza.wellness.R;
import com.garneza.wellness.presenters.SupportFragmentPresenter;
import com.garneza.wellness.services.SupportFragmentService;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.iab.IabBroadcastReceiver;
import com.garneza.wellness.util.iab.IabHelper;
import com.garneza.wellness.util.iab.IabResult;
import com.garneza.wellness.util.iab.Inventory;
import com.garneza.wellness.util.iab.Purchase;
import com.garneza.wellness.util.iab.SkuDetails;
import com.garneza.wellness.views.SupportFragmentView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * SupportFragment shows support options and patronage level upgrades.
 */
public class SupportFragment extends Fragment implements
        SupportFragmentView, IabBroadcastReceiver.IabBroadcastListener {

    private static final String TAG = "IAB";
    private Unbinder unbinder;
    @BindView(R.id.patronage_level_1_months)
    RadioButton mPatronage1MonthButton;
    @BindView(R.id.patronage_level_lifetime)
    RadioButton mPatronageLifetimeButton;
    @BindView(R.id.patronage_error)
    TextView mPatronageErrorText;
    @BindView(R.id.patronage_status)
    TextView mPatronageStatus;
    @BindView(R.id.patronage_level)
    RadioGroup mPatronageLevel;

    // SKUs for the patronage products
    public static final String SKU_LIFETIME = "emw_lifetime_patronage";
    public static final String SKU_1_MONTHS = "emw_1_month_patronage";

    // Request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // The helper object
    IabHelper mHelper;

    SupportFragmentPresenter presenter;

    //Broadcast receiver to see updates about purchase
    IabBroadcastReceiver mBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);

        presenter = new SupportFragmentPresenter(this, new SupportFragmentService(getContext()));

        unbinder = ButterKnife.bind(this, view);

        // Each new view replaces MainActivity's shared helper, so the activity and this fragment
        // always refer to the same instance.
        MainActivity.mHelper = new IabHelper(getContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper = MainActivity.mHelper; /* Shared with MainActivity */

        // Setup finishes asynchronously. On failure no receiver is registered and no query runs,
        // so the buttons keep their layout text.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Register for broadcasts about updated purchases once the helper is set up.
                mBroadcastReceiver = new IabBroadcastReceiver(SupportFragment.this);
                IntentFilter broadcastFilter = new IntentFilter(
                        "com.android.vending.billing.PURCHASES_UPDATED");
                // The receiver is registered on the activity, so onStop must unregister it. onStop
                // nulls the field so that a later stop does not unregister it twice.
                getActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
                    // The anonymous subclass's initializer builds the list of product SKUs whose
                    // details are fetched along with owned purchases. The null argument that
                    // follows passes no subscription SKUs.
                    ArrayList additionalSkuList = new ArrayList<String>() {{
                            add("android.test.purchased");
                            add(SupportFragment.SKU_1_MONTHS);
                            add(SupportFragment.SKU_LIFETIME);
                        }};
                    mHelper.queryInventoryAsync(true, additionalSkuList, null,
                            mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Only one helper operation may run at a time. If another is already running,
                    // this query is skipped and not retried.
                    Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                }
            }
        });
        PreferencesUtil.isAppRated(getContext());
        // The error text starts hidden. Only showRequiredLevel or showCannotMakePatron make it
        // visible.
        mPatronageErrorText.setVisibility(View.GONE);

        // Populate the patronage status
        if (PreferencesUtil.wasOrIsPatron(getContext())) {
            Date patronageEndsDate = PreferencesUtil.getPatronageEndsAt(getContext());

            if (PreferencesUtil.isLifetimePatron(getContext())) {
                mPatronageStatus.setText(getString(R.string.lifetime_patronage_status));
            } else if (PreferencesUtil.isPatronageActive(getContext())) {
                mPatronageStatus.setText(getString(R.string.patronage_status,
                    niceDateFormat.format(patronageEndsDate)));
            } else if (patronageEndsDate != null) {
                mPatronageStatus.setText(
                    getString(R.string.patronage_expired_at,
                    niceDateFormat.format(patronageEndsDate)));
            } else {
                // former patron without a recorded end date
                mPatronageStatus.setText(
                    getString(R.string.patronage_expired));
            }
            mPatronageStatus.setVisibility(View.VISIBLE);
        } else {
            mPatronageStatus.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStop() {
        if (mBroadcastReceiver != null) {
            try {
                getActivity().unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new
            IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    if (result.isFailure()) {
                        // errors are not shown to the user
                        return;
                    }

                    // Either detail is null when the inventory holds nothing for that SKU, and the
                    // matching button then keeps its text. A button can also be null here, because
                    // the query can finish after the view is unbound.
                    SkuDetails mPatronage1MonthSkuDetail = inventory.getSkuDetails(
                            SupportFragment.SKU_1_MONTHS);
                    SkuDetails mPatronageLifetimeSkuDetail = inventory.getSkuDetails(
                            SupportFragment.SKU_LIFETIME);
                    if (mPatronage1MonthButton != null && mPatronage1MonthSkuDetail != null) {
                        // The label is the upgrade string followed directly by the store's
                        // formatted price, with no separator added.
                        mPatronage1MonthButton.setText(getString(R.string.upgrade_1_months)
                                + mPatronage1MonthSkuDetail.getPrice());
                    }
                    if (mPatronageLifetimeButton != null && mPatronageLifetimeSkuDetail != null) {
                        mPatronageLifetimeButton.setText(getString(R.string.upgrade_lifetime)
                                + mPatronageLifetimeSkuDetail.getPrice());
                    }
                    // Look up existing purchases
                    Purchase patronage1MonthPurchase = inventory.getPurchase(SKU_1_MONTHS);
                    Purchase patronageLifetimePurchase = inventory.getPurchase(SKU_LIFETIME);
                    try {
                        // A lifetime purchase is restored only when no patronage end date is
                        // stored locally. This stops the grant from being added again on every
                        // query.
                        if (patronageLifetimePurchase != null && PreferencesUtil
                                .getPatronageEndsAt(getContext()) == null) {
                            // restore a lifetime purchase not yet recorded locally
                            PreferencesUtil.addToPatronage(getContext(),
                                    12000, 0);
                            showMadeLifetimePatron();
                            Toast.makeText(getContext(),
                                "Your patronage was reactivated from another device.",
                                Toast.LENGTH_LONG).show();
                        }
                        if (patronage1MonthPurchase != null) {
                            // monthly purchase: consume it if expired, otherwise restore it
                            Calendar today = Calendar.getInstance();
                            Calendar expires = Calendar.getInstance();
                            Date date = new Date(patronage1MonthPurchase.getPurchaseTime());
                            expires.setTime(date);
                            expires.add(Calendar.MONTH, 1);

                            // An expired monthly purchase is consumed so it can be bought again.
                            // The result only reaches mConsumeFinishedListener.
                            if (today.after(expires)) {
                                mHelper.consumeAsync(patronage1MonthPurchase,
                                        mConsumeFinishedListener);
                            } else if (PreferencesUtil.getPatronageEndsAt(getContext()) == null) {
                                // restore the remaining days if not recorded yet
                                long days = TimeUnit.DAYS.convert(
                                        expires.getTimeInMillis()
                                                - today.getTimeInMillis(), TimeUnit.MILLISECONDS);
                                PreferencesUtil.addToPatronage(getContext(),
                                        0, (int) days);
                                showMadePatron(expires.getTime());
                                Toast.makeText(getContext(),
                                "Your patronage was reactivated from another device.",
                                Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // consumeAsync throws this when another helper operation is running. The
                        // expired purchase then stays unconsumed.
                        Log.e(TAG, "Error consuming purchase.  Another async operation in progress.");
                    }
                }
            };

    @Override
    public void receivedBroadcast() {
        // Called by the receiver when a purchase-update broadcast arrives. It reruns the inventory
        // query with the same listener but without the extra SKU list.
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }


    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new
            IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null) return;

                    // A successful consume needs no handling here. A failure is only logged.
                    if (!result.isSuccess()) {
                         Log.d(TAG, "Error while consuming, result: " + result);
                    }
                }
            };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from dispose is swallowed. The field is nulled either way, and the billing
        // callbacks check it to stop early.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {

            }
        }
        mHelper = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showRequiredLevel() {
        // Marks both radio buttons with an error and shows the required message. hideRequired
        // undoes all three.
        String requiredString = getString(R.string.required);
        mPatronage1MonthButton.setError(requiredString);
        mPatronageLifetimeButton.setError(requiredString);
        mPatronageErrorText.setText(getString(R.string.patronage_required));
        mPatronageErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRequired() {
        mPatronage1MonthButton.setError(null);
        mPatronageLifetimeButton.setError(null);
        mPatronageErrorText.setVisibility(View.GONE);
    }

    @Override
    public void linkToAppStore() {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=com.garneza.wellness"));
        startActivity(goToMarket);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void launchPurchaseFlow(String sku) {
        try {
            // Starts the purchase on the activity with RC_REQUEST. The helper finishes the flow
            // only when its handleActivityResult receives that result, and this fragment does not
            // call it.
            mHelper.launchPurchaseFlow(getActivity(), sku, RC_REQUEST,
                    mPurchaseFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error making purchase.  Another async operation in progress.");
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper
            .OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Failures, including a cancelled purchase, are logged and never reach the presenter.
            if (result.isFailure()) {
                Log.e(TAG, "Error making purchase: " + result);
                return;
            }

            // Only the SKU is passed on. The presenter gets no purchase time or token from here.
            String sku = purchase.getSku();
            presenter.purchasedSku(sku);
        }
    };

    @Override
    public void showMadePatron(Date patronageEndsAt) {
        // For a lifetime patron, the lifetime text already shown is kept and only visibility
        // changes.
        if (!PreferencesUtil.isLifetimePatron(getContext())) {
            mPatronageStatus.setText(getString(R.string.patronage_status,
                niceDateFormat.format(patronageEndsAt)));
        }
        mPatronageStatus.setVisibility(View.VISIBLE);
        mPatronageErrorText.setVisibility(View.GONE);

        // Only a MainActivity host has a banner to hide. Any other host is left unchanged.
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).hideBanner();
    }

    @Override
    public void showMadeLifetimePatron() {
        mPatronageStatus.setText(getString(R.string.lifetime_patronage_status));
        mPatronageStatus.setVisibility(View.VISIBLE);
        mPatronageErrorText.setVisibility(View.GONE);

        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).hideBanner();
    }

    @Override
    public void showMadeTrialPatron(Date dateTrialExpiresAt) {}

    @Override
    public void showMadePaidPatron(Date dateExpiresAt) {
        Toast.makeText(getContext(), getString(R.string.made_patron,
            niceDateFormat.format(dateExpiresAt)),
                Toast.LENGTH_LONG).show();
        mPatronageErrorText.setVisibility(View.GONE);
    }

    @Override
    public void showCannotMakePatron() {
        // The message stays visible until hideRequired, showMadePatron, showMadeLifetimePatron or
        // showMadePaidPatron hides it.
        mPatronageErrorText.setText(getString(R.string.patronage_over_year));
        mPatronageErrorText.setVisibility(View.VISIBLE);
    }

    /**
     * Formats dates as a four-digit year, month and day separated by dashes, using the default
     * locale and time zone.
     */
    static final SimpleDateFormat niceDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @OnClick(R.id.upgrade)
    public void upgrade() {
        // Both branches read the checked id, which is -1 when no radio button is selected. Debug
        // builds send it to devUpgradeClicked instead of upgradeClicked.
        if (PreferencesUtil.isDebugBuild()) {
            int id = mPatronageLevel.getCheckedRadioButtonId();
            presenter.devUpgradeClicked(id);
        } else {
            int id = mPatronageLevel.getCheckedRadioButtonId();
            presenter.upgradeClicked(id);
        }
    }
}
