package com.garmetia.plugins;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmetia.sfl.MainActivity;

import java.net.URLDecoder;

/**
 * A WebView filling the frame, inside a SwipeRefreshLayout that is only enabled when a subclass
 * implements SwipeRefreshLayout.OnRefreshListener. Links the page opens go through
 * MainActivity.processJSONHref (JSON hrefs) or MainActivity.redirectURL (all others).
 */
public class PlugInWebView extends PlugInView {

	public WebView webview;
	public SwipeRefreshLayout refreshLayout;

	public PlugInWebView(Context context) {
		super(context);

		webview = new WebView(context);
		webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the JavaScriptInterface as the global object hybrid.
		webview.addJavascriptInterface(new JavaScriptInterface(context), "hybrid");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openLink(url);
			}
		});

		refreshLayout = new SwipeRefreshLayout(context);
		refreshLayout.addView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		refreshLayout.setEnabled(this instanceof SwipeRefreshLayout.OnRefreshListener);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (PlugInWebView.this instanceof SwipeRefreshLayout.OnRefreshListener)
					((SwipeRefreshLayout.OnRefreshListener) PlugInWebView.this).onRefresh();
				// The spinner stops as soon as onRefresh returns.
				refreshLayout.setRefreshing(false);
			}
		});
		addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Takes a page URL or a javascript: URL; anything that is not a URL (e.g. an article body)
	 * is shown as HTML.
	 */
	public void loadUrl(String url) {
		if (url == null) return;
		String s = url.trim();
		// A scheme such as http or mailto followed by text without whitespace counts as a URL;
		// anything else is loaded as HTML.
		if (s.startsWith("javascript:") || s.matches("[a-zA-Z][a-zA-Z0-9+.-]*:\\S*"))
			webview.loadUrl(s);
		else
			webview.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
	}

	/**
	 * A link given as JSON ("{...}" or "json:{...}") goes to processJSONHref and is never loaded;
	 * any other link is loaded as redirectURL returns it.
	 */
	boolean openLink(String url) {
		String href = url;
		try {
			// A URL that cannot be decoded is checked as it came.
			href = URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
		}
		if (href.startsWith("json:")) href = href.substring(5);
		if (href.trim().startsWith("{")) {
			MainActivity.instance.processJSONHref(href.trim(), this, this);
			return true;
		}

		// redirectURL gets the undecoded URL: null means the link is handled, the same URL lets
		// the WebView load it, another URL is loaded here instead.
		String target = MainActivity.instance.redirectURL(url, this, false);
		if (target == null) return true;
		if (target.equals(url)) return false;
		loadUrl(target);
		return true;
	}

	/**
	 * Goes back in the page history if it can, and always reports the press as handled: a parent
	 * PlugInView with popToBottom set (MainActivity.showHTMLPage) then closes the page.
	 */
	@Override
	public boolean onBackPressed() {
		if (webview.canGoBack()) webview.goBack();
		return true;
	}
}
