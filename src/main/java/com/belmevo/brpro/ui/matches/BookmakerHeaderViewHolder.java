/*
 * Fills a list header row with a bookmaker message and logo, and turns a tap on the row into an
 * odds-header click. bind looks up both child views on every call and first sets the text from
 * remote config. When an offer is given, it then replaces that text with the offer's message and
 * loads the offer's logo through Glide. A click reports no match, only the header click type.
 */
package com.belmevo.brpro.ui.matches;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.odds.MainScreenBookmakersConfigDTO;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.utils.ImageOptionsUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;

public class BookmakerHeaderViewHolder extends RecyclerView.ViewHolder {


    protected Context context;
    private ImageView mMerchantLogo;
    private TextView mMerchantText;

    public BookmakerHeaderViewHolder(View itemView) {
        super(itemView);
    }

    // game table mappings
    public void bind(final Context context, final MatchesAdapter.OnMatchClickListener listener, final MainScreenBookmakersConfigDTO offerBookmaker) {

        this.context = context;
        mMerchantLogo = (ImageView) itemView.findViewById(R.id.merchant_logo);
        mMerchantText = (TextView) itemView.findViewById(R.id.merchant_text);

        // This remote-config text is only the fallback: it stays only when offerBookmaker is null,
        // because the offer branch overwrites it.
        mMerchantText.setText(
                RemoteConfigUtils.getMainScreenOddsHeaderText()
        );

        if (offerBookmaker != null) {

            mMerchantText.setText(offerBookmaker.bookmakerMessage);

            // logoKey takes priority; bookmakerKey is used only when logoKey is null.
            final String bookmakerLogoLoadURL = ChampionshipDataManager.getBookmakerMatchesLogoUrl(offerBookmaker.logoKey != null ? offerBookmaker.logoKey : offerBookmaker.bookmakerKey);
            // When the context is no longer alive the load is skipped, and the logo view keeps
            // whatever it showed before, because it is not cleared here.
            if (ImageOptionsUtils.isContextAlive(this.context)) {
                Glide.with(this.context)
                        .load(bookmakerLogoLoadURL)
                        .apply(ImageOptionsUtils.getDefaultOptions())
                        .into(mMerchantLogo);
            }

        }

        // The listener is set again on every bind, so a recycled row always reports through the
        // listener of its latest bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap a no-op.
                if (listener != null) {
                    listener.onMatchClick(v, null, MatchesAdapter.MatchClickType.CLICK_TYPE_LIST_ODDS_HEADER);
                }
            }
        });

    }


}
