/*
 * Receives a loading signal first, then the loaded news list.
 */
package com.belmevo.brpro.ui.news.rss;

import com.belmevo.brpro.data.NewsListItemDTO;

import java.util.ArrayList;

public interface NewsListCallback {
    void onNewsListLoading();
    void onNewsListLoaded(ArrayList<NewsListItemDTO> newsList);
}
