/*
 * Shows championships in a RecyclerView as category sections. The constructor flattens the input
 * into one list where each category name, a String, is followed by its championship objects, and
 * getItemViewType tells the two apart by type. Item rows highlight the entry whose key equals the
 * selected key, load a logo through Glide from a URL built by AppConfigManager, pass taps to the
 * listener, and fade in once each with a delay that grows with position. The item list and the set
 * of animated positions are built here and never rebuilt by this class.
 */
package com.belmevo.brpro.ui.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.config.ChampionshipConfigDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.AppUtils;
import com.belmevo.brpro.utils.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChampionshipAdapter extends RecyclerView.Adapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Mixed list in display order: String entries are header rows and ChampionshipConfigDTO
     * entries are item rows.
     */
    private List<Object> items;
    private Context context;
    private String currentSelectedKey;
    private OnChampionshipClickListener listener;

    // Configurações para animação escalonada
    private int staggeredAnimationDuration = 400;  // Duração total da animação de cada item
    private static final int ANIMATION_DELAY_BASE = 35;  // Delay base para aparecimento escalonado em ms

    // Rastreamento para evitar reanimar itens
    private Set<Integer> animatedPositions = new HashSet<>();

    /**
     * Receives the tapped championship; the adapter does not change its own highlighted selection
     * on tap.
     */
    public interface OnChampionshipClickListener {
        void onChampionshipClicked(ChampionshipConfigDTO championship);
    }

    /**
     * groupItems runs only here, so AppConfigManager's category order is read once, at
     * construction.
     */
    public ChampionshipAdapter(Context context,
                               List<ChampionshipConfigDTO> championships,
                               String currentSelectedKey,
                               OnChampionshipClickListener listener) {
        this.context = context;
        this.currentSelectedKey = currentSelectedKey;
        this.listener = listener;
        this.items = groupItems(championships);
    }

    // Define a duração total da animação de cada item em milissegundos
    public void setStaggeredAnimationDuration(int durationMs) {
        // A value of zero or less turns the entry animation off, since onBindViewHolder requires a
        // positive duration; rows already animated are not replayed with a new value.
        this.staggeredAnimationDuration = durationMs;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-String entry is treated as an item row, matching the casts in onBindViewHolder.
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.championship_category_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.championship_category_list_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = items.get(position);

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            String categoryName = (String) obj;
            headerHolder.headerTitle.setText(categoryName);

        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ChampionshipConfigDTO championship = (ChampionshipConfigDTO) obj;

            if (championship == null) return;

            // Define o nome do campeonato
            itemHolder.championshipName.setText(championship.name);

            // Verifica se esse item é o selecionado e altera o estilo visual
            if (championship.key != null && championship.key.equals(currentSelectedKey)) {
                // Item selecionado: highlight colorido totalmente visível
                itemHolder.selectedHighlightView.setAlpha(1f);
                // The selected branch sets the highlight alpha itself because handleTextSelected
                // only styles the text; both branches must set every property they touch because
                // holders are recycled between selected and unselected rows.
                handleTextSelected(itemHolder);
            } else {
                handleTextUnselected(itemHolder);
            }

            // Carrega o ícone do campeonato com Glide
            String championshipLogoUrl = AppConfigManager.getInstance().buildChampionshipLogoUrl(championship.key);
            // A blank URL skips loading, and Glide is only called when
            // ImageOptionsUtils.isContextAlive accepts the context.
            if (!AppUtils.isBlank(championshipLogoUrl)) {
                if (ImageOptionsUtils.isContextAlive(context)) {
                    Glide.with(context)
                            .load(championshipLogoUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(ImageOptionsUtils.getImmediateErrorOptions(R.drawable.icon_championship))
                            .into(itemHolder.championshipLogo);
                }
            }

            // Listener de clique no item
            itemHolder.itemView.setOnClickListener(v -> onItemClicked(championship, v));

            // Animação escalonada para o item
            if (staggeredAnimationDuration > 0 && !animatedPositions.contains(position)) {
                // The position is recorded so that rebinding a recycled view at that position does
                // not replay the fade; headers are never animated but still count in position,
                // which feeds the delay.
                animateItem(itemHolder.itemView, position);
                animatedPositions.add(position);
            }
        }
    }

    // Animação escalonada
    private void animateItem(View view, int position) {
        // Estado inicial: invisível
        view.setAlpha(0f);
        // Example with the defaults: the row at position 10 waits 10 × 35 = 350 ms, then rises 50
        // px and fades in over 400 ms on a decelerating curve.
        view.setTranslationY(50);

        // Anima para o estado final com delay escalonado
        view.animate()
                .alpha(1f)
                .translationY(0)
                .setDuration(staggeredAnimationDuration)
                .setStartDelay(position * ANIMATION_DELAY_BASE)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list; groupItems itself never returns null.
        return items != null ? items.size() : 0;
    }

    /**
     * Unselected rows get a faint highlight at alpha 0.1, a theme-resolved text colour, 18 dip
     * text and the medium font.
     */
    private void handleTextUnselected(ItemViewHolder holder) {
        holder.selectedHighlightView.setAlpha(0.1f);

        // The colour comes from a theme attribute resolved to a resource id, so it follows the
        // active app theme, unlike the fixed colour used for the selected row.
        int textColorId = ThemeManager.resolveAttrResourceId(context, R.attr.championshipSelectorListItemTextColor);
        holder.championshipName.setTextColor(ContextCompat.getColor(context, textColorId));
        holder.championshipName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        Typeface mediumFont = ResourcesCompat.getFont(context, R.font.rajdhani_medium);
        holder.championshipName.setTypeface(mediumFont);
    }

    private void handleTextSelected(ItemViewHolder holder) {
        // Selected rows use a fixed colour resource, 20 dip text and the semibold font.
        holder.championshipName.setTextColor(context.getResources().getColor(R.color.BrasileiraoGreen));
        holder.championshipName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        Typeface semiboldFont = ResourcesCompat.getFont(context, R.font.rajdhani_semibold);
        holder.championshipName.setTypeface(semiboldFont);
    }

    /**
     * Groups championships under their category names. Null or empty input yields an empty list,
     * null championships are skipped, and a null category becomes "-".
     */
    private List<Object> groupItems(List<ChampionshipConfigDTO> championships) {
        List<Object> result = new ArrayList<>();
        if (championships == null || championships.isEmpty()) return result;

        // LinkedHashMap keeps categories in the order they first appear in the input.
        Map<String, List<ChampionshipConfigDTO>> grouped = new LinkedHashMap<>();

        for (ChampionshipConfigDTO championship : championships) {
            if (championship == null) continue;

            String category = championship.category != null ? championship.category : "-";

            if (!grouped.containsKey(category)) {
                grouped.put(category, new ArrayList<>());
            }

            if (grouped.get(category) != null) {
                grouped.get(category).add(championship);
            }
        }

        List<String> orderedCategories = null;
        if (AppConfigManager.getInstance().getGeneralConfig() != null) {
            orderedCategories = AppConfigManager.getInstance().getGeneralConfig().championshipCategoriesOrder;
        }

        // Example: input categories B, A, B, null with a configured order of [A, C] gives groups
        // {B:[b1,b3], A:[a2], -:[n4]}; the first loop emits A, a2 and skips C because it has no
        // group; the second loop then emits B, b1, b3 and -, n4.
        if (orderedCategories != null && !orderedCategories.isEmpty()) {
            for (String category : orderedCategories) {
                if (grouped.containsKey(category)) {
                    List<ChampionshipConfigDTO> categoryItems = grouped.get(category);
                    if (categoryItems != null && !categoryItems.isEmpty()) {
                        result.add(category);
                        result.addAll(categoryItems);
                    }
                }
            }

            // Categories missing from the configured order follow in first-seen order.
            for (Map.Entry<String, List<ChampionshipConfigDTO>> entry : grouped.entrySet()) {
                if (!orderedCategories.contains(entry.getKey())) {
                    result.add(entry.getKey());
                    result.addAll(entry.getValue());
                }
            }
        } else {
            // With no configured order, every category keeps its first-seen order.
            for (Map.Entry<String, List<ChampionshipConfigDTO>> entry : grouped.entrySet()) {
                result.add(entry.getKey());
                result.addAll(entry.getValue());
            }
        }

        return result;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTitle;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.header_title);
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView championshipName;
        ImageView championshipLogo;
        View selectedHighlightView;

        ItemViewHolder(View itemView) {
            super(itemView);
            championshipName = itemView.findViewById(R.id.championship_name);
            championshipLogo = itemView.findViewById(R.id.trophy_icon);
            selectedHighlightView = itemView.findViewById(R.id.selected_bar);
        }
    }

    /**
     * The view argument is unused; with no listener a tap does nothing.
     */
    private void onItemClicked(ChampionshipConfigDTO championship, View v) {
        if (listener != null) listener.onChampionshipClicked(championship);
    }
}
