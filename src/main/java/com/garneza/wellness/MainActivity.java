package com.garneza.wellness;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dropbox.core.InvalidAccessTokenException;
import com.garneza.wellness.dropbox.DropBoxFacade;
import com.garneza.wellness.export.ExcelHelper;
import com.garneza.wellness.fragments.MainNavFragment;
import com.garneza.wellness.preferences.PreferencesActivity;
import com.garneza.wellness.presenters.JournalFragmentPresenter;
import com.garneza.wellness.util.DateUtil;
import com.garneza.wellness.util.FragmentUtil;
import com.garneza.wellness.util.PreferencesUtil;
import com.garneza.wellness.util.iab.IabHelper;
import com.garneza.wellness.views.MainView;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * Launcher activity. It hosts MainNavFragment in main_fragment_area and opens the support tab
 * when started with the extra TAB=support. An export file opened with the app or shared to it is
 * imported.
 */
public class MainActivity extends AppCompatActivity implements MainView {

    /* Shared with SupportFragment, which creates it. */
    public static IabHelper mHelper;

    private FragmentUtil fragmentUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout is inflated with it.
        setTheme(PreferencesUtil.getActiveTheme(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setLogo(PreferencesUtil.getIconImage(this));
        setSupportActionBar(myToolbar);

        LinearLayout upgradeBanner = findViewById(R.id.upgrade_banner);
        upgradeBanner.setVisibility(PreferencesUtil.isPatronageActive(this) ? View.GONE : View.VISIBLE);
        upgradeBanner.setOnClickListener(v -> showUpgradeScreen());

        fragmentUtil = new FragmentUtil(getSupportFragmentManager());
        if (savedInstanceState == null) {
            // Imported before the journal's fragments start, so they read the imported rows.
            importData(getIntent());
            fragmentUtil.replaceMainNavFragment();

            if (!PreferencesUtil.acceptedEula(this)) {
                fragmentUtil.showDisclaimerDialogFragment();
            }
            if (PreferencesUtil.getInvalidDropboxTokenDetected(this)) {
                fragmentUtil.showDropboxPermissionRevokedDialogFragment();
            }
            if (PreferencesUtil.showMedicationFixDialog(this)) {
                fragmentUtil.showMedicationFixDialogFragment();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (importData(intent)) {
            // The journal holds the entry it read before, so it is shown again from the imported rows.
            JournalFragmentPresenter.getInstance().journalActivatedFromCalendar(new Date());
        }
    }

    /**
     * Imports the file of a VIEW intent (its data) or a SEND intent (its stream). Returns false when
     * the intent carries no file.
     */
    private boolean importData(Intent intent) {
        Uri uri = Intent.ACTION_SEND.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_STREAM)
                : Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : null;
        if (uri == null) {
            return false;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            new ExcelHelper(this).importFromZip(in);
        } catch (Exception e) {
            Log.e("EMOODS", "Import failed", e);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tabs exist once the fragments have started, so the extra is handled here.
        if ("support".equals(getIntent().getStringExtra("TAB"))) {
            getIntent().removeExtra("TAB");
            showUpgradeScreen();
        }
        // The daily Dropbox backup, off the main thread: once a day while automated backup is on.
        if (PreferencesUtil.shouldBackUp(this)) {
            Context context = getApplicationContext();
            new Thread(() -> {
                try {
                    DropBoxFacade dropBoxFacade = new DropBoxFacade(PreferencesUtil.getDropboxAccessToken(context));
                    File backup = new ExcelHelper(context).exportToExcelForDropbox();
                    dropBoxFacade.uploadBackup("/Wellness-Android/" + DateUtil.cleanDate(new Date()) + "-" + backup.getName(), backup);
                    dropBoxFacade.deleteOldFiles("/Wellness-Android/");
                    PreferencesUtil.setPreferenceAutomatedBackupDate(context, System.currentTimeMillis());
                } catch (InvalidAccessTokenException e) {
                    // A refused credential is cleared and flagged as in LastBackupDateFetcher, so the
                    // next start offers to grant access again.
                    PreferencesUtil.setDropboxAccessToken(context, null);
                    PreferencesUtil.setInvalidDropboxTokenDetected(context, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, PreferencesActivity.class));
                return true;
            case R.id.action_email_report:
                showEmailReportMenu();
                return true;
            case R.id.action_add:
                showAddCustomMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showEmailReportMenu() {
        fragmentUtil.showEmailReportDialogFragment();
    }

    @Override
    public void showAddCustomMenu() {
        fragmentUtil.showAddCustomDialogFragment();
    }

    @Override
    public void showUpgradeScreen() {
        MainNavFragment mainNavFragment = (MainNavFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_area);
        mainNavFragment.getPresenter().displayUpgradeScreen();
    }

    @Override
    public void showUpgradeDialog(String feature) {
        new AlertDialog.Builder(this)
                .setIcon(PreferencesUtil.getIconImage(this))
                .setTitle(getString(R.string.upgrade_dialog_title))
                .setMessage(getString(R.string.upgrade_dialog_message, feature))
                .setPositiveButton(R.string.upgrade_dialog_ok, (DialogInterface dialog, int which) -> {
                    dialog.cancel();
                    showUpgradeScreen();
                })
                .setNegativeButton(R.string.upgrade_dialog_cancel, (DialogInterface dialog, int which) -> dialog.cancel())
                .show();
    }

    @Override
    public void hideBanner() {
        findViewById(R.id.upgrade_banner).setVisibility(View.GONE);
    }
}
