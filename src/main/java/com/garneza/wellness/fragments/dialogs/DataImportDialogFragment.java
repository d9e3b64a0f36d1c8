/*
 * Shows a data import notice that can only be closed with OK, which records the acceptance through
 * PreferencesUtil.acceptEula before closing.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

public class DataImportDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setIcon(PreferencesUtil.getIconImage(getContext()))
            .setTitle(getString(R.string.data_import_title))
            .setMessage(getString(R.string.data_import_text))
            .setCancelable(false)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Pressing OK here counts as accepting, the same as Accept in the disclaimer
                    // dialog.
                    PreferencesUtil.acceptEula(getContext());
                    dialog.cancel();
                }
            })
            .create();

        dialog.show();

        return dialog;
    }
}
