/*
 * Opens the app's dialogs and swaps the main navigation fragment, all through one FragmentManager
 * given at construction. Each show method begins a fresh FragmentTransaction and builds a new
 * dialog fragment. It may attach a Bundle of arguments or call setters on the dialog, then hands
 * the transaction to DialogFragment.show with a fixed tag, which commits it. Several dialog
 * classes are shown under different tags depending on the mode, so the tag is how the manager
 * tells those uses apart. isSubmit is a static key-event helper that does not touch the manager.
 */
package com.garneza.wellness.util;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garneza.wellness.R;
import com.garneza.wellness.fragments.MainNavFragment;
import com.garneza.wellness.fragments.dialogs.AddCustomDialogFragment;
import com.garneza.wellness.fragments.dialogs.AddCustomSymptomDialogFragment;
import com.garneza.wellness.fragments.dialogs.AddMedicationDialogFragment;
import com.garneza.wellness.fragments.dialogs.BecomePatronDialogFragment;
import com.garneza.wellness.fragments.dialogs.ConfirmDeleteMedicationDialogFragment;
import com.garneza.wellness.fragments.dialogs.ConfirmDeleteTrackingPointDialogFragment;
import com.garneza.wellness.fragments.dialogs.DataImportDialogFragment;
import com.garneza.wellness.fragments.dialogs.DisclaimerDialogFragment;
import com.garneza.wellness.fragments.dialogs.DropboxAccessRemovedDialogFragment;
import com.garneza.wellness.fragments.dialogs.EditDoseDialogFragment;
import com.garneza.wellness.fragments.dialogs.EditNoteDialogFragment;
import com.garneza.wellness.fragments.dialogs.EmailReportDialogFragment;
import com.garneza.wellness.fragments.dialogs.InformationDialogFragment;
import com.garneza.wellness.fragments.dialogs.MedicationFixDialogFragment;
import com.garneza.wellness.fragments.dialogs.OverviewGraphDialogFragment;
import com.garneza.wellness.fragments.dialogs.PatronDialogFragment;
import com.garneza.wellness.fragments.dialogs.SetNumberDialogFragment;
import com.garneza.wellness.models.CustomSymptom;
import com.garneza.wellness.models.Medication;
import com.garneza.wellness.views.MainNavFragmentView;

import java.util.Date;

public class FragmentUtil {
    /**
     * Every transaction in this class begins from this manager, so the dialogs and the main
     * fragment attach to whatever activity or fragment owns it.
     */
    private FragmentManager manager;

