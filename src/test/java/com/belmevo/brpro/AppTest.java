package com.belmevo.brpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import feedserver.FeedServer;

/**
 * Runs the app as its host does: the feed server stand-in serves stubs/data and the setting points
 * the app at it before BrProApplication starts. Each test class runs in its own JVM (see the pom),
 * so the app's singletons start fresh for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.start(new File("stubs/data"));
        System.setProperty(ChampionshipDataManager.CONFIG_SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the background loads have delivered and nothing is left to run. */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            pause(50);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static ActivityController<MainActivity> startMain(Intent intent) {
        // As on a start that reached the config server: its config is in force (up to 5 s).
        for (int i = 0; i < 100 && !ChampionshipDataManager.getInstance()
                .getChampionshipUrl(CurrentChampionshipManager.getCurrentChampionship(), true).startsWith(server.baseUrl()); i++) {
            // Volley delivers on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            pause(50);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }
}
