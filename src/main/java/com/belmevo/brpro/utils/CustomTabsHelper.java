/*
 * Picks a browser package that can host Custom Tabs and opens URLs in a themed Custom Tab, falling
 * back to a plain VIEW intent when no such package exists. getPackageNameToUse queries the package
 * manager and stores a found package in a static field, which every later call returns at once; a
 * null result is not stored, so the query repeats on each call until a package is found.
 * openCustomTab joins the two paths: it resolves the package, then either launches a tab built by
 * buildCustomTabsIntent or starts an ordinary activity and sets a flag on MainActivity.
 */
package com.belmevo.brpro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for opening links in Chrome Custom Tabs.
 */
public abstract class CustomTabsHelper {
    static final String STABLE_PACKAGE = "com.android.chrome";
    static final String BETA_PACKAGE = "com.chrome.beta";
    static final String DEV_PACKAGE = "com.chrome.dev";
    static final String LOCAL_PACKAGE = "com.google.android.apps.chrome";
    /**
     * Service action a browser exports when it supports Custom Tabs; each candidate package is
     * probed with it.
     */
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    private static final String TAG = "WebviewCustomTabsHelper";
    /**
     * Cached choice; once non-null it is returned without querying again, even if apps are later
     * installed or removed.
     */
    private static String sPackageNameToUse = null;

    /**
     * The toolbar colour comes from the theme's webclientNavbarColor attribute; the title is
     * hidden, the URL bar does not hide on scroll, and the close icon is a back arrow. Entry
     * slides in from the right; exit uses the framework's left and right slides.
     */
    public static CustomTabsIntent buildCustomTabsIntent(Context context) {

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        int colorResId = ThemeManager.resolveAttrResourceId(context, R.attr.webclientNavbarColor);
        builder.setDefaultColorSchemeParams(
                new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ContextCompat.getColor(context, colorResId))
                        .build()
        );

        builder.setShowTitle(false);
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        builder.setUrlBarHidingEnabled(false);

        Bitmap closeButtonImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_arrow_back);
        builder.setCloseButtonIcon(closeButtonImage);

        return builder.build();
    }

    public static String getPackageNameToUse(Context context) {
        if (sPackageNameToUse != null) return sPackageNameToUse;

        /*
         * Find the default browser and the installed packages that support Custom Tabs.
         * The default browser is preferred when it supports Custom Tabs and no specialized handler exists.
         */

        PackageManager pm = context.getPackageManager();
        // Resolves a plain http URL so the handlers found are general web browsers.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;

        if (defaultViewHandlerInfo != null)
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;


        // Keeps, in query order, each handler that also exports the Custom Tabs service.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();

        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);

            if (pm.resolveService(serviceIntent, 0) != null)
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
        }

        // No supporting package gives null. The first supporting package wins when there is no
        // default handler, a specialized handler exists or the default lacks support; otherwise
        // the default browser is used.
        if (packagesSupportingCustomTabs.isEmpty())
            sPackageNameToUse = null;
        else if (TextUtils.isEmpty(defaultViewHandlerPackageName) || hasSpecializedHandler(context, activityIntent) || !packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName))
            sPackageNameToUse = packagesSupportingCustomTabs.get(0);
        else
            sPackageNameToUse = defaultViewHandlerPackageName;

        return sPackageNameToUse;
    }

    /*
        Returns true if an app declares a specific handler (with authority and path) for the intent.
    */
    private static boolean hasSpecializedHandler(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

            if (handlers.size() == 0) return false; // no apps can handle this

            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) continue;
                // A filter counts as specialized only if it lists both a data authority and a data
                // path; a scheme-only browser filter is skipped.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;

                return true;
            }

        } catch (RuntimeException e) {
            // Package manager failures are logged and treated as having no specialized handler.
            Log.e(TAG, "Runtime exception while getting specialized handlers");
        }

        return false;
    }

    /**
     * Blank strings return false without opening anything.
     */
    public static Boolean openCustomTabFromString(Activity activity, String url) {
        if (!AppUtils.isBlank(url)) {
            Uri uri = Uri.parse(url);
            return openCustomTab(activity, uri);
        }

        return false;
    }

    public static Boolean openCustomTab(Activity activity, Uri uri) {
        if (uri == null) return false;

        final String packageName = CustomTabsHelper.getPackageNameToUse(activity);

        // Without a Custom Tabs browser, any VIEW handler is tried; the news event is logged
        // before the launch, and the MainActivity flag is set and true returned only when the
        // launch succeeds.
        if (packageName == null) {
            try {
                analytics.AnalyticsTracker.getInstance().logNewsOpened(false, uri.toString());
                activity.startActivity( new Intent( Intent.ACTION_VIEW, uri));
                MainActivity.openedNewsInChromeInLastInteraction = true;
                return true;
            } catch (Exception ex) {}
        } else {
            CustomTabsIntent customTabsIntent = buildCustomTabsIntent(activity);
            // Pinning the package opens the tab in the chosen browser; a launch failure on this
            // path is not caught.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
            return true;
        }

        return false;
    }

}
