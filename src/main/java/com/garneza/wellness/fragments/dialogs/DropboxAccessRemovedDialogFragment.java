/*
 * Tells the user that Dropbox access was removed and offers a choice. Grant starts
 * DropboxAuthHelperActivity; Cancel clears the stored token and turns off automated backup. Both
 * choices reset the invalid-token flag so the notice is not raised again for the same token.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.dropbox.DropboxAuthHelperActivity;
import com.garneza.wellness.util.PreferencesUtil;

public class DropboxAccessRemovedDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setIcon(PreferencesUtil.getIconImage(getContext()))
            .setTitle(getString(R.string.dropbox_access_title))
            .setMessage(getString(R.string.dropbox_access_text))
            .setCancelable(true)
            .setPositiveButton(R.string.grant, (dialogInterface, id) -> {
                // The auth activity is started before the flag is reset.
                getActivity().startActivity(new Intent(getActivity(), DropboxAuthHelperActivity.class));
                PreferencesUtil.setInvalidDropboxTokenDetected(getActivity(), false);
                dialogInterface.cancel();
            })
            .setNegativeButton(R.string.cancel, (dialogInterface, id) -> {
                // With no token kept, automated backup is switched off as well.
                PreferencesUtil.setDropboxAccessToken(getActivity(), null);
                PreferencesUtil.setPreferenceAutomatedBackup(getActivity(), false);
                PreferencesUtil.setInvalidDropboxTokenDetected(getActivity(), false);
                dialogInterface.cancel();
            })
            .create();

        // The fragment is made non-cancelable even though the builder allows cancel, so back and
        // outside touches do not close it and one of the two buttons must run.
        setCancelable(false);
        dialog.show();

        return dialog;
    }
}
