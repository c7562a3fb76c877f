// Stand-in for AgentWeb (com.just.agentweb): builds an android.webkit.WebView (JavaScript and DOM
// storage on) inside the given parent view with the given layout params, with an optional thin
// progress indicator, the caller's chrome client, and a WebViewClient that keeps http(s) pages in
// the view and, with interceptUnkownUrl(), swallows other schemes instead of opening other apps.
// Chain: with(..).setAgentWebParent(..).closeIndicator()|useDefaultIndicator()[.setWebChromeClient(..)]
// [.interceptUnkownUrl()].createAgentWeb().ready().go(url)|get().
package com.just.agentweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * The builder chain, the URL loader and the WebView are all this class offers. AgentWeb itself
 * also gives back navigation through back() and a lifecycle hook through getWebLifeCycle().
 */
public class AgentWeb {

    private final Activity activity;
    private final WebView webView;
    private final IUrlLoader urlLoader;

    private AgentWeb(CommonBuilder b) {
        activity = b.activity;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new AgentWebViewClient(activity, b.interceptUnknownUrl));

        WebChromeClient chrome = b.chromeClient != null ? b.chromeClient : new WebChromeClient();
        if (b.useIndicator) {
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    activity.getResources().getDisplayMetrics());
            frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            chrome.indicator = bar;
            b.parent.addView(frame, b.layoutParams);
        } else {
            b.parent.addView(webView, b.layoutParams);
        }
        webView.setWebChromeClient(chrome);

        urlLoader = new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
                webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        };
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    public IUrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebView getWebView() {
        return webView;
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(activity, parent, layoutParams));
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        /** A thin progress line over the top of the page while it loads. */
        public CommonBuilder useDefaultIndicator() {
            builder.useIndicator = true;
            return builder;
        }

        /** No progress indicator. */
        public CommonBuilder closeIndicator() {
            builder.useIndicator = false;
            return builder;
        }
    }

    public static class CommonBuilder {
        final Activity activity;
        final ViewGroup parent;
        final ViewGroup.LayoutParams layoutParams;
        boolean useIndicator;
        WebChromeClient chromeClient;
        boolean interceptUnknownUrl;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return this;
        }

        /** Links with a scheme other than http(s) are dropped instead of being opened in another app. */
        public CommonBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean ready;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            ready = true;
            return this;
        }

        public AgentWeb go(String url) {
            if (!ready) ready();
            if (url != null && url.length() > 0) agentWeb.urlLoader.loadUrl(url);
            return agentWeb;
        }

        public AgentWeb get() {
            if (!ready) ready();
            return agentWeb;
        }
    }

    private static class AgentWebViewClient extends WebViewClient {
        private final Activity activity;
        private final boolean intercept;

        AgentWebViewClient(Activity activity, boolean intercept) {
            this.activity = activity;
            this.intercept = intercept;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handle(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handle(Uri.parse(url));
        }

        private boolean handle(Uri uri) {
            String scheme = uri.getScheme();
            if (scheme == null) return false;
            scheme = scheme.toLowerCase();
            if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                    || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript")) {
                return false;
            }
            if (intercept) return true;
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        }
    }
}
