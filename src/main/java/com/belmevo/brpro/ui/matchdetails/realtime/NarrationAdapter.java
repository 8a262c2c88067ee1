/*
 * Feeds narration entries to a RecyclerView and can insert one medium-rectangle AdView at a
 * position taken from remote config. The ad slot exists only when TrialStatus reports locked, the
 * remote flag is on, and the list is longer than that position. When it exists it takes that
 * adapter position and every later entry moves down one, so binding maps adapter positions back to
 * list indexes. The host drives the AdView through pauseAd, resumeAd and destroyAd. Each row picks
 * an icon from its action text, alternates its background by adapter position, and hides its time
 * or label when they are missing.
 */
package com.belmevo.brpro.ui.matchdetails.realtime;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.BrProApplication;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.AdsManager;
import com.belmevo.brpro.data.livecomments.NarrationItemDTO;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.List;

import analytics.TrialStatus;

public class NarrationAdapter extends RecyclerView.Adapter{

    /**
     * The same instance the fragment refills, so a notify after the fragment's refill is enough
     * for the adapter to see new entries.
     */
    private List<NarrationItemDTO> dataList;
    private Context context;

    // ── Ad slot ───────────────────────────────────────────────────────────
    private static final int VIEW_TYPE_DATA = 0;
    private static final int VIEW_TYPE_AD   = 1;

    private AdView   adView;
    /**
     * Adapter position of the ad slot, read once in the constructor; a later remote change has no
     * effect on this adapter.
     */
    private int      adViewIndex;
    /**
     * Turns true on load and false on failure; until it is true, the slot binds as a hidden,
     * zero-size container.
     */
    private boolean  adLoaded      = false;
    private boolean  shouldShowAd  = false;

    public NarrationAdapter(Context context, List<NarrationItemDTO> dataList) {
        this.dataList = dataList;
        this.context  = context;
        // Both ad settings are fixed here, so the slot's position and on/off state stay constant
        // for the adapter's lifetime.
        this.adViewIndex = RemoteConfigUtils.getAdLiveCommentsStartIndex();
        this.shouldShowAd = TrialStatus.isLocked()
                && RemoteConfigUtils.isLiveCommentsAdEnabled();
        // The AdView is built and its load started here, whether or not the slot will ever be
        // shown.
        initAdView();
    }

    // ── Ad management ─────────────────────────────────────────────────────

