/*
 * Fills the screen with a WebView built in code and loads the address that the launching intent
 * carries under EXTRA_URL.
 */
package com.valvarel.ui.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the address of EXTRA_URL in a WebView.
 */
public class JumpActivity extends AppCompatActivity {

    /**
     * Whoever starts this screen must put the address under this exact key.
     */
    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
