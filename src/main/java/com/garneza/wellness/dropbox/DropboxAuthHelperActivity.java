package com.garneza.wellness.dropbox;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.oauth.DbxCredential;
import com.garneza.wellness.util.PreferencesUtil;

import java.util.Arrays;

/**
 * Runs the Dropbox PKCE sign-in and stores the returned credential as JSON. Finishes with
 * RESULT_OK or RESULT_CANCELED.
 */
public class DropboxAuthHelperActivity extends AppCompatActivity {
    public static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";

    /**
     * onResume also runs right after onCreate, before the user returns from sign-in. onPostResume
     * sets this flag, so only a later resume saves the credential and finishes.
     */
    boolean resumedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If we already have an access token, then we set the result of Activity
        // and finish, and don't run Auth.
        String accessToken = PreferencesUtil.getDropboxAccessToken(this);
        // The stored value is the serialized credential JSON written by saveAccessToken. Any
        // stored value ends the activity at once.
        if (accessToken != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("emoods")
                    .withHttpRequestor(new OkHttp3Requestor(DropBoxFacade.httpClient()))
                    .build();

            // OAuth 2 with PKCE, which does not require the app secret to be shared.
            // Requests account info plus read/write access to files.
            Auth.startOAuth2PKCE(this, APP_KEY, requestConfig,
                    Arrays.asList("account_info.read", "files.metadata.read", "files.content.write", "files.content.read"));
        }
    }

    // In this callback, we set the result of Activity to be RESULT_OK if we're able
    // to retrieve access token. The calling Activity can then retrieve the token
    // using PreferencesUtil.getDropboxAccessToken().
    @Override
    protected void onResume() {
        super.onResume();

        if (resumedOnce) {
            saveAccessToken();
            setResult();
            finish();
        }
    }

    public void saveAccessToken() {
        // Store the credential returned from Auth.getDbxCredential() for later use.
        // The DbxCredential can be used to initialize DbxClientV2 instances.
        DbxCredential credential = Auth.getDbxCredential();
        // A null credential leaves the stored value unchanged, for example when sign-in was
        // abandoned.
        if (credential != null) {
            PreferencesUtil.setDropboxAccessToken(this, DbxCredential.Writer.writeToString(credential));
        }
    }

    private void setResult() {
        if (Auth.getDbxCredential() != null) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        resumedOnce = true;
    }
}