    private void initAdView() {
        adView = new AdView(context);
        adView.setAdUnitId(RemoteConfigUtils.getGamedetailsLiveCommentsId());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                // Rebinds the slot so the now-loaded AdView is attached. If the slot is not yet
                // visible, the list shows the ad once it grows past the index.
                notifyItemChanged(adViewIndex);
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                adLoaded = false;
            }
        });
        adView.loadAd(AdsManager.buildAdRequest());
    }

    /** Returns true only when the ad slot should occupy a position in the list. */
    private boolean isAdSlotVisible() {
        // The list must be longer than the index. Example: index 3 needs at least 4 entries, and
        // the ad then sits between the third and fourth entry.
        return shouldShowAd
                && dataList != null && dataList.size() > adViewIndex;
    }

    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
            // After destroy the field is null, so later binds leave the slot hidden and pauseAd
            // and resumeAd do nothing.
            adView = null;
        }
    }

    public void pauseAd() {
        if (adView != null) adView.pause();
    }

    public void resumeAd() {
        if (adView != null) adView.resume();
    }

    // ── RecyclerView overrides ────────────────────────────────────────────

    @Override
    public int getItemCount() {
        int count = (dataList != null) ? dataList.size() : 0;
        // Example: 10 entries with the slot at 3 give 11 rows, and 3 entries give 3 rows because
        // the slot is absent.
        return count + (isAdSlotVisible() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return (isAdSlotVisible() && position == adViewIndex)
                ? VIEW_TYPE_AD : VIEW_TYPE_DATA;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isAdSlotVisible() && position == adViewIndex) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // Clears the container first, because a recycled container may still hold the AdView.
            adHolder.container.removeAllViews();
            if (adView != null && adLoaded) {
                // An Android view can have only one parent, so the AdView is detached from any
                // earlier container before it is added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adHolder.container.addView(adView);
                adHolder.container.setVisibility(View.VISIBLE);
            } else {
                adHolder.container.setVisibility(View.GONE);
            }
        } else {
            // Positions after the slot shift back by one. Example: slot 3, position 5 reads entry
            // 4, while position 2 reads entry 2.
            int dataIdx = (isAdSlotVisible() && position > adViewIndex)
                    ? position - 1 : position;
            // Guards against positions that do not match the current list size.
            if (dataIdx >= 0 && dataIdx < dataList.size()) {
                NarrationItemDTO narrationObj = dataList.get(dataIdx);
                ((NarrationViewHolder)holder).bindNarration(narrationObj, position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            // The ad row is a bare FrameLayout built in code, sized to full width and to the ad's
            // height.
            FrameLayout container = new FrameLayout(context);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(lp);
            // Passes the slot index so the ad row's background follows the same even/odd pattern
            // as the data rows.
            return new AdViewHolder(container, adViewIndex);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_live_comments_row_item, parent, false);
        return new NarrationViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            if (adHolder.container != null && adHolder.container.getChildCount() > 0) {
                // Empties the recycled ad row so the AdView can be attached to the next container
                // that binds the slot.
                adHolder.container.removeAllViews();
            }
        }
    }

    // ── AdViewHolder ──────────────────────────────────────────────────────

    static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        AdViewHolder(@NonNull View itemView, int position) {
            super(itemView);
            this.container = (FrameLayout) itemView;
            // Even positions get the light shade, matching the data rows' alternation.
            Boolean useLightColor = position%2 == 0;
            itemView.setBackgroundColor(ThemeManager.getRealTimeBackgroundColorAttr(BrProApplication.sAppContext,useLightColor));
        }
    }

    // ── NarrationViewHolder ───────────────────────────────────────────────

    public class NarrationViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTV;
        private TextView importantActionTV;
        private TextView descriptionTV;
        private ImageView iconIV;
        private ImageView iconBG;
        private View spacerTop;
        private View spacerBottom;
        private LinearLayout parentLayout;

        public NarrationViewHolder(@NonNull View itemView) {
            super(itemView);
            timeTV                      = itemView.findViewById(R.id.time_tv);
            importantActionTV           = itemView.findViewById(R.id.important_action_tv);
            descriptionTV               = itemView.findViewById(R.id.description_tv);
            iconIV                      = itemView.findViewById(R.id.icon_iv);
            iconBG                      = itemView.findViewById(R.id.icon_bg);
            spacerTop                   = itemView.findViewById(R.id.vertical_spacer_top);
            spacerBottom                = itemView.findViewById(R.id.vertical_spacer_bottom);
            parentLayout                = itemView.findViewById(R.id.list_item_parent);
        }

        /**
         * Matches exact action strings, accents and case included. Three match-phase actions share
         * the whistle icon, and any unknown text, including the empty string, falls to the plain
         * dot.
         */
        private int iconForAction(@NonNull String actionName) {
            switch (actionName) {
                case "Gol": return R.drawable.ic_normal_goal;
                case "Gol Contra": return R.drawable.ic_own_goal;
                case "Blecaute": return R.drawable.narration_blackout;
                case "Briga em campo": return R.drawable.narration_fight;
                case "Partida paralisada": return R.drawable.narration_paused_match;
                case "Defesa do goleiro": return R.drawable.narration_goalkeeper;
                case "Falta": return R.drawable.narration_foul;
                case "Cartão amarelo": return R.drawable.narration_yellow_card;
                case "Cartão vermelho": return R.drawable.narration_red_card;
                case "Impedimento": return R.drawable.narration_flag;
                case "Atendimento médico": return R.drawable.narration_ambulance;
                case "Acréscimos": return R.drawable.narration_extra_time;
                case "Pênalti": return R.drawable.narration_penalty;
                case "Pênalti Convertido": return R.drawable.ic_normal_goal;
                case "Pênalti Perdido": return R.drawable.narration_missed_penalty;
                case "Substituição": return R.drawable.narration_replacement;
                case "VAR": return R.drawable.narration_var2;
                case "Chuva": return R.drawable.narration_rain;
                case "Intervalo": return R.drawable.narration_interval;
                case "Começo de jogo":
                case "Começo do segundo tempo":
                case "Fim de jogo": return R.drawable.narration_whistle;
                default: return R.drawable.narration_circle_filled;
            }
        }

        private void bindNarration(@NonNull NarrationItemDTO narrationItemDTO,
                                   int pos) {

            // Time display: take just the portion before ":" and append '
            String momento = narrationItemDTO.getMomento();
            String timeString = "00";
            // Keeps the part before the first colon. Example: "45:30" gives "45" and shows 45'. A
            // value without a colon keeps "00" and hides the time.
            if (momento != null && momento.contains(":")) {
                String[] split = momento.split(":");
                if (split.length > 0) timeString = split[0];
            }

            if (timeString.equals("00")) {
                // INVISIBLE rather than GONE keeps the time column's width, so rows stay aligned.
                timeTV.setVisibility(View.INVISIBLE);
            } else {
                timeTV.setVisibility(View.VISIBLE);
                timeTV.setText(timeString + "'");
            }

            if (narrationItemDTO.getAcaoImportante() != null && !narrationItemDTO.getAcaoImportante().isEmpty()) {
                importantActionTV.setVisibility(View.VISIBLE);
                importantActionTV.setText(narrationItemDTO.getAcaoImportante());
                iconBG.setVisibility(View.VISIBLE);
            } else {
                importantActionTV.setVisibility(View.GONE);
                // The icon background keeps its space while hidden, so the text column does not
                // shift.
                iconBG.setVisibility(View.INVISIBLE);
            }

            descriptionTV.setText(narrationItemDTO.getDescricao());

            String acaoImportante = narrationItemDTO.getAcaoImportante();
            // A null action becomes an empty string, because a Java switch on a null String
            // throws.
            int icon = iconForAction(acaoImportante != null ? acaoImportante : "");
            iconIV.setImageResource(icon);
            // Only the default dot is tinted, with the theme's separator color. Other icons clear
            // the filter, because a recycled holder may still carry the tint from an earlier row.
            if (icon == R.drawable.narration_circle_filled) {
                int attrColor = ThemeManager.resolveAttrResourceId(context, R.attr.narrationSeparatorLineAndDotColor);
                iconIV.setColorFilter(ContextCompat.getColor(context, attrColor), PorterDuff.Mode.SRC_ATOP);
            } else {
                iconIV.clearColorFilter();
            }

            // pos is the adapter position, counting the ad slot, so the first and last checks use
            // the full row count. With a single row the first branch wins, and the bottom spacer
            // stays visible.
            if (pos == 0) {
                spacerTop.setVisibility(View.INVISIBLE);
                spacerBottom.setVisibility(View.VISIBLE);
            } else if (pos == getItemCount() - 1) {
                spacerTop.setVisibility(View.VISIBLE);
                spacerBottom.setVisibility(View.INVISIBLE);
            } else {
                spacerTop.setVisibility(View.VISIBLE);
                spacerBottom.setVisibility(View.VISIBLE);
            }

            if (parentLayout != null){
                // Uses the adapter position, ad slot included, so the light and dark shading keeps
                // alternating across the ad row.
                Boolean useLightColor = pos%2 == 0;
                parentLayout.setBackgroundColor(ThemeManager.getRealTimeBackgroundColorAttr(context,useLightColor));
            }

        }
    }
}
