/*
 * Drives the splash screen and main menu under Robolectric with no site server running. It checks
 * the splash text, the running animation and the exact 800 ms hand-off to the menu, then the
 * menu's title, eight grid labels and footer. It also checks which screen and extra each tapped
 * cell starts, the dialog shown when offline, and the share chooser. openMenu builds a fresh menu,
 * drains the main looper and clears earlier started activities, so tap returns only the intent its
 * own click started.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private MainMenu openMenu() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without this clear, an activity started during setup could be what tap returns instead
        // of the tapped section.
        shadowOf(app).clearNextStartedActivities();
        return menu;
    }

    private Intent tap(MainMenu menu, int position) {
        GridView grid = (GridView) menu.findViewById(R.id.GridView01);
        // The child view, its position and id 0 go to the grid's item-click listener as a real tap
        // would. The next started activity is what the tap opened, or null when nothing started.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashOpensMainMenuWithTitleAndEightLabels() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("Media Hall", ((TextView) splash.findViewById(R.id.splashText1)).getText().toString());
        assertEquals("version 1.0", ((TextView) splash.findViewById(R.id.splashText2)).getText().toString());
        // The animation is checked only after idle has run the work posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AnimationDrawable) splash.findViewById(R.id.splashImage).getBackground()).isRunning());
        // On the looper clock, nothing has started at 799 ms and one more millisecond starts
        // MainMenu, so the hand-off is pinned to exactly 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The trailing space is part of the expected title.
        assertEquals("Sample Org | Sample Speaker ", ((TextView) menu.findViewById(R.id.customtitleText)).getText().toString());
        GridView grid = (GridView) menu.findViewById(R.id.GridView01);
        String[] labels = {"Videos", "Audio", "Gallery", "Live", "Schedule", "Projects", "Links", "About"};
        // Eight children means every cell is laid out; the labels are then compared in grid order.
        assertEquals(8, grid.getChildCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.icon_text)).getText().toString());
        }
        assertEquals("Ver.1.0 | C&P © Sample Org Foundation.", ((TextView) menu.findViewById(R.id.textViewVer)).getText().toString());
    }

    @Test
    public void theAppRunsInHindiAndAReusedCellShowsItsOwnSection() {
        assertEquals("hi", app.getResources().getConfiguration().locale.getLanguage());
        MainMenu menu = openMenu();
        GridView grid = (GridView) menu.findViewById(R.id.GridView01);
        // Passing child 0 (the "Videos" cell) as the recycled view for position 2 checks that a
        // reused cell is refilled with its own label, "Gallery".
        View cell = grid.getAdapter().getView(2, grid.getChildAt(0), grid);
        assertEquals("Gallery", ((TextView) cell.findViewById(R.id.icon_text)).getText().toString());
    }

    @Test
    public void tapsOpenTheirSections() {
        MainMenu menu = openMenu();
        // Positions 0 and 4 both open ParmesharTV and differ only in the "mtype" extra. Position 5
        // opens YouTubePlayer and carries "MediaType" instead.
        Intent videos = tap(menu, 0);
        assertEquals(ParmesharTV.class.getName(), videos.getComponent().getClassName());
        assertEquals("videos", videos.getStringExtra("mtype"));
        assertEquals("events", tap(menu, 4).getStringExtra("mtype"));

        Intent projects = tap(menu, 5);
        assertEquals(YouTubePlayer.class.getName(), projects.getComponent().getClassName());
        assertEquals("projects", projects.getStringExtra("MediaType"));

        assertEquals(AboutActivity.class.getName(), tap(menu, 7).getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheDialogShowsAndNothingOpens() {
        MainMenu menu = openMenu();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null active network info the menu starts nothing, so tap returns null. The latest
        // alert dialog must exist and be showing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(tap(menu, 7));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void shareOffersThePromoTextThroughAChooser() {
        MainMenu menu = openMenu();
        // shareimg is called directly with the footer view. The started intent must be a chooser
        // wrapping a send intent whose text contains the app link.
        menu.shareimg(menu.findViewById(R.id.textViewVer));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://sample-org.example/android"));
    }
}
