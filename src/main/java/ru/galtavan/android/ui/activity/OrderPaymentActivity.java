/*
 * Shows an order's payment page in a WebView, loading the URL and toolbar title passed in the
 * launching intent and showing load progress in a bar. Each finished page URL is checked. The
 * first one that contains the success or fail marker sets RESULT_OK, with the order id from the
 * intent and a success flag, and closes the screen. The toolbar's navigation button closes the
 * screen without a result.
 */
package ru.galtavan.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ru.galtavan.android.R;

public class OrderPaymentActivity extends AppCompatActivity {

    /**
     * Extra keys are prefixed with the class name so they stay distinct from other extras in the
     * same intent.
     */
    public static final String ARG_URL = OrderPaymentActivity.class.getName() + "_ARG_URL";
    public static final String ARG_TITLE = OrderPaymentActivity.class.getName() + "_ARG_TITLE";
    public static final String ARG_ID = OrderPaymentActivity.class.getName() + "_ARG_ID";
    public static final String ARG_IS_SUCCESS = OrderPaymentActivity.class.getName() + "_ARG_IS_SUCCESS";

    ProgressBar progressBar;
    Toolbar toolbar;

    String id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payment);
        // The id is only echoed back in the result so the caller knows which order was paid.
        id = getIntent().getStringExtra(ARG_ID);
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progress);
        WebView webView = findViewById(R.id.webView);

        toolbar.setTitle(getIntent().getStringExtra(ARG_TITLE));
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for the page, and an object named HtmlViewer is
        // exposed to its scripts.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(ARG_URL));

        setSupportActionBar(toolbar);
        if (toolbar != null)
            toolbar.setNavigationOnClickListener(v -> finish());
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // The bar hides at 100 percent and shows again whenever a load reports less.
            progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void data(String data) {

        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Keeps the result from being set and the screen finished twice if several matching pages
         * finish.
         */
        boolean isExecute = false;
        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            if(((url.contains("success/?orderId")) || (url.contains("fail/?orderId"))) && !isExecute){
                isExecute = true;
                Intent intent = new Intent();
                intent.putExtra(ARG_ID, id);
                // Example: a URL containing success/?orderId=7 gives true, and one containing
                // fail/?orderId=7 gives false.
                intent.putExtra(ARG_IS_SUCCESS, url.contains("success/?orderId"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }
    }
}
