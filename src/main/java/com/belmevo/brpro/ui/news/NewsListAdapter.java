/*
 * Feeds a RecyclerView with news items interleaved with native ad slots. The constructor and
 * updateData copy the news into one mixed list, and buildItemsList spreads the ad holders evenly
 * through it when ads are enabled and there are more than three news items. getItemViewType tells
 * rows apart by the class of each entry. An ad holder may still be empty when placed:
 * onBindViewHolder leaves its view unfilled until the holder carries a NativeAd, and refreshAdItem
 * rebinds the matching row once one arrives. News rows load their picture with Glide through
 * ImageFadeListener and report taps to OnNewsItemClickListener.
 */
package com.belmevo.brpro.ui.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import analytics.TrialStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.nativeads.NativeAdHolder;
import com.belmevo.brpro.ads.nativeads.NativeAdStyles;
import com.belmevo.brpro.ads.nativeads.NativeAdTemplateView;
import com.belmevo.brpro.data.NewsListItemDTO;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.ImageOptionsUtils;
import com.belmevo.brpro.utils.RemoteConfigUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder casts each holder itself according to
 * the view type of its position.
 */
public class NewsListAdapter extends RecyclerView.Adapter
{
    private Context context;
    private OnNewsItemClickListener itemClickListener;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int NEWS_LIST_ITEM_TYPE_NEWS = 0;
    private static final int NEWS_LIST_ITEM_TYPE_AD = 1;


    /**
     * News in feed order; updateData clears and refills this same list object instead of replacing
     * it.
     */
    private ArrayList<NewsListItemDTO> rssList;
    /**
     * Assigned by reference, not copied, so clearing it in updateData also empties the caller's
     * list.
     */
    private ArrayList<NativeAdHolder> adsList;
    /**
     * Mixed rows, each a NewsListItemDTO or a NativeAdHolder; getItemCount, getItemViewType and
     * onBindViewHolder read only this list.
     */
    private List<Object> itemsList;
    private int adNewsIntervalCount; // The amount of News feed items displayed before each ad.
    /**
     * Theme drawable resource id, used both as the default row picture and as Glide's placeholder.
     */
    private int newsEmptyImageForThemeInt;

    /**
     * Ads show only when the trial is locked and the remote config flag is on; either one false
     * disables them.
     */
    private Boolean isAdsEnabled()
    {
        boolean enabled = RemoteConfigUtils.isNewsListAdsEnabled();
        return TrialStatus.isLocked() && enabled;
    }

    public NewsListAdapter(Context context,
                           ArrayList<NewsListItemDTO> rssList,
                           ArrayList<NativeAdHolder> adsList,
                           OnNewsItemClickListener clickListener)
    {
        this.context = context;
        this.rssList = rssList;
        this.adsList = adsList;
        this.itemsList = new ArrayList<Object>();
        this.itemClickListener = clickListener;
        // With ads disabled the caller's holders are dropped here, so buildItemsList and binding
        // never see them.
        if(!isAdsEnabled())
        {
            this.adsList = new ArrayList<>();
            this.adNewsIntervalCount = 0;
        }
        buildItemsList();

        // Get default theme news icon
        newsEmptyImageForThemeInt = ThemeManager.resolveAttrResourceId(context, R.attr.newsEmptyListItemImage);
    }

