/*
 * Shows a notice that some medications were archived while being carried over, with a single OK
 * button. OK calls PreferencesUtil.showMedicationFixDialog with the context and then closes the
 * dialog. The builder is non-cancelable, so back presses and outside taps don't close it.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

/**
 * Dialog letting people know that some medications were archived after copying them over.
 */
public class MedicationFixDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setIcon(PreferencesUtil.getIconImage(getContext()))
                .setTitle("Notice")
                .setMessage("eMoods has noticed that there may have been an error in " +
                        "copying over your medications from version 1 of the app.\n\nSome medications have been " +
                        "archived and can be turned back on or deleted on the Edit Medications screen under the app settings.\n\n" +
                        "The creators of this app are very sorry for the inconvenience.")
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which) {
                        PreferencesUtil.showMedicationFixDialog(getContext());
                        dialog.cancel();
                    }
                })
                .create();

        // Shown before being returned, so the fragment receives a dialog already on screen.
        dialog.show();

        return dialog;
    }

}
