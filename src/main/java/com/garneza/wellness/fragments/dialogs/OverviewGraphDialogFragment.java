/*
 * Shows the overview graph full-screen. A WebView loads a bundled HTML page whose scripts call
 * into a GraphHandler built for the month in the "currentMonthTime" argument. JavaScript and DOM
 * storage are enabled for the page, and its console output goes to the log. A ParseException while
 * building the handler leaves the view empty and shows a toast. The surrounding AlertDialog is
 * non-cancelable, closes only through its button, and is resized to fill the screen after it is
 * shown.
 */
package com.garneza.wellness.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garneza.wellness.R;
import com.garneza.wellness.util.GraphHandler;
import com.garneza.wellness.util.PreferencesUtil;

import java.text.ParseException;

public class OverviewGraphDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getLong yields 0 when the key is absent, and GraphHandler then receives 0 as the month
        // time.
        Long currentMonthTime = getArguments().getLong("currentMonthTime");

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.overview_graph, null);

        final WebView graphWebView = dialogView.findViewById(R.id.graphWV);
        try {
            final GraphHandler graphHandler = new GraphHandler(graphWebView, getContext(), currentMonthTime);
            graphWebView.getSettings().setJavaScriptEnabled(true);
            graphWebView.getSettings().setDomStorageEnabled(true);
            graphWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage)
                {
                    Log.i("WebView", consoleMessage.message());
                    // Returning true marks the console message as handled.
                    return true;
                }
            });
            // Exposes graphHandler to page scripts as "graphHandler". On API 17 and later only its
            // @JavascriptInterface methods can be called.
            graphWebView.addJavascriptInterface(graphHandler, "graphHandler");
            // The handler is registered before the page loads, so it is already there when the
            // page's scripts first run.
            graphWebView.loadUrl("file:///android_asset/flot/html/dynamic.html");
        } catch (ParseException e) {
            Toast.makeText(getContext(), "Misformatted data.  Can not display overview graph.",
                    Toast.LENGTH_LONG).show();
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setIcon(PreferencesUtil.getIconImage(getContext()))
                .setTitle(getString(R.string.overview_graph_title))
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps every other window setting and changes only the
        // width and height; FILL_PARENT is the older name of MATCH_PARENT.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;

        // Show the dialog first, then apply the full-screen window params
        dialog.show();
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }
}
