/*
 * Shows the championship news feed in a swipe-to-refresh list with native ads mixed in. loadNews
 * passes this fragment to NewsListDownloader.fetchNewsList as its NewsListCallback, and
 * onNewsListLoaded hands the result to handleNewsList. That method sorts the items newest first,
 * recreates one empty NativeAdHolder per three news items for locked-trial users, starts loading
 * real ads one after another, and passes news and holders to showNews, which updates the current
 * NewsListAdapter or builds a new one when the feed URL changed. Fetches start on first view
 * creation, on swipe, on local broadcasts received between onResume and onPause, and from
 * loadData; isRefreshing blocks new ones while set.
 */
package com.belmevo.brpro.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.AnalyticsTracker;
import analytics.TrialStatus;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ads.nativeads.NativeAdHolder;
import com.belmevo.brpro.controls.RecyclerViewWithEmptyView;
import com.belmevo.brpro.data.NewsListItemDTO;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.ui.base.GenericFragment;
import com.belmevo.brpro.ui.base.RefreshableFragment;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.news.rss.NewsListDownloader;
import com.belmevo.brpro.ui.news.rss.NewsListCallback;
import com.belmevo.brpro.utils.CustomTabsHelper;
import com.belmevo.brpro.utils.RemoteConfigUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NewsListFragment extends RefreshableFragment implements NewsListCallback, NewsListAdapter.OnNewsItemClickListener
{
    /**
     * Used both as the log tag and as the fragment name sent to analytics.
     */
    private final String TAG = "FragmentNewsList";
    private NewsListAdapter adapter;
    private BroadcastReceiver broadcastReceiver;
    private RecyclerViewWithEmptyView recyclerView;
    /**
     * Set by onNewsListLoading and cleared by onNewsListLoaded. While it is true, loadNews starts no
     * new fetch.
     */
    private Boolean isRefreshing = false;
    /**
     * Set only after a non-empty load; isRefreshDue measures from it.
     */
    private Date lastRefreshDate;
    /**
     * Kept across onCreateView calls so the list, adapter and ads survive the fragment's view
     * being shown again.
     */
    private View view;
    /**
     * The same list object is handed to the adapter, so loaded ads placed into these holders are
     * the ones the adapter binds.
     */
    private ArrayList<NativeAdHolder> adsList = new ArrayList<>();
    /**
     * Null until the first showNews, so that first call always builds a new adapter.
     */
    private String lastCalledUrl; // Track la URL del último fetch

    /**
     * A new receiver is created on each resume and removed on pause, so the field always holds the
     * one currently registered.
     */
    private void registerNewsReceiver()
    {
        broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent i)
            {
                // The timer refresh is throttled by isRefreshDue; when too soon it just stops the
                // spinner.
                if (i.getAction().equals("NOTIFICATION_REFRESH_AUTOMATIC_TIMER"))
                {
                    Log.e(TAG, "Manual Refresh Received");
                    if(isRefreshDue())
                    {
                        loadNews();
                    }
                    else
                    {
                        setRefreshing(false);
                    }
                }
                else if (i.getAction().equals("BROADCAST_CHAMPIONSHIP_CHANGED"))
                {
                    // A championship change shows the spinner and reloads without the throttle.
                    setRefreshing(true);
                    broadcastFragmentOpened();
                    loadNews();
                }
                else if (i.getAction().equals("FAVORITE_TEAM_CHANGED_BROADCAST")) // BR a different Favorite Team was picked
                {
                    Log.e(TAG, "Refresh Received");
                    setRefreshing(true);
                    loadNews();
                }

            }
        };

        registerReceiverActions(new String[]{"NOTIFICATION_REFRESH_AUTOMATIC_TIMER", "BROADCAST_CHAMPIONSHIP_CHANGED", "FAVORITE_TEAM_CHANGED_BROADCAST"});
    }

    private void unregisterNewsReceiver()
    {
        if (context != null && broadcastReceiver != null)
        {
            try
            {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, which is swallowed here.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
            }
            catch (IllegalArgumentException e)
            {
                // The broadcast receiver was not registered
            }
        }
    }

    private void registerReceiverActions(String[] actionsList)
    {
        if (actionsList == null || actionsList.length == 0)
            return;

        IntentFilter intentFilter = new IntentFilter();
        for (int i = 0; i < actionsList.length; i++)
        {
            intentFilter.addAction(actionsList[i]);
        }
        // Relies on context having been set in onCreateView before onResume registers the
        // receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Builds the list screen once and starts the first fetch immediately.
     */
    private View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        recyclerView = (RecyclerViewWithEmptyView) view.findViewById(R.id.news_recycler_view);

        pullToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        pullToRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(view.findViewById(R.id.emptyView));
        broadcastFragmentOpened();

        loadNews();
        return view;
    }

    private void onSwipeRefresh()
    {
        loadNews();
    }

    private Boolean isRefreshDue()
    {
        // Example: a last refresh 20 seconds ago gives false, 30 seconds ago gives true; with no
        // successful refresh yet it is always due.
        if (lastRefreshDate != null)
        {
            Date now = new Date();
            long cachedDiff = now.getTime() - lastRefreshDate.getTime();

            long seconds = TimeUnit.MILLISECONDS.toSeconds(cachedDiff);
            if(seconds >= 25)
            {
                return true;
            }
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * Loads one ad per call and starts the next index from each callback, so ads load strictly in
     * order; the chain stops once index reaches adsQuantity.
     */
    private void loadNativeAd(int adsQuantity, int index)
    {
        if(index >= adsQuantity)
        {
            return;
        }

        AdLoader adLoader =
            new AdLoader.Builder(context, RemoteConfigUtils.getNewsListNativeId())
                .forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener()
                    {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd)
                        {
                            // A fragment that is no longer active discards the loaded ad but keeps
                            // the chain going so each later ad is destroyed too.
                            if (!GenericFragment.isFragmentActive(NewsListFragment.this))
                            {
                                nativeAd.destroy();
                                loadNativeAd(adsQuantity, index + 1);
                                return;
                            }

                            // An index beyond adsList, whose holders handleNewsList may have
                            // recreated meanwhile, drops the ad without destroying it.
                            if (index < adsList.size())
                            {
                                NativeAdHolder adWrapper = adsList.get(index);
                                if (adWrapper != null)
                                {
                                    if(adWrapper.getNativeAd() != null)
                                    {
                                        // The ad previously held is destroyed before being
                                        // replaced, so each holder owns at most one live ad.
                                        adWrapper.getNativeAd().destroy();
                                        adWrapper.setNativeAd(null);
                                    }
                                    adWrapper.setNativeAd(nativeAd);
                                    // Rebinds the ad row so the adapter now fills the view that
                                    // was left empty.
                                    adapter.refreshAdItem(adWrapper.getIndex());
                                }
                            }

                            // Continue loading remaining ads even if the fragment is not active,
                            // because the next ads will be destroyed as well in this method.
                            loadNativeAd(adsQuantity, index + 1);
                        }
                    })
                .withAdListener(new AdListener()
                {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError)
                    {
                        // A failed slot stays empty and loading moves on to the next one, so a
                        // single failure does not stop the rest.
                        loadNativeAd(adsQuantity, index + 1);
                        super.onAdFailedToLoad(adError);
                    }
                })
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    private void loadNativeAds(int adsQuantity)
    {
        // Zero or fewer ads starts nothing.
        if (adsQuantity  > 0)
        {
            loadNativeAd(adsQuantity, 0);
        }
    }

    /**
     * Sorts the fetched news, rebuilds ad holders and shows the result, stopping the refresh
     * spinner at the end.
     */
    private void handleNewsList(ArrayList<NewsListItemDTO> rssList)
    {
        // Sorting happens only when the first item has a date; a list whose first item lacks one
        // keeps the downloader's order.
        if(rssList != null && !rssList.isEmpty() && rssList.get(0) != null && rssList.get(0).dateAsDate() != null)
        {
            // Example: dates 10:00, none and 12:00 are sorted to 12:00, 10:00, none.
            Collections.sort(rssList, new Comparator<NewsListItemDTO>()
            {
                public int compareByDate(NewsListItemDTO o1, NewsListItemDTO o2)
                {
                    // Arguments are reversed (o2 before o1), which gives descending order, newest
                    // first.
                    // Items without a date go last.
                    Date d1 = o1.dateAsDate();
                    Date d2 = o2.dateAsDate();
                    if (d1 == null)
                    {
                        return d2 == null ? 0 : 1;
                    }
                    if (d2 == null)
                    {
                        return -1;
                    }
                    return d2.compareTo(d1);
                }

                @Override
                public int compare(NewsListItemDTO newsListItem, NewsListItemDTO t1)
                {
                    return compareByDate(newsListItem, t1);
                }
            });
        }


        // Example: 10 news create 3 holders and 4 create 1, while 3 or fewer create none; the
        // adapter later spaces them by news count divided by holder count.
        if (TrialStatus.isLocked() && rssList != null && !rssList.isEmpty())
        {
            int cellsAmount = rssList.size(); // The Original Amount of Cells with no ads inserted
            if(cellsAmount > 3)
            {
                int numberOfCells = (rssList.size() / 3); // The amount of Cells to place the Ads
                if (adsList == null)
                {
                    adsList = new ArrayList<>();
                }
                else
                {
                    // Old ads are destroyed before the list is cleared, since clearing alone would
                    // drop the references while the ads stay alive.
                    if (!adsList.isEmpty())
                    {
                        for (int i = 0; i < adsList.size(); i++)
                        {
                            NativeAdHolder adsWrapper = adsList.get(i);
                            if (adsWrapper != null && adsWrapper.getNativeAd() != null)
                            {
                                adsWrapper.getNativeAd().destroy();
                            }
                        }
                        adsList.clear();
                    }
                }

                // Create the Wrapper Ads Objects
                for(int i = 0; i < numberOfCells; i++)
                {
                    NativeAdHolder adWrapper = new NativeAdHolder();
                    adsList.add(adWrapper);
                }

                // Loads the real Ads into the wrappers one by one
                loadNativeAds(numberOfCells);
            }
        }

        if (rssList == null || rssList.isEmpty())
        {
            // A null result is replaced by an empty list so the adapter always gets a non-null
            // list.
            showNews(new ArrayList<>());
        }
        else
        {
            showNews(rssList);
        }
        setRefreshing(false);
    }

    /**
     * Reuses the current adapter when the feed URL is unchanged and already shown; otherwise a new
     * adapter replaces the old one.
     */
    public void showNews(ArrayList<NewsListItemDTO> newsList)
    {

        String url = ChampionshipDataManager.getNewsUrl(true);

        // ¿La URL cambió desde la última carga?
        boolean newsFeedURLChanged = (lastCalledUrl == null || lastCalledUrl.isEmpty()) ||
                (lastCalledUrl != null && !lastCalledUrl.equals(url));

        if (!newsFeedURLChanged && adapter != null && recyclerView.getAdapter() != null)
        {
            // Misma URL, actualizar directamente
            adapter.updateData(newsList, adsList);
            this.lastCalledUrl = url;
            return;
        }


        // A changed URL, for example after a championship switch, rebuilds the adapter with the
        // current news and holders.
        this.adapter = new NewsListAdapter(this.context, newsList, adsList, this);
        recyclerView.setAdapter(adapter);
        this.lastCalledUrl = url;
    }

    public void loadNews()
    {
        // While a fetch is marked as running, swipes, broadcasts and loadData calls are ignored.
        if (isRefreshing == false)
        {
            NewsListDownloader.fetchNewsList(this);
        }
    }

    @Override
    public void onItemClick(NewsListItemDTO newsItem)
    {
        // Null items or empty links are ignored.
        if(newsItem != null && newsItem.link != null && !newsItem.link.isEmpty())
        {
            try
            {
                String url = newsItem.link;
                Uri uri = Uri.parse(url);
                if (uri != null)
                {
                    // Log -----------------------------------------------------
                    AnalyticsTracker.getInstance().logNewsOpened(false, url);
                    // Log -----------------------------------------------------

                    Boolean openOK = CustomTabsHelper.openCustomTab(getActivity(), uri);
                    // Sets a flag read by MainActivity only when the custom tab reported it
                    // opened.
                    if (openOK)
                    {
                        MainActivity.openedNewsInChromeInLastInteraction = true;
                    }
                }

            }
            catch (Exception ex)
            {
                Log.e(TAG, "Invalid link or null!!!");
            }
        }
    }

    @Override
    public void onNewsListLoaded(ArrayList<NewsListItemDTO> news)
    {
        // Cleared before handling, so loads triggered after this point can start a fetch again.
        isRefreshing = false;
        recyclerView.alreadyLoadedInitialData = true;
        handleNewsList(news);
        // Empty results leave lastRefreshDate unchanged, so the next timer broadcast may retry at
        // once.
        if(news != null && !news.isEmpty())
        {
            lastRefreshDate = new Date();
        }
        setRefreshing(false);
    }

    @Override
    public void onNewsListLoading()
    {
        isRefreshing = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // inflate the resource layout (only at first)
        if (inflater != null)
        {
            // The inflater's context is preferred; the container's is used only when there is no
            // inflater.
            context = inflater.getContext();
        }
        else if(container != null)
        {
            context = container.getContext();
        }

        // The view is built and the first fetch started only on the first call; later calls return
        // the cached view.
        if(view == null)
        {
            Log.e(TAG, "Fragment View CREATED!");
            view = createFragmentView(inflater, container, savedInstanceState);
        }
        else if(view.getParent() != null)
        {
            ((ViewGroup)view.getParent()).removeView(view); // Removes it from its parent because it's being used in another container.
        }

        // Log -----------------------------------------------------
        AnalyticsTracker.getInstance().logFragmentNavigation(TAG);
        // Log -----------------------------------------------------
        return view;
    }

    @Override
    public void onDestroy()
    {
        // Every loaded ad is destroyed when the fragment goes away; empty holders are skipped.
        for (NativeAdHolder holder : adsList)
        {
            if(holder != null && holder.getNativeAd() != null)
            {
                holder.getNativeAd().destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Broadcasts are heard only while the fragment is resumed.
        unregisterNewsReceiver();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        registerNewsReceiver();
        super.onResume();
    }

    @Override
    protected boolean shouldAutoRefresh() {
        // Hook for RefreshableFragment; this fragment always asks for automatic refresh.
        return true;
    }

    @Override
    protected void loadData() {
        // Base-class refresh requests go through loadNews, so they obey the same running-fetch
        // guard.
        loadNews();
    }
}
