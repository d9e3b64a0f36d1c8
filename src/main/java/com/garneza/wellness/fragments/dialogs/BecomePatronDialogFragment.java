/*
 * Shows a cancelable dialog asking the user to become a patron. The positive button opens the
 * app's launcher activity on its support tab, and Close only dismisses the dialog.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

public class BecomePatronDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setIcon(PreferencesUtil.getIconImage(getContext()))
            .setTitle(getString(R.string.become_patron_title))
            .setMessage(getString(R.string.become_patron_text))
            .setCancelable(true)
            .setNegativeButton(R.string.close, (dialogInterface, id) -> dialogInterface.cancel())
            .setPositiveButton(R.string.become_patron_title, (dialogInterface, id) -> {
                    String launcherActivityName = PreferencesUtil.getLauncherActivityName(getContext());
                    Intent mainSetupIntent = new Intent();
                    String packageName = getContext().getPackageName();
                    // The class name is the package name followed by the stored launcher name, so
                    // with package "a.b" and launcher name ".Main" the component is "a.b.Main".
                    mainSetupIntent.setComponent(new ComponentName(packageName, packageName + launcherActivityName));
                    mainSetupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The "TAB" extra with value "support" tells the launcher activity which tab
                    // to open.
                    mainSetupIntent.putExtra("TAB", "support");
                    getContext().startActivity(mainSetupIntent);
                    dialogInterface.cancel();
            })
            .create();

        dialog.show();

        return dialog;
    }
}
