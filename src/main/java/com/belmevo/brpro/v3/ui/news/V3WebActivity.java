/*
 * Shows a news link, passed in the launching Intent, inside an in-app WebView with refresh and
 * share actions in the toolbar. onCreate reads the URL and finishes at once if it is missing, then
 * stores its scheme and host as initialDomain and logs an open event. It then sets up the WebView
 * clients and loads the page unless the host matches the block list. Later navigation is filtered
 * by shouldOverrideUrlLoading against initialDomain and the same list. The loadingFinished and
 * redirect flags, shared by the client callbacks, decide when the progress bar is hidden.
 */
package com.belmevo.brpro.v3.ui.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import com.belmevo.brpro.utils.AppUtils;

import analytics.AnalyticsTracker;

import java.net.URI;

public class V3WebActivity extends AppCompatActivity {


    public static String ANALYTICS_CATEGORY_NEWS = "OPENED_NEWS";
    public static String EXTRA_URL = "EXTRA_URL";

    public static String NEWS_ORIGIN_TYPE = "NEWS_ORIGIN_TYPE";
    public static String NEWS_ORIGIN_APP_LIST = "FEED_TYPE_APP_LIST";
    public static String NEWS_ORIGIN_PUSH = "FEED_TYPE_PUSH";
    private String urlLink;
    private String initialDomain;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts true so the state reads as idle until onPageStarted clears it.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    /**
     * These ids must stay final with literal initializers, because onOptionsItemSelected uses them
     * as switch case labels.
     */
    private final int refreshOptionsMenuId = 1234;
    private final int shareOptionsMenuId = 31290;

    private Boolean isFromPush = false;

    private String normalizeUrl(String url){
        return url;
    }

    private String getBaseUrl(String url) {
        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            return uri.getScheme() + "://" + domain;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reloads urlLink, the link the screen opened with, not whatever page the user has navigated
     * to since.
     */
    private void loadPage(){
        webView.loadUrl(urlLink);
    }

    private void shareNews() {
        AppUtils.shareText(getString(R.string.share_news_dialog_title), urlLink + getString(R.string.share_news_link_sufix), this);
    }

    /**
     * Blocks by plain substring test on the whole base URL, so "google" also matches any host that
     * merely contains it. A null base (unparseable URL) counts as not allowed.
     */
    private Boolean isAllowedUrl(String domainUrl) {
        if (domainUrl == null)
            return false;

        String domainBlackList[] = {
                "blogger",
                "admob",
                "adsense",
                "gmail",
                "play.google",
                "google",
                "goo.gl",
                "youtube","youtu.be","drive.google",
                "tiktok.com",
                "facebook","fb.com","fb.me",
                "instagram.com","instagr.com","instagr.am",
                "whatsapp.com", "wa.me",
                "vimeo.com",
                "linkedin.com","linked.in",
                "feedburner",
                "spotify",
                "twitch",
                "tidal",
                "apple.com",
                "primephonic",
                "amazon.com",
                "deezer",
                "qobuz",
                "microsoft.com","microsoftonline.com",
                "netflix.com",
                "crackle.com",
                "telecine.com",
                "hbomax.com",
                "netmovies.com",
                "globoplay",
                "itunes",
                "br.estadio.com",
                "starz.com",
                "primevideo.com",
                "starplus.com",
                "disneyplus.com",
                "iflix.com","hulu.com"
        };

        for (int i = 0, length = domainBlackList.length; i < length; i++) {
            if (domainUrl.contains(domainBlackList[i]))
                return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.v3_activity_web);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.news_title);
        myToolbar.setTitle(this.getString(R.string.news_title));

        Intent intent = getIntent();
        this.urlLink = intent.getStringExtra( EXTRA_URL);

        // Without a URL there is nothing to show, and returning skips the WebView setup, analytics
        // and ad request below.
        if (this.urlLink == null || this.urlLink.isEmpty() ) {
            this.finish();
            return;
        }

        this.initialDomain = this.getBaseUrl(this.urlLink);

        String origin = intent.getStringExtra(NEWS_ORIGIN_TYPE);
        // Only an exact match with NEWS_ORIGIN_PUSH counts as push; a null, empty or other origin
        // gives false.
        this.isFromPush = (origin != null && !origin.isEmpty()) ? origin.equals(NEWS_ORIGIN_PUSH) : false;
        AnalyticsTracker.getInstance().logNewsOpened(isFromPush, urlLink);

        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        this.webView = (WebView) findViewById(R.id.webView1);

        if (this.webView.getSettings() != null)
            this.webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Supplies a 50×50 RGB_565 bitmap as the video poster; createBitmap leaves its
                // pixels zeroed, so it shows as black.
                return Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finish that arrives during a redirect must not mark loading done; only the
                // final page's finish may hide the progress bar.
                if (!redirect) {
                    loadingFinished = true;
                }

                if(loadingFinished && !redirect){
                    progressBar.setVisibility(View.GONE);
                } else {
                    redirect = false;
                }
                // The loaded event is logged only when the WebView reports full progress, so a
                // partial finish is not counted.
                if(100 == view.getProgress()) {
                    AnalyticsTracker.getInstance().logNewsLoaded(isFromPush, urlLink);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingFinished = false;
                V3WebActivity.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WebActivity", "Domain:" + initialDomain + " ShouldOverrideUrlLoading:" + url);
                String domainUrl = getBaseUrl(url);
                if (initialDomain == null || !url.startsWith(initialDomain) || !isAllowedUrl(domainUrl))
                    return true;
                return false;
            }
        });

        String convertedUrl = this.normalizeUrl(this.urlLink);
        Log.e("WebActivity", "Converted URL:" + convertedUrl);

        String domainUrl = this.getBaseUrl(convertedUrl);
        // Only a parsed base that hits the block list stops the first load; when getBaseUrl
        // returns null, the URL still goes to loadUrl.
        if (domainUrl != null && !this.isAllowedUrl(domainUrl)) {
            Log.e("WebActivity", "URL invalid -- blocked!");
        } else {
            this.webView.loadUrl(convertedUrl);

        }

        AdsManager.getInstance().loadInterstitialAd(AdsManager.AdRequesterType.AD_REQUESTER_TYPE_NEWS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String sRefresh = getResources().getString(R.string.web_activity_item_refresh);
        String sShare = getResources().getString(R.string.web_activity_item_share);
        // Show-as-action 2|4 is always-show plus with-text. The order values 2 and 1 put share
        // before refresh.
        menu.add(Menu.NONE, this.refreshOptionsMenuId, 2, sRefresh)
                .setIcon(getResources().getDrawable(R.drawable.icon_refresh))
                .setShowAsAction(2 | 4);
        menu.add(Menu.NONE, this.shareOptionsMenuId, 1, sShare)
                .setIcon(getResources().getDrawable(R.drawable.ic_share_4) )
                .setShowAsAction(2 | 4);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly rather than stepping back through the WebView's page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case refreshOptionsMenuId:
                loadPage();
                break;
            case shareOptionsMenuId:
                shareNews();
                break;
            // The toolbar up arrow, enabled in onCreate, also closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
