/*
 * Checks the news section and the news push preview against a feed server that serves a copy of
 * stubs/data with native ads enabled in the remote-config template. The list is checked row by row
 * after each position is scrolled into view. The push test follows the preview activity from
 * MainActivity's started intent to the read button. The fallback test makes the primary news path
 * fail, then both hosts, and counts the adapter items each time.
 */
package com.belmevo.brpro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.news.NewsListAdapter;
import com.belmevo.brpro.ui.news.NewsPreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import feedserver.FeedServer;

public class NewsTest extends AppTest {

    /** Serves stubs/data with the news list's native ads switched on in the remote config. */
    @BeforeClass
    public static void serveWithNewsAds() throws Exception {
        // Files.walk yields each directory before its contents, so the target directory exists by
        // the time its files are copied.
        Path source = new File("stubs/data").toPath();
        Path copy = Files.createTempDirectory("brpro-news");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // relativize gives the path below stubs/data, and its string form is resolved
                // against the copy.
                Path target = copy.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path template = copy.resolve("remote-config/template.json");
        // The replace matches only that exact text, spacing included; any other formatting leaves
        // the flag unchanged.
        Files.writeString(template, Files.readString(template)
                .replace("\"news_list_ads_enabled\": false", "\"news_list_ads_enabled\": true"));
        // The shared server is replaced by one rooted at the copy, and the config server property
        // now points at its base URL.
        server.stop();
        server = FeedServer.start(copy.toFile());
        System.setProperty(ChampionshipDataManager.CONFIG_SERVER_PROPERTY, server.baseUrl());
    }

    private static MainActivity openNews() {
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        main.openSection(R.id.menuitem_news);
        settle();
        return main;
    }

    /** The row holders of the list, scrolled into view one by one. */
    private static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        // Each position is scrolled to and laid out in a 320 by 400 viewport before its holder is
        // looked up, since findViewHolderForAdapterPosition returns holders only for rows that are
        // laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 400);
            rows.add(list.findViewHolderForAdapterPosition(i));
        }
        return rows;
    }

    @Test
    public void championshipNewsNewestFirstWithAnAdSlotAndATapOpensTheLink() {
        MainActivity main = openNews();
        RecyclerView list = main.findViewById(R.id.news_recycler_view);
        List<RecyclerView.ViewHolder> rows = rows(list);

        List<String> titles = new ArrayList<>();
        // The first five rows are news items, newest first.
        for (RecyclerView.ViewHolder row : rows.subList(0, 5)) {
            titles.add(((TextView) row.itemView.findViewById(R.id.rss_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Capibaribe e Serra Azul fazem duelo direto nesta quarta",
                "Aurora vence o Tupinambá e sobe na tabela", "Real Piratini anuncia reforço para a reta final",
                "Lanterna, Tupinambá busca reação na reta final", "Confira a arbitragem da 6ª rodada do Brasileirão"), titles);
        // Five items give one native-ad slot, after the last; the ad stand-in leaves it empty.
        assertEquals(6, rows.size());
        // Position 5, after the last news item, holds the ad view holder.
        assertTrue(rows.get(5) instanceof NewsListAdapter.AdViewHolder);

        // Reset before the tap, so the assertion below reflects only this click.
        MainActivity.openedNewsInChromeInLastInteraction = false;
        rows.get(1).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/noticias/aurora-vence-tupinamba", opened.getDataString());
        assertTrue(MainActivity.openedNewsInChromeInLastInteraction);
    }

    @Test
    public void pushPreviewShowsTheNewsAndReadOpensTheLink() {
        // The extras url, urlTitle, urlDesc, urlDate and imageUrl make MainActivity start
        // NewsPreviewActivity, and the test server serves the image.
        Intent push = new Intent(Intent.ACTION_MAIN)
                .putExtra("url", "https://www.example.com/n1")
                .putExtra("urlTitle", "Título da notícia")
                .putExtra("urlDesc", "Resumo")
                .putExtra("urlDate", "14/12/2020 - 18:45")
                .putExtra("imageUrl", server.baseUrl() + "/img/n1.png");
        MainActivity main = startMain(push).get();
        Intent previewIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

        NewsPreviewActivity preview = Robolectric.buildActivity(NewsPreviewActivity.class, previewIntent).setup().get();
        settle();
        assertEquals("Título da notícia", ((TextView) preview.findViewById(R.id.newsPreviewTitle)).getText().toString());
        assertEquals("EXAMPLE.COM", ((TextView) preview.findViewById(R.id.newsPreviewSource)).getText().toString());
        // "14/12/2020 - 18:45" is shown as " - 14 Dec, 18:45".
        assertEquals(" - 14 Dec, 18:45", ((TextView) preview.findViewById(R.id.newsPreviewDate)).getText().toString());
        assertEquals("Resumo", ((TextView) preview.findViewById(R.id.newsPreviewDescription)).getText().toString());
        assertTrue(preview.findViewById(R.id.newsPreviewReadButton).isShown());

        preview.findViewById(R.id.newsPreviewReadButton).performClick();
        Intent opened = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/n1", opened.getDataString());
        // Reading the news also finishes the preview.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void feedFallsBackToTheSecondaryHostAndShowsTheEmptyViewWhenBothFail() {
        // With only the primary news path failing, all six rows still arrive, from the secondary
        // host.
        server.failPrefix("/extra-primary/news");
        MainActivity main = openNews();
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.news_recycler_view)).getAdapter().getItemCount());

        // The prefix "/extra-" covers both hosts' paths, so the reopened section gets nothing.
        server.failPrefix("/extra-");
        main.openSection(R.id.menuitem_news);
        settle();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.news_recycler_view)).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.emptyView).isShown());
        server.failPrefix(null);
    }
}