    public FragmentUtil(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Replaces whatever occupies main_fragment_area with a new MainNavFragment and returns it
     * through its MainNavFragmentView type. commit schedules the transaction rather than running
     * it at once, so the returned fragment may not yet have its view when the caller receives it.
     */
    public MainNavFragmentView replaceMainNavFragment() {
    	FragmentTransaction ft = manager.beginTransaction();
    	MainNavFragment frag = new MainNavFragment();
    	ft.replace(R.id.main_fragment_area, frag);
        ft.commit();
        return frag;
    }
    
    public void showDisclaimerDialogFragment() {
    	FragmentTransaction ft = manager.beginTransaction();
        new DisclaimerDialogFragment().show(ft, "disclaimer");
    }

    /**
     * Same dialog class as the plain disclaimer, but with a from_settings argument of true and the
     * tag disclaimer_settings instead of disclaimer.
     */
    public void showDisclaimerDialogFragmentFromSettings() {
        FragmentTransaction ft = manager.beginTransaction();
        final DialogFragment dialogFragment = new DisclaimerDialogFragment();

        final Bundle args = new Bundle();
        args.putBoolean("from_settings", true);
        dialogFragment.setArguments(args);

        dialogFragment.show(ft, "disclaimer_settings");
    }


    public void showDataImportDialogFragment() {
    	FragmentTransaction ft = manager.beginTransaction();
        new DataImportDialogFragment().show(ft, "data_import");
    }

    public void showBecomePatronDialogFragment() {
        // This fully qualified androidx FragmentTransaction is the same type as the imported one
        // used by the other methods.
        androidx.fragment.app.FragmentTransaction ft = manager.beginTransaction();
        new BecomePatronDialogFragment().show(ft, "data_become_patron");
    }

    public void showDropboxPermissionRevokedDialogFragment() {
        FragmentTransaction ft = manager.beginTransaction();
        new DropboxAccessRemovedDialogFragment().show(ft, "data_dropbox_access");
    }

    public void showAddCustomDialogFragment() {
    	FragmentTransaction ft = manager.beginTransaction();
    	new AddCustomDialogFragment().show(ft, "add_custom_dialog");
    }

    /**
     * Delegates with a null title, which the two-argument version stores in the Bundle as is.
     */
    public void showSetNumberDialogFragment(Double num) {
        showSetNumberDialogFragment(num, null);
    }

    public void showSetNumberDialogFragment(Double num, String title) {
        FragmentTransaction ft = manager.beginTransaction();
        SetNumberDialogFragment dialog = new SetNumberDialogFragment();

        Bundle args = new Bundle();
        // A null number is sent as 0.0, so callers never need to supply a value; 2.5 is sent as
        // 2.5.
        if (num != null) {
            args.putDouble("number", num.doubleValue());
        } else {
            args.putDouble("number", 0d);
        }

        args.putString("title", title);

        dialog.setArguments(args);

        dialog.show(ft, "set_number");
    }

    /**
     * Serves both plain and timestamped notes: the note text always goes under note, and the date
     * and note_id keys are added only for the timestamped case.
     */
    public void showEditNoteDialogFragment(final Long timestampedNoteId, final String text, final String dateKey) {
        FragmentTransaction ft = manager.beginTransaction();
        EditNoteDialogFragment dialog = new EditNoteDialogFragment();

        final Bundle args = new Bundle();
        args.putString("note", text);
        dialog.setArguments(args);

        // Both the id and the date key must be non-null to edit a timestamped note. For example,
        // id 7 with a null date falls back to edit_note, and neither value is put in the Bundle.
        if (timestampedNoteId!=null && dateKey!=null) {
            args.putString("date", dateKey);
            args.putLong("note_id", timestampedNoteId);
            dialog.show(ft, "edit_timestamped_note");
        } else {
            // Starting with regular tag
            dialog.show(ft, "edit_note");
        }
    }

    /**
     * Plain note editing: passing nulls for the id and date always takes the edit_note branch
     * above.
     */
    public void showEditNoteDialogFragment(final String text) {
        showEditNoteDialogFragment(null, text, null);
    }

    public void showAddTimestampedNoteDialogFragment() {
        // Same as above, but for *adding* a timestamped note.

        FragmentTransaction ft = manager.beginTransaction();
        // Left empty, so the dialog gets no note text, date or id; only the add_timestamped_note
        // tag marks this mode.
        final Bundle args = new Bundle();

        EditNoteDialogFragment dialog = new EditNoteDialogFragment();
        dialog.setArguments(args);
        dialog.show(ft, "add_timestamped_note");
    }

    public void showAddCustomSymptomDialogFragment() {
        FragmentTransaction ft = manager.beginTransaction();
        new AddCustomSymptomDialogFragment().show(ft, "add_custom_symptom");
    }

    /**
     * Passes null where the edit variant passes a CustomSymptom. The tag is add_custom_symptom,
     * the same tag the plain add method uses.
     */
    public void showAddCustomSymptomDialogFragmentFromSettings() {
        FragmentTransaction ft = manager.beginTransaction();
        AddCustomSymptomDialogFragment dialog = new AddCustomSymptomDialogFragment();
        dialog.setFromSettings(true, null);
        dialog.show(ft, "add_custom_symptom");
    }

    public void showEditCustomSymptomDialogFragment(final CustomSymptom customSymptom) {
        FragmentTransaction ft = manager.beginTransaction();
        AddCustomSymptomDialogFragment dialog = new AddCustomSymptomDialogFragment();
        dialog.setFromSettings(true, customSymptom);
        dialog.show(ft, "edit_custom_symptom");
    }

    public void showAddMedicationDialogFragment() {
        FragmentTransaction ft = manager.beginTransaction();
        new AddMedicationDialogFragment().show(ft, "add_medication");
    }

    /**
     * Same pattern as the custom symptom methods: null medication for adding, a real one for
     * editing, under the tags add_medication and edit_medication.
     */
    public void showAddMedicationDialogFragmentFromSettings() {
        FragmentTransaction ft = manager.beginTransaction();
        AddMedicationDialogFragment dialog = new AddMedicationDialogFragment();
        dialog.setFromSettings(true, null);
        dialog.show(ft, "add_medication");
    }


    public void showEditMedicationDialogFragmentFromSettings(final Medication medication) {
        FragmentTransaction ft = manager.beginTransaction();
        AddMedicationDialogFragment dialog = new AddMedicationDialogFragment();
        dialog.setFromSettings(true, medication);
        dialog.show(ft, "edit_medication");
    }

    /**
     * The medication reaches the dialog through a setter on the instance, not through the
     * arguments Bundle; the delete and dose dialogs below follow the same pattern.
     */
    public void showConfirmDeleteMedicationDialogFragment(final Medication medication) {
        final FragmentTransaction ft = manager.beginTransaction();
        final ConfirmDeleteMedicationDialogFragment dialog = new ConfirmDeleteMedicationDialogFragment();
        dialog.setMedication(medication);
        dialog.show(ft, "delete_medication");
    }

    public void showConfirmDeleteTrackingPointDialogFragment(final CustomSymptom trackingPoint) {
        final FragmentTransaction ft = manager.beginTransaction();
        final ConfirmDeleteTrackingPointDialogFragment dialog = new ConfirmDeleteTrackingPointDialogFragment();
        dialog.setTrackingPoint(trackingPoint);
        dialog.show(ft, "delete_tracking_point");
    }


    public void showEditDoseDialogFragment(final Medication medication) {
        FragmentTransaction ft = manager.beginTransaction();
        EditDoseDialogFragment dialog = new EditDoseDialogFragment();
        dialog.setMedication(medication);
        dialog.show(ft, "edit_dose");
    }

    public void showEmailReportDialogFragment() {
    	FragmentTransaction ft = manager.beginTransaction();
        new EmailReportDialogFragment().show(ft, "email_report");
    }

    public void showPatronDialogFragment() {
    	FragmentTransaction ft = manager.beginTransaction();
        new PatronDialogFragment().show(ft, "patron");
    }

    /**
     * The caller's resource id is passed unchanged under screen_id for the dialog to read.
     */
    public void showInformationDialogFragment(int resId) {
        FragmentTransaction ft = manager.beginTransaction();
        InformationDialogFragment dialog = new InformationDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("screen_id", resId);
        dialog.setArguments(args);
        dialog.show(ft, "information");
    }

    public void showOverviewGraphDialogFragment(Date firstTimeInCurrentMonth) {
        FragmentTransaction ft = manager.beginTransaction();
        OverviewGraphDialogFragment dialog = new OverviewGraphDialogFragment();
        final Bundle args = new Bundle();
        // The Date travels as epoch milliseconds under currentMonthTime. A null date throws
        // NullPointerException here, before any dialog is shown.
        args.putLong("currentMonthTime", firstTimeInCurrentMonth.getTime());
        dialog.setArguments(args);
        dialog.show(ft, "overview");
    }

    // True on key down of the D-pad center or Enter key.
    public static boolean isSubmit(int actionId, KeyEvent event) {
        // event is read before actionId, so a null event throws NullPointerException even when
        // actionId matches. actionId is compared with key codes: KEYCODE_ENTER with an ACTION_DOWN
        // event gives true, and the matching ACTION_UP event gives false.
        return (event.getAction() == KeyEvent.ACTION_DOWN
                && (actionId == KeyEvent.KEYCODE_DPAD_CENTER || actionId == KeyEvent.KEYCODE_ENTER));
    }

    public void showMedicationFixDialogFragment() {
        FragmentTransaction ft = manager.beginTransaction();
        // Shown under the tag medfix, with no arguments or setters.
        new MedicationFixDialogFragment().show(ft, "medfix");
    }
}
