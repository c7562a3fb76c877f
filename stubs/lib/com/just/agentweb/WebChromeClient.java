// Stand-in for AgentWeb (com.just.agentweb): the chrome client type the app subclasses. It is the
// framework's android.webkit.WebChromeClient; when AgentWeb shows its progress indicator, page
// progress is passed on to it from here.
package com.just.agentweb;

import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebChromeClient extends android.webkit.WebChromeClient {

    ProgressBar indicator;

    public WebChromeClient() {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (indicator != null) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress >= 100 ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }
}