    /**
     * Rebuilds itemsList from scratch, so repeated calls never accumulate ads or duplicate news.
     */
    private void buildItemsList()
    {
        itemsList = new ArrayList<Object>();

        for(int i = 0; i < rssList.size(); i++)
        {
            NewsListItemDTO newsFeedItem = rssList.get(i);
            itemsList.add(newsFeedItem);
        }

        try
        {
            if(isAdsEnabled() && rssList.size() > 3)
            {
                if(adsList != null && adsList.size() > 0)
                {
                    int ads = adsList.size();
                    // Example: 12 news and 4 ads give an interval of 3; inserts land at 3, 7, 11
                    // and 15, giving three news rows before each ad.
                    int index = rssList.size() / ads;
                    adNewsIntervalCount = index;
                    for (int i = 0; i < adsList.size(); i++)
                    {
                        NativeAdHolder item = adsList.get(i);
                        // An index past the end skips that ad but still advances, so later ads are
                        // skipped too.
                        if(index <= itemsList.size())
                            itemsList.add(index, item);

                        // The extra 1 accounts for the ad just inserted, which shifts every
                        // following news row down by one.
                        index = index + adNewsIntervalCount + 1;
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // Ignored
        }
    }

    /**
     * Rebinds every row whose holder reports the given index; rows with no match stay as they are.
     */
    public void refreshAdItem(int adIndex)
    {
        if(itemsList != null)
        {
            for(int i = 0; i < itemsList.size(); i++)
            {
                if(itemsList.get(i) instanceof NativeAdHolder)
                {
                    if(((NativeAdHolder)itemsList.get(i)).getIndex() == adIndex)
                    {
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Replaces the shown news and ads, then redraws the whole list with notifyDataSetChanged.
     */
    public void updateData(ArrayList<NewsListItemDTO> newDataList,
                            ArrayList<NativeAdHolder> newAdsList)
    {

        // Asegurarse de que ambas listas estén inicializadas
        if (this.rssList == null)
        {
            this.rssList = new ArrayList<>();
        }
        if (this.adsList == null) {
            this.adsList = new ArrayList<>();
        }


        // Limpiar y actualizar las listas existentes
        this.rssList.clear();
        this.rssList.addAll(newDataList);
        // Unlike rssList, this takes the caller's list itself, so the clear below empties that
        // caller's list.
        this.adsList = newAdsList;

        // Fewer than three news items drops the ads here; buildItemsList also needs more than
        // three before it inserts any.
        if(!isAdsEnabled() || this.rssList.size() < 3)
        {
            this.adsList.clear();
            this.adNewsIntervalCount = 0;
        }

        // Reconstruir la lista de ítems que se mostrarán (noticias + anuncios)
        buildItemsList();

        // Notificar al RecyclerView que los datos han cambiado

        notifyDataSetChanged();

    }

    @Override
    public int getItemCount()
    {
        if (itemsList == null)
        {
            return 0;
        }

        return itemsList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Anything that is not a NewsListItemDTO, meaning a NativeAdHolder, is treated as an ad
        // row.
        if (itemsList.get(position) instanceof NewsListItemDTO)
        {
            return NEWS_LIST_ITEM_TYPE_NEWS;
        }

        return NEWS_LIST_ITEM_TYPE_AD;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Set item contents, view sources and icon from their holder
        if (getItemViewType(position) != NEWS_LIST_ITEM_TYPE_NEWS)
        {
            NativeAdHolder nativeAdWrapped = (NativeAdHolder) itemsList.get(position);
            AdViewHolder adHolder = (AdViewHolder) holder;

            // A holder whose ad has not loaded yet leaves the view untouched until refreshAdItem
            // triggers another bind.
            if (nativeAdWrapped.getNativeAd() != null)
            {
                // Builder defaults with no overrides are used for every ad row.
                NativeAdStyles styles = new NativeAdStyles.NativeAdStylesBuilder().build();

                if(adHolder.itemNative != null)
                {
                    adHolder.itemNative.setStyles(styles);
                    adHolder.itemNative.setNativeAd(nativeAdWrapped.getNativeAd());

                    if(adHolder.itemNative.getNativeAdView() != null)
                        adHolder.itemNative.getNativeAdView().setBackgroundResource(ThemeManager.getCardBackgroundAttr(context, false));
                }
            }
        }
        else
        {
            NewsItemViewHolder itemHolder = (NewsItemViewHolder) holder;
            NewsListItemDTO l = (NewsListItemDTO) itemsList.get(position);

            itemHolder.cardView.setBackgroundResource(ThemeManager.getInstance().getCardBackgroundAttr(context, false));
            // Resetting to the theme picture first stops a recycled row from showing the previous
            // item's image while Glide loads or when there is no URL.
            itemHolder.iconBackg.setImageDrawable( context.getResources().getDrawable(newsEmptyImageForThemeInt) );

            if(l.imageUrl != null && !l.imageUrl.isEmpty())
            {
                // SAFETY: Solo cargar si contexto está vivo
                if(ImageOptionsUtils.isContextAlive(context)) {
                    Glide.with(context)
                            .load(l.imageUrl)
                            .apply(ImageOptionsUtils.getNoDiskCachePlaceholderOptions(newsEmptyImageForThemeInt))
                            .listener(new ImageFadeListener(l.imageUrl))
                            .into(itemHolder.iconBackg);
                }
            }

            itemHolder.title.setText(l.title);

            String description = l.providerName;

            // The provider name wins; the cleaned description is shown only when the provider is
            // null or empty.
            if(description == null || description.isEmpty())
            {
                description = l.cleanDescription();
            }

            itemHolder.description.setText(description);

            DateFormat df = new SimpleDateFormat("HH:mm");
            if(l.dateAsDate() != null)
            {
                Calendar itemCalendar = Calendar.getInstance();
                Calendar nowCalendar = Calendar.getInstance(); // today
                itemCalendar.setTime(l.dateAsDate());
                nowCalendar.setTime(new Date());

                boolean isToday = false;
                boolean isTomorrow = false;
                // Same year and same day of year counts as today; every other date, yesterday
                // included, takes the day-and-month form below.
                if(itemCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) && itemCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR))
                {
                    isToday = true;
                }
                else if(itemCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) && (itemCalendar.get(Calendar.DAY_OF_YEAR)+1) == nowCalendar.get(Calendar.DAY_OF_YEAR))
                {
                    isTomorrow = true;
                }

                if(isToday)
                {
                    // Example: an item from 18:30 today shows the localized today string followed
                    // by ", 18:30".
                    itemHolder.timeText.setText((context.getResources().getString(R.string.today) + ", " + df.format(l.dateAsDate())));
                }
                else
                {
                    CharSequence c = android.text.format.DateFormat.format("dd MMM", l.dateAsDate());
                    c = c + ", " + df.format(l.dateAsDate());
                    // Example: a locale that abbreviates months with a dot turns "05 sept., 09:15"
                    // into "05 sept, 09:15"; any other dot is removed as well.
                    c = c.toString().replace(".", ""); // removes the dots from the formatted date
                    itemHolder.timeText.setText(c);
                }
            }
            else
            {
                // Cleared so a recycled row does not keep the previous item's time.
                itemHolder.timeText.setText("");
            }

            itemHolder.tag = l;
            // The listener is set again on each bind so a recycled row reports the item it shows
            // now, not the one it was created for.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if(itemClickListener != null)
                    {
                        itemClickListener.onItemClick(l);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Every non-news type inflates the native ad layout.
        if (viewType != NEWS_LIST_ITEM_TYPE_NEWS)
        {
            view = inflater.inflate(R.layout.v3_news_list_item_native_ad, parent, false);
            holder = new AdViewHolder(view);
        }
        else
        {
            view = inflater.inflate(R.layout.news_list_item, parent, false);
            holder = new NewsItemViewHolder(view);
        }

        return holder;
    }

    /**
     * Looks up the row's views once at creation so each bind only sets values.
     */
    public class NewsItemViewHolder extends RecyclerView.ViewHolder
    {
        private TextView title;
        private TextView description;
        private TextView timeText;
        private CardView cardView;
        private ImageView iconBackg;
        private Object tag;

        NewsItemViewHolder(View itemView)
        {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.rss_title);
            description = (TextView) itemView.findViewById(R.id.rss_description);
            timeText = (TextView) itemView.findViewById(R.id.time);
            cardView = (CardView) itemView.findViewById(R.id.card_news_table_item);
            iconBackg = (ImageView) itemView.findViewById(R.id.rss_icon_background);
        }
    }

    /**
     * Either field is null when the ad layout lacks that id; onBindViewHolder checks itemNative
     * before use.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder
    {
        public CardView itemCard;
        public NativeAdTemplateView itemNative;

        public AdViewHolder(View itemView)
        {
            super(itemView);
            itemCard = itemView.findViewById(R.id.ad_card_view);
            itemNative = itemView.findViewById(R.id.ad_native_view);
        }
    }

    /**
     * Fades a loaded picture in over 500 ms the first time its URL is shown; later loads of the
     * same URL appear at once.
     */
    public static class ImageFadeListener implements RequestListener
    {
        private final String imageUrl;

        /**
         * Static and synchronized, so it is shared by every listener and adapter; entries are only
         * added, so a URL stays marked for the life of the process.
         */
        private static final List<String> displayedImages =
                java.util.Collections.synchronizedList(new java.util.LinkedList<String>());

        public ImageFadeListener(String url)
        {
            this.imageUrl = url;
        }

        public boolean fadeInImage(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
        {
            if (resource != null && target instanceof ImageViewTarget)
            {
                ImageView imageView = (ImageView) ((ImageViewTarget<?>) target).getView();
                // Only views loaded through an ImageViewTarget are faded; the URL is recorded only
                // after a fade starts.
                if (!displayedImages.contains(imageUrl))
                {
                    imageView.setAlpha(0f);
                    imageView.animate()
                            .alpha(1f)
                            .setDuration(500)  // duración en milisegundos
                            .start();
                    displayedImages.add(imageUrl);
                }
            }
            // Returning false lets Glide still place the resource into the view itself; this
            // method only adds the animation.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource)
        {
            // Returning false leaves failure handling to Glide's own request options.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
        {
            // The cast assumes Glide delivered a Drawable, which is what a default load into an
            // ImageView produces.
            return fadeInImage((Drawable) resource, model, target, dataSource, isFirstResource);
        }
    }

    public interface OnNewsItemClickListener
    {
        void onItemClick(NewsListItemDTO item);
    }
}
