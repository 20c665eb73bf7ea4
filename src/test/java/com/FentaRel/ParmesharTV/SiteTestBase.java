package com.FentaRel.ParmesharTV;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/**
 * Runs the site's stand-in on a free port over stubs/site and points the app at it, as the start
 * command does.
 */
public abstract class SiteTestBase {

    protected final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    protected SiteServer site;
    protected String siteUrl;

    @Before
    public void startSite() throws Exception {
        site = new SiteServer(new File("stubs/site"));
        siteUrl = site.start(0);
        app.baseUrl = siteUrl;
        app.mediaBaseUrl = siteUrl;
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /** Lets background work and the main looper run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
