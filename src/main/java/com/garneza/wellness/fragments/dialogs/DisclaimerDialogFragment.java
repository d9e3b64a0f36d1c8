/*
 * Shows the disclaimer from a layout in a full-screen dialog. If the "from_settings" argument is
 * true, the only button is Close. Otherwise the user must Accept, which records acceptance, or
 * Decline, which ends the process. The dialog is built, shown and resized inside onCreateDialog.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

public class DisclaimerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;

        // With no arguments Bundle, or no "from_settings" key in it, the dialog takes the
        // first-run form with Accept and Decline.
        Bundle args = getArguments();
        boolean fromSettings = false;
        if (args != null) {
            fromSettings = args.getBoolean("from_settings", false);
        }

        final View view = LayoutInflater.from(getContext()).inflate(R.layout._dialog_disclaimer, null);

        if (fromSettings) {
            dialog = new AlertDialog.Builder(getActivity())
                .setIcon(PreferencesUtil.getIconImage(getContext()))
                .setTitle(getString(R.string.intro_title))
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Closing the settings form also records acceptance, the same as Accept
                        // does on first run.
                        PreferencesUtil.acceptEula(getContext());
                        dialog.cancel();
                    }
                })
                .create();
        } else {
            dialog = new AlertDialog.Builder(getActivity())
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(getString(R.string.intro_title))
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            PreferencesUtil.acceptEula(getContext());
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining ends the whole process with status 1.
                            System.exit(1);
                        }
                    })
                    .create();
            // Marking the fragment non-cancelable as well means back and outside touches cannot
            // close the first-run form, so a button must be chosen.
            setCancelable(false);
        }

        // The window's current attributes are copied so that only the width and height change,
        // both to MATCH_PARENT.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();
        // The attributes are applied after show(), to the window as it is shown, so the dialog
        // fills the screen.
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }
}
