/*
 * Callbacks from NewsListDownloader on the UI thread: taskStarted before the download,
 * taskFinished with the result, which may be null.
 */
package com.belmevo.brpro.rss;

import com.belmevo.brpro.data.NewsListItemDTO;

import java.util.ArrayList;

public interface NewsDownloaderAsyncTaskListener {
    void taskFinished(ArrayList<NewsListItemDTO> news);
    void taskStarted();
}
