package com.zaltator.tamesidebinscollection.Misc;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;

/**
 * Shows the page in the "url" extra; when a "post" extra is given, that form body is POSTed to
 * the url instead of a plain GET.
 */
public class WebViewActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    // Links open inside this view rather than in a browser.
    webView.setWebViewClient(new WebViewClient());
    setContentView(webView);

    String url = getIntent().getStringExtra("url");
    String post = getIntent().getStringExtra("post");
    if (post != null) {
      webView.postUrl(url, post.getBytes(StandardCharsets.UTF_8));
    } else {
      webView.loadUrl(url);
    }
  }
}
