/*
 * Shows one of four fixed help dialogs, selected by the "screen_id" argument. Each has the app
 * icon, a title, a body and a single OK button. That button records EULA acceptance through
 * PreferencesUtil and then closes the dialog. Case 1 inflates a layout chosen by the
 * colorblind-theme preference; the others show a plain message. Each builder is marked
 * non-cancelable.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

/**
 * Dialog that generalizes the requirements of information dialogs throughout the app.
 */
public class InformationDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog dialog = null;
        View layout = null;

        Bundle bundle = getArguments();
        // A missing bundle and a missing key both fall back to 4, the resources help.
        int informationDialogId = (bundle != null) ? bundle.getInt("screen_id", 4) :
                4;

        // Based on the button clicked, get the correct help text.
        // 1 = calendar, 2 = graph, 3 = support, 4 = resources
        switch (informationDialogId) {
            case 1:
                // The contrast layout is used when the colorblind preference is on, the regular
                // calendar layout otherwise.
                layout = LayoutInflater.from(getContext()).inflate(
                        (PreferencesUtil.getColorblindTheme(getContext())) ?
                                R.layout.info_calendar_contrast : R.layout.info_calendar, null);
                dialog = new AlertDialog.Builder(getActivity())
                        .setIcon(PreferencesUtil.getIconImage(getContext()))
                        .setTitle(getString(R.string.calendar_help_title))
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores EULA acceptance whichever help screen was shown, since
                                // every case's OK button does the same.
                                PreferencesUtil.acceptEula(getContext());
                                dialog.cancel();
                            }
                        })
                        .create();
                break;
            case 2:
                dialog = new AlertDialog.Builder(getActivity())
                        .setIcon(PreferencesUtil.getIconImage(getContext()))
                        .setTitle(getString(R.string.graph_help_title))
                        .setMessage(getString(R.string.graph_help_text))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which) {
                                PreferencesUtil.acceptEula(getContext());
                                dialog.cancel();
                            }
                        })
                        .create();
                break;
            case 3:
                dialog = new AlertDialog.Builder(getActivity())
                        .setIcon(PreferencesUtil.getIconImage(getContext()))
                        .setTitle(getString(R.string.support_help_title))
                        .setMessage(getString(R.string.support_help_text))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which) {
                                PreferencesUtil.acceptEula(getContext());
                                dialog.cancel();
                            }
                        })
                        .create();
                break;
            case 4:
                dialog = new AlertDialog.Builder(getActivity())
                        .setIcon(PreferencesUtil.getIconImage(getContext()))
                        .setTitle(getString(R.string.resources_help_title))
                        .setMessage(getString(R.string.resources_help_text))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which) {
                                PreferencesUtil.acceptEula(getContext());
                                dialog.cancel();
                            }
                        })
                        .create();
                break;
        }
        // The dialog is shown here and then returned, so DialogFragment, which also displays the
        // dialog it gets from onCreateDialog, receives one already on screen.
        dialog.show();

        return dialog;
    }
}
