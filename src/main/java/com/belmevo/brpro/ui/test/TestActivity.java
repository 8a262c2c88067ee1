/*
 * Shows a WebView that loads an inline HTML page embedding a video iframe, and starts playback by
 * calling a page script once loading finishes. The page is loaded only on a fresh start. After
 * recreation, the WebView's own state brings it back: onSaveInstanceState writes it and
 * onRestoreInstanceState reads it. FullscreenChromeClient puts a video's fullscreen view straight
 * onto the window's decor view. It remembers the system UI flags and requested orientation so
 * onHideCustomView can put them back. Page console output is logged under the WebViewConsole tag.
 */
package com.belmevo.brpro.ui.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.base.GenericCompatActivity;

public class TestActivity extends GenericCompatActivity {

    private Button mTestButton;
    private WebView webView;

    private String htmlContent = "";

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        toolbar = findViewById(R.id.toolbar);
        mTestButton = findViewById(R.id.testButton);

        this.setSupportActionBar(toolbar);

        webView = findViewById(R.id.webview);
        // Runs after every page load, including a load restored from saved state, so the play
        // command is sent each time a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                Log.e("WebViewConsole", "onPageFinished()");
                // Assumes the loaded page defines dugout_send and a player with the id
                // myTestPlayer; the result callback is null, so any return value is dropped.
                webView.evaluateJavascript("dugout_send('myTestPlayer', 'play');",null);
            }
        });
        webView.setWebChromeClient(new FullscreenChromeClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the embedded player scripts and the play call in
        // onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // On recreation the bundle is non-null, so the HTML is not reloaded here and the page
        // comes back through webView.restoreState instead.
        if (savedInstanceState == null) {
            htmlContent =
                    "<!doctype html>\n" +
                            "<html amp lang=\"en\">\n" +
                            "<head>\n" +
                            "    <script async src=\"https://cdn.ampproject.org/v0.js\"></script>\n" +
                            "    <script async custom-element=\"amp-video-iframe\" src=\"https://cdn.ampproject.org/v0/amp-video-iframe-0.1.js\"></script>\n" +
                            "    <script async custom-element=\"amp-video-docking\" src=\"https://cdn.ampproject.org/v0/amp-video-docking-0.1.js\"></script>\n" +
                            "</head>\n" +
                            "<body>\n" +
                            "    <amp-video-iframe\n" +
                            "          src=\"https://embed.onefootball.com/iframe/?p=eyJrZXkiOiJSbjdJbnI1SiIsInAiOiJicmFzaWxlaXJhby1wcm8iLCJwbCI6IiJ9&amp=1\"\n" +
                            "          referrerpolicy=\"unsafe-url\"\n" +
                            "          layout=\"responsive\"\n" +
                            "          width=\"16\"\n" +
                            "          height=\"9\"\n" +
                            "          poster=\"https://embed.onefootball.com/images/loading.png\">\n" +
                            "    </amp-video-iframe>\n" +
                            "</body>\n" +
                            "</html>";
            // loadData passes the markup as inline content rather than a URL; the scripts and
            // iframe inside it still load from their absolute addresses.
            webView.loadData(htmlContent, "text/html", "UTF-8");
        }

        mTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * Handles fullscreen video: a shown custom view covers the whole decor view, and the fields
     * below hold what must be undone when it is hidden.
     */
    private class FullscreenChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        FullscreenChromeClient() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // No poster is offered while no fullscreen view is shown; otherwise a bundled image
            // resource is decoded.
            if (mCustomView == null) {
                return null;
            } else {
                return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.e("WebViewConsole", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            // Returning true tells the WebView the message has been handled here.
            return true;
        }

        /**
         * Must only run after onShowCustomView, because it dereferences the stored callback. It
         * restores UI flags and orientation before notifying the callback, then clears the fields
         * so the next show starts fresh.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout)getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while a view is already up hides the current one and returns
            // without showing the new view.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // Flags and orientation are captured before they are changed below, so
            // onHideCustomView can restore the values from before fullscreen.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout)getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
}
