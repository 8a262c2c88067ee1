/*
 * Static helpers used across the app: dp/px conversion with the system display density,
 * blank-string checks, network and notification state queries, launching external intents (email,
 * browser, social apps, sharing, settings), themed dialog titles and buttons, adaptive banner
 * sizing, a positioned custom toast and gzip text decoding. Several helpers read the application
 * context from a static field on the application class, so that field must be set before they are
 * called. Several launch helpers catch failures and fall back to a web page, a toast or nothing,
 * instead of throwing to the caller.
 */
package com.belmevo.brpro.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.google.android.gms.ads.AdSize;
import com.jaredrummler.android.device.DeviceName;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Holds only static members; the abstract modifier keeps it from being instantiated directly.
 */
public abstract class AppUtils {

    /**
     * Divides by the system-wide density and truncates toward zero, e.g. 300 px at density 2.75
     * gives 109 dp; it uses system metrics, not a given Context's resources.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Multiplies by the system density and truncates, e.g. 10 dp at density 2.625 gives 26 px
     * (26.25 cut down).
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Null, empty, a single space or a single dash count as blank; other whitespace such as two
     * spaces or a tab counts as not blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.isEmpty() || str.equals(" ") || str.equals("-");
    }

    /**
     * Only null and the empty string count; unlike isBlank, " " and "-" are not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Returns true only when the active network reports Wi-Fi, cellular or Ethernet transport; a
     * missing service, no active network, no capabilities or only other transports give false. It
     * checks the transport type, not whether the internet is actually reachable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            Network network = connManager.getActiveNetwork();
            if (network == null) return false;

            NetworkCapabilities capabilities = connManager.getNetworkCapabilities(network);

            if (capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the drawing cache on just long enough to build a bitmap from it, then turns it off
     * again so the view does not keep caching afterwards.
     */
    public static Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap capturedBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return capturedBitmap;
    }

    /**
     * Reads this app's own package info; on API 28+ the long version code is cast to int, keeping
     * the low 32 bits. Any failure, including an unset application context, returns 0.
     */
    public static int getAppVersionCode() {
        try {
            PackageInfo packageInfo = BrProApplication.sAppContext.getPackageManager().getPackageInfo(BrProApplication.sAppContext.getPackageName(), 0);
            if (packageInfo != null) {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int)packageInfo.getLongVersionCode() : packageInfo.versionCode;
            }
        } catch (Exception ignored) {}
        return 0;
    }

    /**
     * Opens a mailto chooser to the address in the company_email resource with the given subject,
     * filling the template's [DEVICE_NAME], [ANDROID_VERSION] and [APP_VERSION] placeholders.
     */
    public static void sendFeedbackEmail(Activity activity, String subject) {
        String emailText = "";

        // If loading a string or the device name fails, the body keeps whatever was filled in
        // before the failure, possibly the empty string.
        try {
            emailText = BrProApplication.sAppContext.getString(R.string.email_default_text);

            String deviceModelName = DeviceName.getDeviceName();
            String androidVersionName = Build.VERSION.RELEASE;
            String appVersionName = BrProApplication.sAppContext.getString(R.string.settings_versionName) + " v5.0.0.16";

            emailText = emailText.replace("[DEVICE_NAME]", deviceModelName);
            emailText = emailText.replace("[ANDROID_VERSION]", androidVersionName);
            emailText = emailText.replace("[APP_VERSION]", appVersionName);
        } catch (Exception ignored) {}

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ BrProApplication.sAppContext.getResources().getString(R.string.company_email) });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, emailText);

        // The intent is built before this check, so a null activity simply returns without showing
        // anything.
        if (activity == null)
            return;

        try {
            activity.startActivity(Intent.createChooser(intent, BrProApplication.sAppContext.getResources().getString(R.string.sendEmail)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(BrProApplication.sAppContext, BrProApplication.sAppContext.getResources().getString(R.string.sendEmailError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blank URLs, as isBlank defines them, are ignored silently.
     */
    public static void openUrl(Activity activity, String url) {
        if (!isBlank(url))
            openUri(activity, Uri.parse(url));
    }

    /**
     * Any launch failure, not only a missing browser, shows the no-browser toast.
     */
    public static void openUri(Activity activity, Uri uri) {
        if (uri != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ex) {
                AppUtils.showToast(activity, activity.getString(R.string.external_intent_no_browser_found));
            }
        }
    }

    public static void openYoutube(Context context, String data) {
        if (!isEmpty(data)) {
            try {
                boolean dataContainsUrl = (data.startsWith("http:") || data.startsWith("https:")) || (data.contains("www.") || data.contains(".com"));
                if (dataContainsUrl)
                    context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(data)));
                else
                    context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + data)));

            } catch (Exception e) {}
        }
    }

    /**
     * getPackageInfo throws when the Twitter app is missing, which sends control to the web
     * fallback; the parameter is used only as the user id in the app deep link. The fallback logs
     * the navigation and opens a fixed profile page.
     */
    public static void openTwitter(Context context, String customProfileFbParams) {
        try {
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            String twitterUrl = "twitter://user?user_id=" + customProfileFbParams;

            Intent i = new Intent("android.intent.action.VIEW", Uri.parse(twitterUrl));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } catch (Exception e) {
            try {
                analytics.AnalyticsTracker.getInstance().logSocialNetworksNavigation("Twitter");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/brasileirao_pro")));
            } catch (Exception ex) {}
        }
    }

    /**
     * Chooses the app deep link when the Facebook package is installed, otherwise the fixed web
     * page; if starting the chosen intent fails, it logs the navigation and retries the web page,
     * swallowing any further error.
     */
    public static void openFacebook(Context context, String customProfileFbParams) {
        Intent fbIntent;

        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + customProfileFbParams));
        } catch (Exception e) {
            fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/brasileiraopro"));
        }

        try {
            context.startActivity(fbIntent);
        } catch (Exception e) {
            try {
                analytics.AnalyticsTracker.getInstance().logSocialNetworksNavigation("Facebook");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/brasileiraopro")));
            } catch (Exception ex) {}
        }
    }

    /**
     * Targets the Instagram app package directly; only ActivityNotFoundException (app absent)
     * triggers the logged web fallback to the same profile name, so other exceptions from the
     * first launch propagate.
     */
    public static void openInstagram(Context context, String customProfileInstagramParams) {
        Uri uri = Uri.parse("http://instagram.com/_u/" + customProfileInstagramParams);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");
        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            try {
                analytics.AnalyticsTracker.getInstance().logSocialNetworksNavigation("Instagram");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + customProfileInstagramParams)));
            } catch (Exception ex) {}
        }
    }

    /**
     * A null context returns at once; unlike most launchers here, a failure to start the chooser
     * is not caught.
     */
    public static void shareText(String title, String body, Context context) {
        if (context == null) return;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(sendIntent, title));
    }

    /**
     * Writes the bitmap as a PNG with a random UUID name in the cache's images folder, wraps it in
     * a FileProvider content URI and opens a share chooser. resetCache first deletes the folder
     * and every file earlier shares left there; since it is a Boolean, null fails on unboxing and
     * the outer catch shows the error toast.
     */
    public static void shareBitmap(Context context, Bitmap bitmap, String title, Boolean resetCache) {
        try {
            if (bitmap == null) {
                showToast(context, context.getString(R.string.share_error_msg));
                return;
            }

            String uniqueId = UUID.randomUUID().toString();

            File imagePath = new File(context.getCacheDir(), "images");
            if (resetCache) {
                try {
                    deleteRecursively(imagePath);
                } catch (Exception e) {}
            }

            // Recreates the folder, which is required after the reset has deleted it.
            imagePath.mkdirs();
            FileOutputStream stream = new FileOutputStream(imagePath + "/" + uniqueId + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();

            File newFile = new File(context.getCacheDir(), "images");
            // The authority must match the FileProvider the app declares and its paths must cover
            // the images cache folder, otherwise getUriForFile throws and the catch shows the
            // error toast.
            Uri contentUri = FileProvider.getUriForFile(context, "com.belmevo.brpro.fileprovider", new File(newFile, (uniqueId+".png")));

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                shareIntent.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                context.startActivity(Intent.createChooser(shareIntent, title));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, context.getString(R.string.share_error_msg));
        }
    }

    /**
     * Depth-first: children go before their directory, because a non-empty directory cannot be
     * deleted. The result of delete() is not checked.
     */
    public static void deleteRecursively(File fileOrDir) {
        if (fileOrDir.isDirectory())
            for (File child : fileOrDir.listFiles())
                deleteRecursively(child);

        fileOrDir.delete();
    }

    /**
     * These three builders wrap the string resource in the theme's dialog title colour through
     * buildAlertTitle and parse it as HTML; a null builder is ignored.
     */
    public static void addNegativeButton(Context context, AlertDialog.Builder dialogBuilder, int titleRsc, DialogInterface.OnClickListener listener) {
        if (dialogBuilder == null) return;
        dialogBuilder.setNegativeButton(Html.fromHtml(AppUtils.buildAlertTitle(context, titleRsc)), listener);
    }

    public static void addPositiveButton(Context context, AlertDialog.Builder dialogBuilder, int titleRsc, DialogInterface.OnClickListener listener) {
        if (dialogBuilder == null) return;
        dialogBuilder.setPositiveButton(Html.fromHtml(AppUtils.buildAlertTitle(context, titleRsc)), listener);
    }

    public static void setDialogTitle(Context context, AlertDialog.Builder dialogBuilder, int titleRsc) {
        if (dialogBuilder == null) return;
        dialogBuilder.setTitle(Html.fromHtml(AppUtils.buildAlertTitle(context, titleRsc)));
    }

    /**
     * Formats alert_dialog_title_with_color with two arguments: the hex of the theme's
     * dialogTitleColor and the text of the given string resource.
     */
    private static String buildAlertTitle(Context context, @StringRes int resource) {
        return context.getString(R.string.alert_dialog_title_with_color,
                getHexColor(context, ThemeManager.resolveAttrResourceId(context, R.attr.dialogTitleColor)),
                context.getString(resource));
    }

    /**
     * Both branches use the same settings action; below API 26 the package and uid go under the
     * literal extra keys app_package and app_uid instead of EXTRA_APP_PACKAGE.
     */
    public static void openNotificationSettings(Context context) {
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        context.startActivity(localIntent);
    }

    /**
     * Converts the container width to dp for an anchored adaptive banner, using the window width
     * while the container is not laid out yet (width 0); e.g. a 1080 px window at density 2.625
     * gives 411 dp. A null activity or container falls back to the smart banner size.
     */
    public static AdSize getAdSize(Activity activity, View adContainerView) {
        if (activity == null || adContainerView == null) return AdSize.SMART_BANNER;

        WindowMetrics windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity);
        Rect bounds = windowMetrics.getBounds();

        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0)
            adWidthPixels = bounds.width();

        int adWidth = (int)(adWidthPixels / activity.getResources().getDisplayMetrics().density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Mutates first so the gray filter affects only this drawable and not others sharing its
     * constant state; SRC_IN keeps the shape's alpha and paints it gray.
     */
    public static Drawable tintGray(Drawable drawable) {
        if (drawable == null) return null;

        drawable = drawable.mutate();
        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    /**
     * Drops the alpha byte and prints lowercase hex without zero padding, e.g. 0xFF3366CC gives
     * #3366cc while 0xFF0000FF gives #ff.
     */
    public static String getHexColor(Context context, int colorId) {
        int rgb = ContextCompat.getColor(context, colorId);
        return "#" + Integer.toHexString(rgb & 0xffffff);
    }

    /**
     * Resolves the theme attribute, following references, and returns the raw data word; if the
     * attribute is not found, the new TypedValue keeps its default data of 0.
     */
    public static Integer resolveAttrData(Context context, Integer attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Returns the default display's width and height in pixels; showToast converts the height to
     * dp.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point(display.getWidth(), display.getHeight());
        return size;
    }

    /**
     * Uses the wider footer image when the display is at least 720 px wide, e.g. 1080 px picks the
     * larger asset and 480 px the smaller, then decodes it from resources.
     */
    public static Bitmap getShareFooterBitmap(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int backersFooterImageResId;
        int screenWidth = size.x;

        boolean isLargerThan720 = screenWidth >= 720;
        if (isLargerThan720)
            backersFooterImageResId = R.drawable.share_footer_larger_720_transparent;
        else
            backersFooterImageResId = R.drawable.share_footer_lesser_720_transparent;

        return BitmapFactory.decodeResource(activity.getResources(), backersFooterImageResId);
    }

    /**
     * Inflates custom_toast_layout, whose root must be a LinearLayout holding a TextView with id
     * toast_msg. A null or empty message or a null context shows nothing. The bottom offset is 10
     * dp unless the trial status reports locked.
     */
    public static void showToast(Context context, String msg) {
        if (msg == null || msg.isEmpty() || context == null)
            return;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            LinearLayout container  = (LinearLayout )inflater.inflate(R.layout.custom_toast_layout, null);
            TextView text = container.findViewById(R.id.toast_msg);
            text.setPadding(30, 0 , 30, 0);
            text.setText(msg);

            boolean isLocked = analytics.TrialStatus.isLocked();
            int offset;

            if (!isLocked) {
                offset = dpToPx(10);
            } else {
                // Screen height is converted to dp, e.g. 2400 px at density 3 is 800 dp, above
                // 720, so the 95 dp offset is used; 640 dp would get 60 dp.
                Point screenSize = AppUtils.getScreenSize(context);
                int screenHeightInDp = AppUtils.pxToDp(screenSize.y);
                boolean isLarge = screenHeightInDp > 720;
                offset = dpToPx(isLarge ? 95 : 60);
            }

            Toast toast = new Toast(context);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offset);
            toast.setView(container);
            toast.show();
        }
    }

    /**
     * On API 33+ this is whether the POST_NOTIFICATIONS runtime permission is granted; below that,
     * whether notifications are enabled for the app. An unset application context gives false.
     */
    public static boolean areNotificationsEnabled2() {
        Context context = BrProApplication.sAppContext;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= 33)
                return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;

            return NotificationManagerCompat.from(BrProApplication.sAppContext).areNotificationsEnabled();
        }

        return false;
    }

    /**
     * Inflates gzip bytes with a 32-byte input buffer and decodes them as UTF-8, copying
     * 10240-char chunks into a string until read returns no more characters. Data that is not
     * valid gzip throws IOException from the constructor or from a read.
     */
    public static String decompressGzip(byte[] bytes) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        GZIPInputStream gzipInputStream = new GZIPInputStream(bais, 32);
        Reader reader = new InputStreamReader( gzipInputStream, "UTF-8" );
        Writer writer = new StringWriter();
        char[] buffer = new char[1024 * 10];
        int length;

        while ((length = reader.read(buffer)) > 0) {
            writer.write(buffer, 0, length);
        }

        String retVal = writer.toString();
        gzipInputStream.close();
        bais.close();
        return retVal;
    }

}
