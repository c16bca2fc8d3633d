/*
 * Shows a WebView filling the screen that loads the URL given in the intent's "url" extra, with a
 * square close button laid over it that ends the activity. The first page loads inside the view.
 * Navigations the page starts itself, such as link taps, are handed to a chooser of external apps
 * instead of loading in place. Whenever the window regains focus, the decor view is set back to a
 * layout-stable, edge-to-edge system UI mode.
 */
package com.garmetia.sfl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garmetia.plugins.Dictionary;

public class VideoActivity extends Activity {

    /**
     * All four masks share LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN, so content
     * is laid out behind the system bars in every mode. Only the flags that hide the bars, and
     * their immersive variants, differ.
     */
    private int APP_NORMAL_DISPLAY_MODE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private int APP_IMMERSIVE_DISPLAY_MODE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private int APP_IMMERSIVE_STICKY_DISPLAY_MODE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private int APP_LEAN_BACK_DISPLAY_MODE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /**
     * Losing focus changes nothing. On regaining focus, for example after a dialog or on returning
     * from another app, the normal mode is applied again so the layout flags are in force.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(APP_NORMAL_DISPLAY_MODE);
        }
    }

    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(APP_NORMAL_DISPLAY_MODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read once here and is only loaded at the very end of onCreate, after both
        // views are added.
        String url = getIntent().getStringExtra("url");

        WebView main = new WebView(this);
        main.setWebChromeClient(new WebChromeClient());

        main.setWebViewClient(
                new WebViewClient() {
                    // The string-based callback serves devices below API 24 and the request-based
                    // one serves API 24 and up; both route to handleUri.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        final Uri uri = Uri.parse(url);
                        return handleUri(uri);
                    }

                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        final Uri uri = request.getUrl();
                        return handleUri(uri);
                    }

                    // Returning true tells WebView not to load the URL itself. The link is opened
                    // through a chooser started from MainActivity.instance, with
                    // FLAG_ACTIVITY_NEW_TASK set on the inner intent.
                    public boolean handleUri(final Uri uri) {
                        String str = uri.toString();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.instance.startActivity(Intent.createChooser(intent, "Web"));
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    }

                    // Returning null lets WebView fetch every resource itself as usual.
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        return null;
                    }


                }
        );
        WebSettings webSettings = main.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 0xff as a color int has alpha 0 and blue 255, so the background is fully transparent.
        main.setBackgroundColor(0xff);
        addContentView(main, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The close button is a square with a side one fourteenth of Dictionary.h. For example,
        // with h = 1400 the side is 100, the left margin is 1400 - 110 = 1290 and the top margin
        // is 70.
        int h = (int) (Dictionary.h / 14f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(h, h);
        params.leftMargin = (int) (Dictionary.h - (1.1f * h));
        params.topMargin = (int) (0.7f * h);
        Button b1 = new Button(this);
        Drawable back = new Button(this).getBackground();
        b1.setBackgroundDrawable(back);

        ImageButton close = new ImageButton(this);
        // The close drawable is decoded and scaled to exactly h by h pixels; the transparent
        // background set below leaves only that image visible.
        close.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.close), h, h, true));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        close.setBackgroundColor(Color.TRANSPARENT);
        // Because it is added after the WebView, the button is drawn on top of it.
        addContentView(close, params);

        main.loadUrl(url);
    }
}
