/*
 * Robolectric tests for the Player activity. They check that opening a row gives the VideoView the
 * file URL and the title. They also check how the error listener the activity registered on the
 * view maps MediaPlayer what and extra codes to dialog messages. Errors are fed straight to that
 * listener through the view's shadow.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends SiteTestBase {

    private Player open() throws Exception {
        return Robolectric.buildActivity(Player.class, openRow(3, 1)).setup().get();
    }

    @Test
    public void playsTheVideoWithItsTitle() throws Exception {
        Player player = open();
        VideoView video = (VideoView) player.findViewById(R.id.videoView1);
        assertEquals(siteUrl + "/files/clip.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Live Video", ((TextView) player.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("Connecting...", ((TextView) player.findViewById(R.id.LoadText)).getText().toString());
    }

    @Test
    public void errorCodesGiveTheirDialogs() throws Exception {
        Player player = open();
        VideoView video = (VideoView) player.findViewById(R.id.videoView1);
        // Each pair is what and extra: MEDIA_ERROR_SERVER_DIED (100), then MEDIA_ERROR_UNKNOWN (1)
        // with MEDIA_ERROR_UNSUPPORTED (-1010), MEDIA_ERROR_IO (-1004) and MEDIA_ERROR_TIMED_OUT
        // (-110). The messages line up by index.
        int[][] errors = {{100, 0}, {1, -1010}, {1, -1004}, {1, -110}};
        String[] messages = {"Server not available", "Unsupported media format", "Stream not available\nPlease try later",
                "Server timed out\nPlease try later."};
        // The errors come while the stream is still preparing.
        for (int i = 0; i < errors.length; i++) {
            shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), errors[i][0], errors[i][1]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(messages[i], shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
            // Reset so the next round reads only the dialog for its own error.
            ShadowAlertDialog.reset();
        }
        // The server's death has the view release its player.
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        // Once the view is stopped, a further error with extra -5 raises no dialog and leaves the
        // activity open.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), 1, -5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(player.isFinishing());
    }
}
