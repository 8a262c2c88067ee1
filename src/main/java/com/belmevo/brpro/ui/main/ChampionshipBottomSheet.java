/*
 * Bottom-sheet dialog where the user picks the current championship. show() creates the sheet and
 * stores the select and dismiss listeners on it. onCreate reads the sorted championships and the
 * current key, and onCreateView hands both to a ChampionshipAdapter. A tap goes through
 * selectChampionship, which saves the choice, notifies the caller and dismisses the sheet. The
 * sheet opens fully expanded.
 */
package com.belmevo.brpro.ui.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.config.ChampionshipConfigDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ChampionshipBottomSheet extends BottomSheetDialogFragment {

    private static final String TAG = "ChampionshipBottomSheet";

    /**
     * Never null after onCreate; an empty list gives an empty sheet.
     */
    private List<ChampionshipConfigDTO> championships;
    private String currentSelectedKey;
    private ChampionshipSelectListener callback;
    private DismissListener dismissCallback;

    /**
     * Passed to the adapter as each row's fade duration in milliseconds.
     */
    private int staggeredAnimationDuration = 400;

    /**
     * The choice is saved through CurrentChampionshipManager before the listener runs, so the
     * listener already sees the new current championship; dismiss then reaches onDismiss, so the
     * dismiss listener runs after the select listener. A null championship does nothing and leaves
     * the sheet open.
     */
    private void selectChampionship(ChampionshipConfigDTO championship) {
        if (championship == null) return;
        CurrentChampionshipManager.setCurrentChampionship(championship.key);
        if (callback != null) callback.onChampionshipSelected(championship);
        dismiss();
    }

    public interface ChampionshipSelectListener {
        void onChampionshipSelected(ChampionshipConfigDTO championship);
    }

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * The listeners are set as fields before showing, so they are in place when onCreateView wires
     * the adapter; either may be null.
     */
    public static void show(FragmentManager fragmentManager,
                            ChampionshipSelectListener listener,
                            DismissListener dismissListener) {
        ChampionshipBottomSheet sheet = new ChampionshipBottomSheet();
        sheet.callback = listener;
        sheet.dismissCallback = dismissListener;
        sheet.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before onCreateDialog builds the dialog that uses it.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);

        championships = AppConfigManager.getInstance().getChampionshipsSorted();
        if (championships == null) championships = new ArrayList<>();

        currentSelectedKey = CurrentChampionshipManager.getCurrentChampionship();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // Runs once the dialog is shown, when the Material container design_bottom_sheet exists;
        // STATE_EXPANDED opens the whole list at once, and skipCollapsed makes a downward drag
        // hide the sheet instead of stopping half open.
        dialog.setOnShowListener((DialogInterface dialogInterface) -> {
            FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_championship_category_bottom_sheet, container, false);

        // A tap outside cancels the dialog, which also leads to onDismiss.
        if (getDialog() != null) getDialog().setCanceledOnTouchOutside(true);

        RecyclerView recyclerView = view.findViewById(R.id.championships_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ChampionshipAdapter adapter = new ChampionshipAdapter(
                getContext(),
                championships,
                currentSelectedKey,
                this::selectChampionship
        );
        adapter.setStaggeredAnimationDuration(staggeredAnimationDuration);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from a selection, an outside tap, back or a drag down.
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }
}
