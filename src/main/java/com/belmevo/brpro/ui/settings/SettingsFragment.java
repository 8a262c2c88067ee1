/*
 * Builds the settings screen as a column of SettingsButtonWidget rows for feedback, sharing,
 * removing ads, privacy policy, notification settings and theme, plus an odds checkbox and a
 * version label. The inflated view is cached in a field and reused by later onCreateView calls, so
 * the rows are bound only once per fragment instance. Click handlers hand off to AppUtils or to
 * MainActivity. Logo taps are counted, and the count is checked only in onDestroy to decide
 * whether to tag the device through OneSignal.
 */
package com.belmevo.brpro.ui.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import analytics.AnalyticsTracker;
import analytics.TrialStatus;

import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.OddsManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.utils.AppUtils;
import com.onesignal.OneSignal;

public class SettingsFragment extends Fragment
{
    private SettingsButtonWidget sbwSubmitSuggestionsOrErrors;
    private SettingsButtonWidget sbwShareApp;
    private SettingsButtonWidget sbwRemoveAdds;
    private SettingsButtonWidget sbwPrivacyPolicy;
    private SettingsButtonWidget sbwNotifications;
    private SettingsButtonWidget sbwChangeTheme;

    private SettingsButtonWidget sbwCheckboxOdds;
    private TextView versionTextView;

    // Taps on the logo; reaching the exact count registers this device as a push tester
    private int logoClickCount = 0;
    private final int countToRegisterUserAsPushTester = 17;

    /**
     * The cached root view is non-null after the first onCreateView and is kept for the fragment's
     * whole lifetime.
     */
    private View view;
    private ImageView brproLogo;

    /**
     * Captured in onCreateView and used by the click handlers for strings, sharing and
     * notification settings.
     */
    private Context context;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The context comes from the inflater, with the container as a fallback; it must be set
        // before any click handler runs.
        if (inflater != null) {
            context = inflater.getContext();
        }
        else if (container != null) {
            context = container.getContext();
        }

        if (view == null)
        {
            Log.e("Fragment", "Fragment View CREATED!");
            view = createFragmentView(inflater, container, savedInstanceState);
        }
        else
        {
            // Detach the cached view from its previous parent, if it still has one
            ViewParent parent = view.getParent();
            // A view can have only one parent, so the cached view would throw
            // IllegalStateException when added to the new container while still attached to the
            // old one.
            if (parent instanceof ViewGroup)
            {
                ((ViewGroup) parent).removeView(view);
            }
        }

        // Logged on every onCreateView, including when the cached view is returned.
        AnalyticsTracker.getInstance().logFragmentNavigation("FragmentSettings");

        return view;
    }

    private View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the settings layout
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        bindViews(root);

        return root;
    }

    private void bindViews(View root)
    {
        Boolean userPaidOrFreeTrialIsTrue = TrialStatus.isAppBought();
        sbwSubmitSuggestionsOrErrors = root.findViewById(R.id.sbw_submit_suggestions_or_errors);
        sbwShareApp = root.findViewById(R.id.sbw_share_app);
        sbwRemoveAdds = root.findViewById(R.id.sbw_remove_adds);
        sbwPrivacyPolicy = root.findViewById(R.id.sbw_privacy_policy);
        sbwNotifications = root.findViewById(R.id.sbw_notifications);
        sbwChangeTheme = root.findViewById(R.id.sbw_change_theme);
        brproLogo = root.findViewById(R.id.brprologo);

        sbwCheckboxOdds = root.findViewById(R.id.sbw_checkbox_odds);

        sbwSubmitSuggestionsOrErrors.configure(R.drawable.v3_ic_icon_suggestions, getString(R.string.settings_send_suggestions_btn), false, false);
        sbwShareApp.configure(R.drawable.v3_ic_icon_share, getString(R.string.settings_share_btn), false, false);
        sbwRemoveAdds.configure(R.drawable.v3_ic_icon_remove, getString(R.string.settings_remove_ads_btn), false, false);
        sbwPrivacyPolicy.configure(R.drawable.v3_ic_privacy, getString(R.string.settings_privacy_policy_btn), false, false);
        sbwNotifications.configure(R.drawable.ic_notifications, getString(R.string.settings_notifications_btn), false, false);
        sbwChangeTheme.configure(R.drawable.ic_brush, getString(R.string.settings_change_theme_btn), false, false);
        // When this is true the odds row is hidden and gets no listeners; otherwise it shows the
        // saved preference and can change it.
        if (userPaidOrFreeTrialIsTrue)
        {
            sbwCheckboxOdds.setVisibility(View.INVISIBLE);
        }
        else
        {
            Boolean checkboxState = OddsManager.isOddsShownPreference();
            sbwCheckboxOdds.setVisibility(View.VISIBLE);
            sbwCheckboxOdds.configure(R.drawable.v3_ic_icon_statistics, getString(R.string.settings_odds_title), true, checkboxState);
            // Every change is saved, whether it comes from a tap on the checkbox itself or from
            // the card click below that toggles it.
            sbwCheckboxOdds.setOnCheckedChangeListener((buttonView, isChecked) -> {
                OddsManager.setOddsShownPreference(isChecked);
            });
            sbwCheckboxOdds.setOnClickListener(v -> sbwCheckboxOdds.toggleCheckBox());
        }

        versionTextView = root.findViewById(R.id.version_textview);
        if (versionTextView != null)
        {
            // The version suffix is fixed text, so the label changes only when this line is
            // edited; testing builds also get " (Testing)" appended.
            String versionString = getString(R.string.settings_versionName) + " v5.0.0.16 (156)";
            if (ChampionshipDataManager.IS_TESTING)
                versionString += " (Testing)";
            versionTextView.setText(versionString);
        }

        sbwSubmitSuggestionsOrErrors.setOnClickListener(v -> {
            AppUtils.sendFeedbackEmail(getActivity(), context.getString(R.string.email_suggestion_subject));
        });

        sbwShareApp.setOnClickListener(v -> {
            AppUtils.shareText(context.getString(R.string.share_dialog_title), context.getString(R.string.share_message), context);
        });

        sbwRemoveAdds.setOnClickListener(v -> {
            // The host is assumed to be MainActivity, since the cast throws ClassCastException
            // otherwise; the null check covers a fragment that is no longer attached.
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null)
            {
                mainActivity.setupBilling();
            }
        });

        sbwPrivacyPolicy.setOnClickListener(v -> {
            AppUtils.openUri(getActivity(), Uri.parse(getString(R.string.privacy_policy_url)));
        });

        sbwNotifications.setOnClickListener(v -> {
            // Any exception from opening the system settings is turned into a toast instead of a
            // crash.
            try
            {
                AppUtils.openNotificationSettings(context);
            }
            catch (Exception e)
            {
                AppUtils.showToast(getActivity(), getString(R.string.not_possible_open_system_push_settings));
            }
        });

        brproLogo.setOnClickListener(v -> {
            // The tap only counts; nothing else happens until onDestroy reads the total.
            logoClickCount += 1;
        });

        sbwChangeTheme.setOnClickListener(v -> {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null)
            {
                mainActivity.showThemeTutorial();
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // The count must match exactly: 17 taps add the tag, while 16 or 18 do nothing. The field
        // starts at 0 in each new instance, so all the taps must happen before this fragment is
        // destroyed.
        if (this.logoClickCount == this.countToRegisterUserAsPushTester)
        {
            OneSignal.getUser().addTag("testingPushNotifications", "true");
            AppUtils.showToast(getActivity(), "testing...");
        }

        super.onDestroy();
    }
}
