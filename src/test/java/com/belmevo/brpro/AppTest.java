package com.belmevo.brpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.managers.data.CurrentChampionshipManager;
import com.belmevo.brpro.ui.main.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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
    private static boolean processLifecycleStarted;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.start(new File("stubs/data"));
        System.setProperty(ChampionshipDataManager.CONFIG_SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The test's application ends with the test, but this JVM keeps ProcessLifecycleOwner for the
     * next test's: leave it stopped, without this application and with no activity counted.
     */
    @After
    public void endProcessLifecycle() {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            ((LifecycleRegistry) owner.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        owner.getLifecycle().removeObserver((LifecycleObserver) RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        processLifecycleStarted = false;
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

    /** The remote-config template as an earlier launch activated it. */
    protected static void activateRemoteConfig() throws InterruptedException {
        Task<Boolean> config = FirebaseRemoteConfig.getInstance().fetchAndActivate();
        while (!config.isComplete()) Thread.sleep(20);
    }

    public static ActivityController<MainActivity> startMain(Intent intent) {
        // As on a start that reached the config server: its config is in force (up to 5 s).
        for (int i = 0; i < 100 && !ChampionshipDataManager.getInstance()
                .getChampionshipUrl(CurrentChampionshipManager.getCurrentChampionship(), true).startsWith(server.baseUrl()); i++) {
            // Volley delivers on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            pause(50);
        }
        if (!processLifecycleStarted) {
            // As a device does before the first activity; Robolectric installs no manifest provider.
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.belmevo.brpro.lifecycle-process");
            processLifecycleStarted = true;
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller;
    }
}
