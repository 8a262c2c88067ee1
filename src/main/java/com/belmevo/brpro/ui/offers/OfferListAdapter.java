/*
 * Shows a scrolling list of product offers, one card per offer, and opens a details screen when a
 * card is tapped. The adapter keeps the offer list it is given and refills it in place through
 * setOffers, which triggers a full rebind. Each bind formats the prices and sets the discount and
 * old-price visibility. It also loads the merchant logo and thumbnail with Glide and wires a click
 * listener that sends the offer as JSON to OfferDetailsActivity.
 */
package com.belmevo.brpro.ui.offers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.offers.ProductOffer;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.utils.ImageOptionsUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferListAdapter extends RecyclerView.Adapter
{
    private Activity activity;
    /**
     * The list passed to the constructor is stored, not copied, so setOffers clears and refills
     * the caller's own list.
     */
    private List<ProductOffer> mOffersList;
    /**
     * Used as the Glide lifecycle owner, so image loads are tied to this fragment rather than to
     * the activity.
     */
    private Fragment fragment; // Store the Fragment

    public OfferListAdapter(Activity activity, Fragment fragment, ArrayList offersList)
    {
        this.activity = activity;
        this.mOffersList = offersList;
        this.fragment = fragment;  // Store the Fragment reference
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_list_item, parent, false);

        return new OfferListAdapter.OfferViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so onBindViewHolder is never reached while the list is
        // null.
        return mOffersList == null ? 0 : mOffersList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // Cast the ViewHolder to the adapter's own ViewHolder
        OfferListAdapter.OfferViewHolder offersListViewHolder = (OfferListAdapter.OfferViewHolder) holder;

        ProductOffer offer = mOffersList.get(position);

        if (offer == null) {
            return; // Return early if there is no offer data for the position
        }

        // The raw string forms of the prices stay in use if DecimalFormat throws below.
        String formattedCurrentPrice = String.valueOf(offer.currentPrice);
        String formattedOldPrice = String.valueOf(offer.oldPrice);
        try
        {
            // The pattern gives two decimals and thousands grouping, so 1234.5 becomes 1,234.50
            // with English symbols; the actual separators follow the device locale.
            DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
            formattedCurrentPrice = priceFormat.format(offer.currentPrice);
            formattedOldPrice = priceFormat.format(offer.oldPrice);
        }
        catch (Exception e) {}
        // Only the old price carries the currency prefix, so currency "€" and 99.9 give "€99.90";
        // the current price leaves its currency to the separate currency view.
        String oldPriceText = offer.currency + formattedOldPrice;

        // Holders are recycled, so text and images left from a previous offer are cleared first.
        // This matters most for the images, which stay empty when the Glide loads below are
        // skipped.
        offersListViewHolder.offerTitleTextView.setText("");
        offersListViewHolder.offerPriceTextView.setText("");
        offersListViewHolder.offerPriceOldTextView.setText("");
        offersListViewHolder.offerCurrencyTextView.setText("");
        offersListViewHolder.discountPercentageTextView.setText("");
        offersListViewHolder.offerImage.setImageDrawable(null);
        offersListViewHolder.websiteIcon.setImageDrawable(null);

        offersListViewHolder.offerTitleTextView.setText(offer.title);
        offersListViewHolder.offerPriceTextView.setText(formattedCurrentPrice);
        offersListViewHolder.offerPriceOldTextView.setText(oldPriceText);
        // The strike-through flag is OR-ed onto the existing paint flags, so other flags stay set
        // and binding the same holder again changes nothing.
        offersListViewHolder.offerPriceOldTextView.setPaintFlags(offersListViewHolder.offerPriceOldTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        offersListViewHolder.offerCurrencyTextView.setText(offer.currency);
        offersListViewHolder.offerWebsite.setText(offer.merchantName);

        if (offer.discountPercentage > 0)
        {
            // The number is followed by the offers_discount_label string, so a discount of 15
            // shows as "15" plus that label.
            String discountSuffix = activity.getString(R.string.offers_discount_label);
            String formattedDiscountPercentage = offer.discountPercentage + discountSuffix;
            offersListViewHolder.discountPercentageTextView.setText(formattedDiscountPercentage);
            offersListViewHolder.discountPercentageTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not
            // shift between discounted and plain offers.
            offersListViewHolder.discountPercentageTextView.setVisibility(View.INVISIBLE);
        }

        // Hide the old price if it's the same as the current price
        if (offer.currentPrice == offer.oldPrice && offer.discountPercentage == 0)
        {
            // Both conditions must hold: equal prices with a positive discount still show the
            // struck-through old price.
            offersListViewHolder.offerPriceOldTextView.setVisibility(View.INVISIBLE);
        }
        else
        {
            offersListViewHolder.offerPriceOldTextView.setVisibility(View.VISIBLE);
        }

        String merchantLogo = ChampionshipDataManager.getOffersMerchantLogoUrl(offer.merchantKey);
        // Both loads are skipped when ImageOptionsUtils.isContextAlive rejects the fragment,
        // leaving the images blank from the reset above.
        if (ImageOptionsUtils.isContextAlive(this.fragment))
        {
            Glide.with(fragment)
                    .load(merchantLogo)
                    .apply(ImageOptionsUtils.getNoDiskCacheOptions())
                    .into(offersListViewHolder.websiteIcon);

            Glide.with(fragment)
                    .load(offer.thumbnailUrl)
                    .apply(ImageOptionsUtils.getNoDiskCacheOptions())
                    .into(offersListViewHolder.offerImage);
        }

        // One listener serves both the action button and the whole row, so either tap opens the
        // same details screen; the lambda captures this position's offer.
        View.OnClickListener listener = (v) -> { onOfferClicked(offer, v); };
        holder.itemView.setTag(offer);
        offersListViewHolder.actionButton.setOnClickListener(listener);
        offersListViewHolder.itemView.setOnClickListener(listener);
    }

    /**
     * A null list is replaced by a new empty one, and a null argument leaves the list empty.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setOffers(List<ProductOffer> data) {
        if (mOffersList == null) {
            mOffersList = new ArrayList<>();
        } else {
            mOffersList.clear();
        }

        if (data != null) {
            mOffersList.addAll(data);
        }
        notifyDataSetChanged();
    }

    private void onOfferClicked(ProductOffer offer, View view)
    {
        openOfferDetails(offer);
    }

    private void openOfferDetails(ProductOffer offer)
    {
        Intent intent = new Intent(activity, OfferDetailsActivity.class);

        // Convert the offer object to a JSON string
        Gson gson = new Gson();
        // The offer travels as a Gson JSON string under the "OFFER_BUNDLE_EXTRA_KEY" extra, so the
        // details screen must read that same key and rebuild the offer from it.
        String offerJson = gson.toJson(offer);

        // Pass the JSON string through the Intent
        intent.putExtra("OFFER_BUNDLE_EXTRA_KEY", offerJson);

        activity.startActivity(intent);
    }

    /**
     * Caches the card's child views, found once per inflated card, so binding makes no
     * findViewById calls.
     */
    private class OfferViewHolder extends RecyclerView.ViewHolder
    {
        TextView offerTitleTextView;
        TextView offerPriceTextView;
        TextView offerCurrencyTextView;
        TextView offerPriceOldTextView;
        TextView discountPercentageTextView;
        TextView offerWebsite;

        Button actionButton;
        ShapeableImageView offerImage;
        ShapeableImageView websiteIcon;

        // OfferViewHolder constructor to initialize the views
        OfferViewHolder(@NonNull View itemView)
        {
            super(itemView);
            offerTitleTextView = itemView.findViewById(R.id.offer_title);
            offerPriceTextView = itemView.findViewById(R.id.offer_price);
            offerCurrencyTextView = itemView.findViewById(R.id.offer_currency);
            offerPriceOldTextView = itemView.findViewById(R.id.offer_price_old);
            discountPercentageTextView  = itemView.findViewById(R.id.discountPercentage);
            offerWebsite = itemView.findViewById(R.id.offer_website);
            actionButton = itemView.findViewById(R.id.action_button);
            offerImage = itemView.findViewById(R.id.offer_image);
            websiteIcon = itemView.findViewById(R.id.offer_website_icon);
        }
    }
}
