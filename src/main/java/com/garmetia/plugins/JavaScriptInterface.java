package com.garmetia.plugins;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
    Context mContext;
    public boolean loaded = false;

    /** Instantiate the interface and set the context */
    public JavaScriptInterface(Context c) {
        // Stored for later use; nothing in this class reads it yet.
        mContext = c;
    }

    /** Called from the web page once it has loaded */
    @JavascriptInterface
    public void pageLoaded() {
    	// Called from page script off the UI thread; readers should expect the flag to change
    	// asynchronously.
    	loaded = true;
    }

    @JavascriptInterface
    public String toString() { return "hybrid"; }
}
