/*
 * Robolectric tests for the ParmesharTV list screen against the site from the base class. Each
 * test opens a section and polls until the adapter count and laid-out children reach expected
 * values. It then acts on the ListView or options menu and checks the activity's fields: itemList,
 * currentPage, loading and the footer count. Paging is tested by selecting the last row, which
 * loads the next page in the background; a page of only 3 rows removes the footer and ends paging.
 * The error test stops the site and restarts it before returning.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ParmesharTVTest extends SiteTestBase {

    private ParmesharTV open(Intent intent) {
        ParmesharTV list = Robolectric.buildActivity(ParmesharTV.class, intent).setup().get();
        // Clears activities started during setup, so later checks of started activities see only
        // those the test itself triggers.
        shadowOf(app).clearNextStartedActivities();
        return list;
    }

    private static String rowTitle(ListView list, int child) {
        return ((TextView) list.getChildAt(child).findViewById(R.id.rowTitle)).getText().toString();
    }

    private static int rows(ParmesharTV list) {
        // Returns -1 while the adapter is not yet built, so a wait for an exact count cannot pass
        // early.
        return list.listAdapter == null ? -1 : list.listAdapter.getCount();
    }

    @Test
    public void firstPageShowsItsRows() throws Exception {
        final ParmesharTV list = openSection(0);
        // Page one holds 20 rows. The child count check waits for layout, so rowTitle can read
        // rows.
        waitFor(() -> rows(list) == 20 && list.listView.getChildCount() > 0);
        assertEquals("Parmeshar Dwar | VIDEOS", ((TextView) list.findViewById(R.id.customtitleText)).getText().toString());
        assertEquals("Video 01", rowTitle(list.listView, 0));
        assertEquals("Video 02", rowTitle(list.listView, 1));
    }

    @Test
    public void scrollingLoadsPageTwoAndTheShortPageEndsPaging() throws Exception {
        final ParmesharTV list = openSection(0);
        waitFor(() -> rows(list) == 20 && list.listView.getChildCount() > 0);
        // The single footer shows that more pages may follow.
        assertEquals(1, list.listView.getFooterViewsCount());
        // Row 19 is the last of page one. Selecting it loads page 2, which adds 3 rows for a total
        // of 23.
        list.listView.setSelection(19);
        waitFor(() -> rows(list) == 23);
        assertEquals("Video 23", list.itemList.get(22).get("title"));
        // Page 2 has fewer than 20 rows, so the footer goes away. Selecting the new last row then
        // loads nothing, which leaves currentPage at 2 and the count at 23.
        waitFor(() -> list.listView.getFooterViewsCount() == 0);
        list.listView.setSelection(22);
        waitFor(() -> !list.loading);
        assertEquals(2, list.currentPage);
        assertEquals(23, rows(list));
    }

    @Test
    public void scrollsBeforeThePageLoadStartsLoadItOnce() throws Exception {
        final ParmesharTV list = openSection(0);
        waitFor(() -> rows(list) == 20 && list.listView.getChildCount() > 0);
        // The loader waits its turn behind other work while the user scrolls on.
        CountDownLatch hold = new CountDownLatch(1);
        // This blocking task is queued first on the serial executor and holds back the page
        // loader, so both selections happen before loading starts. Once the latch opens, exactly
        // one page of 3 rows is added and currentPage reaches 2, not 3.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        list.listView.setSelection(19);
        // Idling the main looper runs the scroll callback for each selection before the next one.
        shadowOf(Looper.getMainLooper()).idle();
        list.listView.setSelection(18);
        shadowOf(Looper.getMainLooper()).idle();
        hold.countDown();
        waitFor(() -> rows(list) == 23 && !list.loading);
        assertEquals(2, list.currentPage);
    }

    @Test
    public void filterReloadsFromPageOneWithItsCategory() throws Exception {
        final ParmesharTV list = openSection(0);
        waitFor(() -> rows(list) == 20 && list.listView.getChildCount() > 0);
        list.listView.setSelection(19);
        waitFor(() -> rows(list) == 23 && !list.loading);
        // The filter already in use reloads nothing, and paging goes on from page 2.
        shadowOf(list).clickMenuItem(R.id.filterAll);
        assertEquals(2, list.currentPage);
        assertEquals(23, rows(list));
        assertTrue(shadowOf(list).getOptionsMenu().findItem(R.id.filterNews) != null);
        // Choosing News clears the list and reloads page 1 for that category. The result is 12
        // rows, each with title2 "News talk", starting again at Video 01.
        shadowOf(list).clickMenuItem(R.id.filterNews);
        waitFor(() -> rows(list) == 12 && !list.loading);
        for (int i = 0; i < 12; i++) {
            assertEquals("News talk", list.itemList.get(i).get("title2"));
        }
        assertEquals("Video 01", list.itemList.get(0).get("title"));
    }

    @Test
    public void liveShowsItsFeedWithoutFilters() throws Exception {
        final ParmesharTV list = openSection(3);
        // Section 3 has 2 rows, and its options menu shows no items.
        waitFor(() -> rows(list) == 2 && list.listView.getChildCount() > 0);
        assertEquals("Radio One", rowTitle(list.listView, 0));
        assertEquals(siteUrl + "/radio/one", list.itemList.get(0).get("url"));
        assertFalse(shadowOf(list).getOptionsMenu().hasVisibleItems());
    }

    @Test
    public void aMissingPageOrNoReplyShowsTheErrorDialog() throws Exception {
        // For an unknown mtype the dialog title contains "Error 404".
        open(new Intent(app, ParmesharTV.class).putExtra("mtype", "nosuch"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("Error 404"));

        // Resetting the dialog shadow means the next wait sees only the new dialog. With the site
        // stopped, no reply arrives and the title reads "Null XML 201.".
        ShadowAlertDialog.reset();
        site.stop();
        open(new Intent(app, ParmesharTV.class).putExtra("mtype", "videos"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Null XML 201.", shadowOf(dialog).getTitle().toString());
        site.start(0);
    }

    @Test
    public void upReturnsToTheMenu() throws Exception {
        final ParmesharTV list = openSection(1);
        waitFor(() -> rows(list) == 2);
        // The home item starts MainMenu and finishes the list.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertEquals(MainMenu.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aRowOfEachTypeOpensItsScreenWithTheRowsExtras() throws Exception {
        // Collects each row type once across the first three rows of sections 0 to 3. Only the
        // first row of each type is clicked, and six distinct types are expected in all.
        Set<String> seen = new HashSet<String>();
        for (int section : new int[]{0, 1, 2, 3}) {
            final ParmesharTV list = openSection(section);
            // Waits for up to three laid-out children so getChildAt(i) is not null.
            waitFor(() -> rows(list) > 0 && list.listView.getChildCount() >= Math.min(rows(list), 3));
            for (int i = 0; i < Math.min(rows(list), 3); i++) {
                String type = list.itemList.get(i).get("type");
                if (!seen.add(type)) continue;
                // The click must start an activity whose extras copy the row's url, titles,
                // description, id, size, thumb and type.
                list.listView.getChildAt(i).performClick();
                Intent opened = nextStarted();
                assertNotNull(type, opened);
                assertEquals(list.itemList.get(i).get("url"), opened.getStringExtra("MediaUrl"));
                assertEquals(list.itemList.get(i).get("title"), opened.getStringExtra("MediaTitle"));
                assertEquals(list.itemList.get(i).get("title2"), opened.getStringExtra("MediaTitle2"));
                assertEquals(list.itemList.get(i).get("description"), opened.getStringExtra("MediaDesc"));
                assertEquals(list.itemList.get(i).get("id"), opened.getStringExtra("MediaID"));
                assertEquals(list.itemList.get(i).get("size"), opened.getStringExtra("MediaSize"));
                assertEquals(list.itemList.get(i).get("thumb"), opened.getStringExtra("MediaThumb"));
                assertEquals(type, opened.getStringExtra("MediaType"));
                // Maps each known type to its screen class; any other type opens Player.
                String expected = type.equals("youtube") ? "YouTubePlayer" : type.equals("audio") ? "AudioPlayerB"
                        : type.equals("radio") ? "RadioPlayer" : type.equals("gallery") ? "GalleryPlayer"
                        : type.equals("image") ? "OpenImager" : "Player";
                assertEquals(type, ParmesharTV.class.getPackage().getName() + "." + expected, opened.getComponent().getClassName());
            }
        }
        assertEquals(6, seen.size());
    }
}
