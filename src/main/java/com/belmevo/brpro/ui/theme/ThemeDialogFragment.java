/*
 * Presents a bottom sheet where the user pages through three theme previews and confirms one.
 * onCreateView wires a KKViewPager to a ThemePagerAdapter whose pages call back into this
 * fragment. Taps on a page's edges step to the neighbouring page, and each page change moves the
 * checkmark through the adapter. The select button maps the current page index to an AppTheme,
 * reports it to the registered OnThemeChangedListener and logs it, then dismisses; cancel only
 * dismisses. The caller sets the listener through setThemeChangedListener; without one, a
 * confirmed choice goes nowhere.
 */
package com.belmevo.brpro.ui.theme;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsTracker;
import com.belmevo.brpro.R;
import com.belmevo.brpro.controls.KKViewPager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ThemeDialogFragment extends BottomSheetDialogFragment implements ThemeItemFragment.OnThemeItemClickListener {

    private OnThemeChangedListener mThemeChangedListener;
    private ThemePagerAdapter mFragmentAdapter;
    private KKViewPager mCustomViewPager;
    private Button mCancelBtn;
    private Button mSelectBtn;

    /**
     * Both arrays are indexed by page position and must keep the same order as the mapping in
     * getCurrentTheme: 0 Classic, 1 Dark, 2 Light.
     */
    private final static int[] titleStringIdsArray =
            new int[] {
                    R.string.theme_tutorial_classic,
                    R.string.theme_tutorial_dark,
                    R.string.theme_tutorial_light
            };
    private final static int[] themeTutorialImages =
            new int[] {
                    R.drawable.theme_tutorial_classic,
                    R.drawable.theme_tutorial_dark,
                    R.drawable.theme_tutorial_light
            };

    public ThemeDialogFragment() {
        super();
    }

    /**
     * Reads the pager, so it only works after onCreateView has assigned mCustomViewPager; any
     * index other than 1 or 2 falls back to Classic.
     */
    private AppTheme getCurrentTheme() {

        switch (mCustomViewPager.getCurrentItem()) {
            case 1: return AppTheme.Dark;
            case 2: return AppTheme.Light;
            default: return AppTheme.Classic;
        }
    }

    @Override
    public void onPreviousRequested(int position)
    {
        // The guard keeps the first page from stepping to index -1.
        if (position > 0) {
            mCustomViewPager.setCurrentItem(position - 1);
        }
    }

    @Override
    public void onItemSelected(int position)
    {
        // Skips setCurrentItem when the tapped page is already the current one.
        if (position != mCustomViewPager.getCurrentItem()) {
            mCustomViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onNextRequested(int position)
    {
        // With three pages the last index is 2, so a request from position 2 is ignored while one
        // from position 1 moves to 2.
        if (position < (mCustomViewPager.getAdapter().getCount() - 1)) {
            mCustomViewPager.setCurrentItem(position + 1);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The sheet view only exists once the dialog is shown, so the behavior is set in the show
        // listener: opened fully expanded, with no collapsed stop, and not hideable by dragging.
        dialog.setOnShowListener(dialogInterface -> {

            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);

            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setSkipCollapsed(true);
            behavior.setHideable(false);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.theme_tutorial_dialog, container, false);

        getDialog().setCanceledOnTouchOutside(true);

        mFragmentAdapter = new ThemePagerAdapter(getChildFragmentManager(), getContext(), titleStringIdsArray, themeTutorialImages, this);
        mCustomViewPager = v.findViewById(R.id.kkcustompager);
        mCancelBtn = v.findViewById(R.id.themeCancelBtn);
        mSelectBtn = v.findViewById(R.id.themeSelectBtn);

        mCustomViewPager.setAdapter(mFragmentAdapter);
        mCustomViewPager.setAnimationEnabled(true);
        mCustomViewPager.setFadeEnabled(true);
        mCustomViewPager.setFadeFactor(0.9f);

        mCustomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the checkmark on the page now in view, for swipes as well as edge taps.
                mFragmentAdapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeDialogFragment.this.dismiss();
                }
            });
        }

        if (mSelectBtn != null) {
            mSelectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the select button still dismisses, but it neither reports
                    // nor logs the theme.
                    if (mThemeChangedListener != null) {
                        AppTheme selectedTheme = ThemeDialogFragment.this.getCurrentTheme();
                        mThemeChangedListener.onThemeChanged(selectedTheme);
                        AnalyticsTracker.getInstance().logThemeChanged(selectedTheme.getValue());
                    }
                    ThemeDialogFragment.this.dismiss();
                }
            });
        }

        AnalyticsTracker.getInstance().logFragmentNavigation("ThemeTutorialDialogFragment");

        return v;
    }

    public void setThemeChangedListener(OnThemeChangedListener ocl) {
        this.mThemeChangedListener = ocl;
    }

    public interface OnThemeChangedListener {
        void onThemeChanged(AppTheme currentTheme);
    }
}
