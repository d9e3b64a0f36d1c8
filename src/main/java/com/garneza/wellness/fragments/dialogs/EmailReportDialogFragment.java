/*
 * Offers a list of report periods, builds a PDF for the chosen one and hands it to a mail app
 * through a share chooser. The menu labels come from EmailReportDialogFragmentPresenter, which is
 * created with this fragment as its view and with a service. Item clicks go to that presenter, and
 * the view methods here (clickOptionLast30, clickOption and showUpgrade) are how it can respond.
 * Report generation, the file URI and the send intent all happen in clickOption, and each failure
 * there ends in the same failure alert.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.MainActivity;
import com.garneza.wellness.R;
import com.garneza.wellness.presenters.EmailReportDialogFragmentPresenter;
import com.garneza.wellness.report.PDFHelper;
import com.garneza.wellness.services.EmailReportDialogFragmentService;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.views.EmailReportDialogFragmentView;

import java.io.File;
import java.util.Date;

/**
 * eMail report dialog presented to the user when they want to send a PDF report.
 */

public class EmailReportDialogFragment extends DialogFragment implements EmailReportDialogFragmentView {

    /**
     * Captured when the dialog is built; the upgrade dialog's button uses it later to start
     * MainActivity.
     */
    private Context ctx;
    /**
     * Recreated on every onCreateDialog and null before that, so getMenuOptions can only run after
     * it is assigned.
     */
    EmailReportDialogFragmentPresenter presenter;

    // Get menu option strings from the presenter
    private String[] getMenuOptions() { return presenter.getMenuOptions(); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ctx = getContext();

        presenter = new EmailReportDialogFragmentPresenter(this, new EmailReportDialogFragmentService(getContext()));

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getDialog().cancel();
            }
        })
        .setItems(getMenuOptions(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The item position is passed unchanged, so the order of getMenuOptions decides
                // what each index means.
                presenter.optionClicked(id);
            }
        })
        .create();

        TextView title = new TextView(getContext());
        title.setText(getString(R.string.email_report_dialog_title));
        // Padding is in pixels and the text size in scaled pixels, so the title's spacing changes
        // with screen density.
        title.setPadding(19, 15, 15, 15);
        title.setTextSize(20);
        title.setTextColor(Color.DKGRAY);

        dialog.setCustomTitle(title);

        return dialog;
    }

    @Override
    public void clickOptionLast30() {
        // Passes no start date and the resource label, which ends up after the report-for text in
        // the mail subject.
        clickOption(null, getString(R.string.email_report_last_30_days), true);
    }

    @Override
    public void clickOption(Date startDate, String periodLabel, boolean isLast30Days) {

        try {
            // If we are not doing the last 30 days, send the selected date
            if (isLast30Days) startDate = null;

            PDFHelper pdfHelper = new PDFHelper(getContext(), startDate, isLast30Days);
            String path = pdfHelper.generatePDF();
            // finish runs before the path is checked, for a generated report and a null path
            // alike.
            pdfHelper.finish();

            // A null path means no report was produced; the failure alert is shown and no mail app
            // is started.
            if (path == null) {
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.e_send_fail))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();

            } else {

                File file = new File(path);
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                // The subject is the resource text, a space and the period label.
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.e_report_for) + " " + periodLabel);
                mailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.e_see_attached));

                // The authority is the package name plus
                // ".com.garneza.wellness.genericfileprovider" and has to match the provider
                // the app declares. getUriForFile throws for a file outside that provider's paths,
                // which lands in the catch below.
                Uri uri = FileProvider.getUriForFile(
                        getContext(),
                        getContext().getApplicationContext().getPackageName() + ".com.garneza.wellness.genericfileprovider",
                        file);

                // Apply permissions to allow email application to open the file
                mailIntent.setClipData(ClipData.newRawUri(null, uri));

                // The read grant covers the URI carried in both the clip data and EXTRA_STREAM, so
                // the chosen app can open the PDF.
                mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                mailIntent.setType("application/pdf");
                // The chooser lets the user pick an app. The confirmation alert below appears as
                // soon as the chooser starts, not after mail is sent.
                startActivity(Intent.createChooser(mailIntent, getString(R.string.e_send_mail)));

                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.e_report_generated_for) + " " + periodLabel)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        } catch (Exception e) {
            // Any exception ends here, including one from getUriForFile, and shows the same
            // failure alert as a null path.
            e.printStackTrace();

            new AlertDialog.Builder(getContext())
                    .setMessage(getString(R.string.e_send_fail))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    @Override
    public void showUpgrade() {
        showUpgradeDialog();
    }

    /**
     * Displays an upgrade dialog for the email report feature.
     */
    public void showUpgradeDialog()
    {
        // Uses the framework AlertDialog, not the AppCompat one used elsewhere in this class.
        new android.app.AlertDialog.Builder(getContext())
                .setIcon(PreferencesUtil.getIconImage(getContext()))
                .setTitle(getString(R.string.upgrade_dialog_title))
                        .setMessage(getString(R.string.upgrade_dialog_message, getString(R.string.upgrade_feature_email_report)))
                .setPositiveButton(R.string.upgrade_dialog_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // CLEAR_TOP finishes any activities above an existing MainActivity in the
                        // task. The "TAB" extra carries "support" for MainActivity to read.
                        Intent intent = new Intent().setClass(ctx, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TAB", "support");
                        ctx.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.upgrade_dialog_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }
}
