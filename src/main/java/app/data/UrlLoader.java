/*
 * Wraps a WebView and a URL so the loadUrl call can be passed around and run later as a Runnable.
 */
package app.data;

import android.webkit.WebView;

public final class UrlLoader implements Runnable {
  public final WebView webView;
  public final String url;

  public UrlLoader(WebView webView, String url) {
    this.webView = webView;
    this.url = url;
  }

  @Override
  public final void run() {
    this.webView.loadUrl(this.url);
  }
}
