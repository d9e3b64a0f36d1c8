/*
 * Asks the user to become a patron, with an upgrade button and a "maybe later" button. The upgrade
 * button calls showUpgradeScreen on the host activity, so that activity must implement MainView or
 * the cast fails. Both buttons then close the dialog. Cancelling is turned off at both the builder
 * and the fragment level.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.views.MainView;

/**
 * The Dialog Fragment that asks the user to become a patron.
 */
public class PatronDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setIcon(PreferencesUtil.getIconImage(getContext()))
                .setTitle(getString(R.string.patron_dialog_title))
                .setMessage(getString(R.string.patron_dialog_text))
                .setCancelable(false)
                .setPositiveButton(R.string.upgrade_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainView)getActivity()).showUpgradeScreen();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.maybe_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    }
                        })
                .create();
        // DialogFragment applies its own cancelable flag to the dialog it hosts, so this matches
        // the builder's setting and keeps back presses from closing the dialog.
        setCancelable(false);
        dialog.show();

        return dialog;
    }
}
