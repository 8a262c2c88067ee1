/*
 * A bottom sheet asks the user to confirm leaving. Confirming finishes the activity given to
 * setExitParams, and cancelling only dismisses the sheet. setExitParams has to run before the view
 * is created, because onCreateView moves the stored banner ad into the sheet's ad container at
 * that point. The banner is detached from any earlier parent on the way in, and the container is
 * emptied in onDestroy, so the same ad view can be attached again by a later instance.
 */
package com.belmevo.brpro.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.belmevo.brpro.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ExitBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Keeps both references for later use: onCreateView reads exitAdView and the confirm button
     * reads activity. If this is never called, no ad is shown and confirming does nothing.
     */
    public void setExitParams(Activity activity, AdView exitAdsView) {
        this.activity = activity;
        this.exitAdView = exitAdsView;
    }

    Activity activity;
    AdView exitAdView;
    private FrameLayout frameLayoutAdContainer;

    //---------------------------------------------------------------------------------------------
    //region: Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Normal dialog style with the app's bottom sheet theme
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The sheet's frame only exists once the dialog is shown, so its behavior is set in the
        // show listener. Skipping the collapsed state and forcing STATE_EXPANDED opens the sheet
        // at full height instead of peek height.
        dialog.setOnShowListener(dialogInterface -> {
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);

            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_exit_bottom_sheet_dialog, container, false);

        getDialog().setCanceledOnTouchOutside(true);

        // Navigation buttons
        Button cancelButton = content.findViewById(R.id.exitCancel);
        Button confirmButton = content.findViewById(R.id.exitConfirm);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        confirmButton.setOnClickListener(v -> onConfirmExitClicked(v));

        // A view can have only one parent. The banner is therefore removed from any container that
        // still holds it, for example one from an earlier sheet, before it is added here. The add
        // is wrapped in a try block so a failure to attach leaves the sheet without an ad but
        // still shown.
        if (exitAdView != null) {
            // Ad banner
            if (exitAdView.getParent() != null) {
                ((FrameLayout) exitAdView.getParent()).removeAllViews();
            }

            if (exitAdView.getParent() == null) {
                frameLayoutAdContainer = content.findViewById(R.id.exitAdView);
                if (frameLayoutAdContainer != null) {
                    try {
                        frameLayoutAdContainer.addView(exitAdView);
                    }catch (Exception ex){
                    }
                }
            }
        }

        return content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Emptying the container releases the banner from this sheet, so the next sheet can attach
        // it without the parent check having to detach it first.
        if (frameLayoutAdContainer != null){
            frameLayoutAdContainer.removeAllViews();
        }
    }

    //endregion
    //---------------------------------------------------------------------------------------------



    //---------------------------------------------------------------------------------------------
    //region: onClick actions

    private void onCancelClicked(View v){
        getDialog().dismiss();
    }

    private void onConfirmExitClicked(View v){
        // Finishing is skipped when no activity was given or when it is already finishing, so
        // repeated taps do not call finish twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    //endregion
    //---------------------------------------------------------------------------------------------
}
