/*
 * Robolectric tests for AudioPlayerB. Each test opens the player with the extras from openRow(1,
 * 0) and advances the main looper's clock. Robolectric's MediaPlayer shadow is told the stream's
 * length and collects every player created, so tests can count restarts and check which player
 * plays. The cases cover playback and the play button, time formatting, phone calls, server
 * errors, lost and regained connectivity, DownloadManager queueing and cancelling, completion
 * messages, sharing, and an empty url. A DownloadManager shadow that answers a set status and
 * reason drives the completion messages.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerBTest extends SiteTestBase {

    /**
     * Every MediaPlayer the activity creates, in order: index 0 is the first, and a restart adds
     * index 1.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private String audioUrl;
    /**
     * Kept so closePlayer can destroy the activity. A test that destroys it itself sets this to
     * null.
     */
    private ActivityController<AudioPlayerB> controller;

    @Before
    public void knowTheStream() {
        // The device's decoder is Robolectric's: it is told the stream's length.
        audioUrl = siteUrl + "/audios/sample%20one.mp3";
        // MediaInfo(190000, 0) gives a 190 s duration, shown as 03:10, and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(190000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes calls in a wrong state act as they would on a device instead of the
            // default of ignoring them, so the order of calls in the activity is tested too.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
    }

    @After
    public void closePlayer() {
        // Stops the marquee's timer, which would go on into the next tests.
        if (controller != null) controller.destroy();
    }

    private AudioPlayerB open() throws Exception {
        controller = Robolectric.buildActivity(AudioPlayerB.class, openRow(1, 0)).setup();
        AudioPlayerB player = controller.get();
        // Runs what the activity posted while starting, so each test begins from a settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static String text(AudioPlayerB player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Advances the paused main looper's clock and runs each task due within that time.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheStreamFromTheSite() throws Exception {
        AudioPlayerB player = open();
        assertEquals(DataSource.toDataSource(audioUrl), shadowOf(players.get(0)).getDataSource());
        assertEquals("Now Playing", text(player, R.id.textNamer));
        assertEquals("03:10", text(player, R.id.textLength));
        assertTrue(players.get(0).isPlaying());
        // The shadow player's position follows the looper clock, so 3000 ms moves the shown time
        // to 00:03.
        idle(3000);
        assertEquals("00:03", text(player, R.id.textTmz));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Audio Started", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());

        player.findViewById(R.id.button1).performClick();
        assertFalse(players.get(0).isPlaying());
        // getCreatedFromResId tells which drawable the background came from: play while paused,
        // pause while playing.
        assertEquals(R.drawable.play, shadowOf(player.findViewById(R.id.button1).getBackground()).getCreatedFromResId());
        player.findViewById(R.id.button1).performClick();
        assertTrue(players.get(0).isPlaying());
        assertEquals(R.drawable.pause, shadowOf(player.findViewById(R.id.button1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void timesFormatAsMinutesOrHours() throws Exception {
        AudioPlayerB player = open();
        // 0 ms shows as unknown, lengths under an hour as mm:ss, and an hour or more as hh:mm:ss.
        // 3599999 ms is 3599 whole seconds, so it shows 59:59.
        String[] shown = {"??:??", "01:30", "59:59", "01:00:00"};
        int[] millis = {0, 90000, 3599999, 3600000};
        for (int i = 0; i < millis.length; i++) {
            // Called by reflection. int.class matches the method's parameter type.
            assertEquals(shown[i], ReflectionHelpers.callInstanceMethod(player, "formatTime", ClassParameter.from(int.class, millis[i])));
        }
    }

    @Test
    public void aCallPausesAndIdleResumes() throws Exception {
        open();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // setCallState notifies the registered listeners at once, so the pause shows without
        // idling.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(players.get(0).isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(players.get(0).isPlaying());

        // A closed player hears no more calls.
        controller.destroy();
        Button play = (Button) controller.get().findViewById(R.id.button1);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The pause icon stays because the ringing state reached no listener after destroy.
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());
        // Already destroyed, so closePlayer must not destroy it a second time.
        controller = null;
    }

    @Test
    public void aDeadServerGetsANewPlayer() throws Exception {
        open();
        // 100 is MediaPlayer.MEDIA_ERROR_SERVER_DIED. A second player is expected to be built and
        // started within 10 ms.
        shadowOf(players.get(0)).invokeErrorListener(100, 0);
        idle(10);
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void aLostConnectionKeepsThePositionAndItsReturnResumesThere() throws Exception {
        AudioPlayerB player = open();
        idle(5000);
        int position = ((SeekBar) player.findViewById(R.id.seekBarA)).getProgress();
        // At least 4000 of the 5000 ms allows for time spent before playback began.
        assertTrue(position >= 4000);
        // EXTRA_NO_CONNECTIVITY set to true marks the broadcast as all networks down.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle(10);
        assertEquals("Waiting for internet", text(player, R.id.textNamer));
        // END means the first player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // On a device with no mobile radio, only the Wi-Fi brings it back.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        // Still one player: a broadcast with no connected network starts nothing.
        assertEquals(1, players.size());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
        // The new player resumes at or after the saved position instead of from 0.
        assertTrue(players.get(1).getCurrentPosition() >= position);
    }

    @Test
    public void downloadQueuesIntoDownloadsAndASecondPressCancels() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioPlayerB player = open();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        player.findViewById(R.id.button2).performClick();
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The activity's downloadId field is read by reflection to look up the queued request.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(dm).getRequest(ReflectionHelpers.<Long>getField(player, "downloadId")));
        assertEquals(audioUrl, request.getUri().toString());
        // The file name keeps the url's %20 encoding.
        assertTrue(request.getDestination().toString().endsWith("/Download/sample%20one.mp3"));
        assertEquals("Saving to download folder...", text(player, R.id.textState));

        player.findViewById(R.id.button2).performClick();
        // The second press removes the request, so the count drops back to 0.
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals("Download is cancelled", text(player, R.id.textState));
    }

    @Test
    public void withoutStoragePermissionNothingIsQueued() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioPlayerB player = open();
        player.findViewById(R.id.button2).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You didn't provided STORAGE permission"));
    }

    /** Robolectric's DownloadManager has no failure reasons: this one answers a set status and reason. */
    @Implements(DownloadManager.class)
    public static class ReasonDownloadManager extends ShadowDownloadManager {
        /**
         * Static so the test can set them before each broadcast, since Robolectric creates the
         * shadow instance itself.
         */
        static int status;
        static int reason;

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON});
            // One row holding the set status and reason for whatever download is queried.
            cursor.addRow(new Object[]{status, reason});
            return cursor;
        }
    }

    @Test
    @Config(shadows = ReasonDownloadManager.class)
    public void theCompletionShowsSuccessOrTheFailureReason() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioPlayerB player = open();
        int[][] cases = {
                {DownloadManager.STATUS_SUCCESSFUL, 0},
                {DownloadManager.STATUS_FAILED, DownloadManager.ERROR_INSUFFICIENT_SPACE},
                {DownloadManager.STATUS_FAILED, DownloadManager.ERROR_HTTP_DATA_ERROR},
                {DownloadManager.STATUS_FAILED, 12345}};
        String[] shown = {"Download finished!", "Failed (Insufficient storage)", "Failed (Error while downloading)", "Download failed!"};
        for (int i = 0; i < cases.length; i++) {
            // A press each round starts a download, and the check on downloading shows that each
            // completion clears it.
            player.findViewById(R.id.button2).performClick();
            ReasonDownloadManager.status = cases[i][0];
            ReasonDownloadManager.reason = cases[i][1];
            // The first one ends while the screen is paused.
            if (i == 0) controller.pause();
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            idle(10);
            // Checked after resume, so a completion received while paused still updates the text.
            if (i == 0) controller.resume();
            assertEquals(shown[i], text(player, R.id.textState));
            assertFalse(player.downloading);
        }
    }

    @Test
    public void shareSendsTheTitleAndLink() throws Exception {
        AudioPlayerB player = open();
        player.findViewById(R.id.button3).performClick();
        // The started intent is a chooser, and its EXTRA_INTENT holds the send intent.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sample One", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text holds the title, a blank line, a space, then the url.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Sample One\n\n " + audioUrl));
    }

    @Test
    public void anEmptyUrlGivesItsToast() {
        // An empty MediaUrl is expected to finish the activity during setup and show a toast.
        Intent intent = new Intent(app, AudioPlayerB.class).putExtra("MediaUrl", "").putExtra("MediaTitle", "x").putExtra("MediaType", "audio");
        AudioPlayerB player = Robolectric.buildActivity(AudioPlayerB.class, intent).setup().get();
        assertTrue(player.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Audio not found"));
    }
}
