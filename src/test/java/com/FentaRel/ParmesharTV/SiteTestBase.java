package com.FentaRel.ParmesharTV;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
        // FileProvider keeps its roots in a static cache, made with an earlier test's storage folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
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

    /** Makes the album folder impossible to create, and gives what a save writes into the gallery row. */
    protected ByteArrayOutputStream withoutTheAlbumFolder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!new File(Environment.getExternalStorageDirectory(), "ExampleMedia").createNewFile()) fail("folder exists");
        ByteArrayOutputStream row = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), row);
        return row;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps a section of the main menu and gives the screen it starts. */
    protected Intent tapMenu(int position) {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        GridView grid = (GridView) menu.findViewById(R.id.GridView01);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        return nextStarted();
    }

    /** Taps a section of the main menu and opens the list it starts. */
    protected ParmesharTV openSection(int position) throws Exception {
        ParmesharTV list = Robolectric.buildActivity(ParmesharTV.class, tapMenu(position)).setup().get();
        shadowOf(app).clearNextStartedActivities();
        return list;
    }

    /** Opens a section's list, taps one of its first rows and gives the screen it starts. */
    protected Intent openRow(int section, final int row) throws Exception {
        final ParmesharTV list = openSection(section);
        waitFor(() -> list.listAdapter != null && !list.loading && list.listView.getChildCount() > row);
        list.listView.getChildAt(row).performClick();
        return nextStarted();
    }
}
