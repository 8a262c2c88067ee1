/*
 * Opens the settings section of main and exercises its controls. Buttons are checked through the
 * intents they queue, which the click helper pops. The odds checkbox is checked through
 * OddsManager's saved preference. The theme dialog is checked through the saved theme and the
 * recreated activity held by BrProApplication. The remove-ads button is checked against the static
 * purchase list on the billing client, which decides whether the app counts as bought.
 */
package com.belmevo.brpro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.OddsManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.matches.MatchesFragment;
import com.belmevo.brpro.ui.theme.AppTheme;
import com.belmevo.brpro.ui.theme.ThemePreferences;

import org.junit.Test;

import analytics.TrialStatus;

public class SettingsTest extends AppTest {

    private static MainActivity openSettings() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        main.openSection(R.id.menuitem_settings);
        settle();
        return main;
    }

    /**
     * Pops the intent the click queued, or null if the click started nothing; each call consumes
     * one intent, so the clicks are read in order.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        settle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirTargetsTheOddsCheckboxSavesAndTheVersionShows() {
        MainActivity main = openSettings();

        // The started intent wraps the real one under EXTRA_INTENT, as a chooser does, so the
        // send-to intent is unwrapped before it is checked.
        Intent email = click(main, R.id.sbw_submit_suggestions_or_errors).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("contato@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body carries a line naming the app and its version name.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App: BR Pro v5.0.0.16"));
        Intent share = click(main, R.id.sbw_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://example.com/privacidade", click(main, R.id.sbw_privacy_policy).getDataString());
        Intent notifications = click(main, R.id.sbw_notifications);
        // Opens the system's notification settings for this app's package rather than any in-app
        // screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals("com.belmevo.brpro", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Odds are shown until the checkbox is clicked, and one click saves the preference as
        // false at once, with no settle() needed.
        assertTrue(OddsManager.isOddsShownPreference());
        main.findViewById(R.id.sbw_checkbox_odds).performClick();
        assertFalse(OddsManager.isOddsShownPreference());

        // The version text ends with the version name followed by the version code in parentheses.
        assertTrue(((TextView) main.findViewById(R.id.version_textview)).getText().toString().endsWith(" v5.0.0.16 (156)"));
    }

    @Test
    public void pickingDarkInTheThemeDialogSavesItAndRecreatesTheScreen() {
        MainActivity main = openSettings();
        main.findViewById(R.id.sbw_change_theme).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("theme");
        ((ViewPager) dialog.getDialog().findViewById(R.id.kkcustompager)).setCurrentItem(1);
        dialog.getDialog().findViewById(R.id.themeSelectBtn).performClick();
        settle();

        assertEquals(AppTheme.Dark, ThemePreferences.getSavedTheme());
        // Saving the theme recreates main, and the application's static field then points at the
        // new instance rather than the one this test started.
        MainActivity recreated = BrProApplication.currentV3MainActivity;
        assertNotSame(main, recreated);
        TypedValue card = new TypedValue();
        // resolveAttribute with resolveRefs true follows the attribute to the dark card drawable's
        // resource id.
        recreated.getTheme().resolveAttribute(R.attr.cardBackground, card, true);
        assertEquals(R.drawable.theme_card_dark, card.resourceId);

        // The recreated screen still shows settings: its toolbar and back follow that section.
        Menu menu = ((Toolbar) recreated.findViewById(R.id.toolbar)).getMenu();
        // The menu is fetched once from the recreated toolbar and checked before and after back:
        // the team action is hidden while settings shows and visible again once back returns to
        // MatchesFragment.
        assertFalse(menu.findItem(R.id.action_team).isVisible());
        recreated.onBackPressed();
        settle();
        assertTrue(recreated.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MatchesFragment);
        assertTrue(menu.findItem(R.id.action_team).isVisible());
    }

    @Test
    public void removeAdsLeavesTheAppLockedUntilTheStoreOwnsTheProductThenDropsAdsAndOdds() {
        MainActivity main = openSettings();
        ViewGroup banner = main.findViewById(R.id.adView);
        // One child in the banner container means an ad view is present.
        assertEquals(1, banner.getChildCount());

        main.findViewById(R.id.sbw_remove_adds).performClick();
        settle();
        // Without an owned product the click leaves the app locked and the ad in place.
        assertTrue(TrialStatus.isLocked());
        assertEquals(1, banner.getChildCount());

        // A purchase of the remove-ads product id in PURCHASED state is added to the static owned
        // list; the finally clears it even if the click throws, so other tests do not see the app
        // as bought.
        BillingClient.ownedForTests.add(new Purchase(main.getString(R.string.google_play_remove_ads_product_id), "t1",
                Purchase.PurchaseState.PURCHASED));
        try {
            main.findViewById(R.id.sbw_remove_adds).performClick();
            settle();
        } finally {
            BillingClient.ownedForTests.clear();
        }
        assertTrue(TrialStatus.isAppBought());
        assertFalse(TrialStatus.isLocked());
        // Once bought, the banner is emptied and the odds checkbox is hidden.
        assertEquals(0, banner.getChildCount());
        assertFalse(main.findViewById(R.id.sbw_checkbox_odds).isShown());
    }
}
