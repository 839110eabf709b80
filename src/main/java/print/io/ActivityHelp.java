/*
 * Shows the help page from the config's help URL in a JavaScript-enabled WebView and keeps every
 * link inside it. Back steps through the WebView's history and only leaves the screen, with a
 * slide transition, once there is nowhere left to go back.
 */
package print.io;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityHelp extends ActivitySideMenu {

    /* VIEWS */
    private WebView webView;

    /* METHODS */
    @Override
    public String getTrackingName() {
        return "Help";
    }

    /* ACTIONS */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onClickBack(webView);
        }
    }

    public void onClickBack(View v) {
        // Calls the superclass back handling directly, so the history check in onBackPressed is
        // skipped.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /* LIFECYCLE */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        /* FIND VIEWS */
        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Loading the link in the same view and returning true keeps navigation inside the
                // WebView, which gives canGoBack history to walk.
                view.loadUrl(url);

                return true;
            }
        });

        webView.loadUrl(getPIOConfig().getHelpUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen();
    }
}
