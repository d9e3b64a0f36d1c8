/*
 * Collects one number in a dialog and records it through the parent NumberFragment's presenter. It
 * reads the current value from "number" and an optional title from "title". Without a title it is
 * a weight entry with its own title and error text and a range of 1.0 to 1000.0. With a title the
 * units are hidden and the range is -9999999.0 to 9999999.0. Both the positive button and a submit
 * key check the input against the range, and only a value that passes is recorded and closes the
 * dialog.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.fragments.NumberFragment;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.StringUtil;

public class SetNumberDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout._dialog_set_number, null);

        final EditText editText = dialogView.findViewById(R.id.number);

        // getDouble returns 0.0 when the key is missing, and boxing it means number is never null.
        final Double number = getArguments().getDouble("number");
        String title = getArguments().getString("title");

        final String message;
        final double lowerNumberBound;
        final double upperNumberBound;

        // Set title based on whether we are setting weight or not.
        if (title == null) {
            title = getString(R.string.todays_weight_dialog);
            message = getString(R.string.invalid_weight);
            lowerNumberBound = 1.0;
            upperNumberBound = 1000.0;
        } else {
            // no units display
            dialogView.findViewById(R.id.units_display).setVisibility(View.GONE);
            message = getString(R.string.invalid_number);
            lowerNumberBound = -9999999.0;
            upperNumberBound = 9999999.0;
        }

        // Zero shows as an empty field. Any other value goes through Double.toString, so 70 shows
        // as "70.0" and 72.5 as "72.5".
        editText.setText((number != null && number != 0) ? number.toString() : "");

        // The dialog must be shown from a NumberFragment's child fragment manager; any other
        // parent fails this cast.
        final NumberFragment parent = (NumberFragment) getParentFragment();

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(dialogView)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Record the number when the key event is a submit.
                        if (FragmentUtil.isSubmit(keyCode, event)) {

                            // Same check as the positive button. For a weight, "1500" is above
                            // 1000.0, so it gets the invalid-weight toast and the dialog stays
                            // open.
                            if (StringUtil.checkStringInRange(editText.getText().toString(), lowerNumberBound, upperNumberBound)) {
                                parent.presenter.numberRecorded(editText);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            }
                        }
                        // Returning false leaves the key event unconsumed, so the dialog's normal
                        // key handling still runs after this check.
                        return false;
                    }})
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // intentionally blank

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();



        // Validate the input before the positive button closes the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // The buttons exist only after the dialog is shown. Replacing the button's click
                // listener removes the automatic dismiss, so rejected input keeps the dialog open.
                Button b = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (StringUtil.checkStringInRange(editText.getText().toString(), lowerNumberBound, upperNumberBound)) {
                            parent.presenter.numberRecorded(editText);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        return dialog;
    }

}
