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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends SiteTestBase {

    private Player open() throws Exception {
        return Robolectric.buildActivity(Player.class, openRow(3, 1)).setup().get();
    }

    /** What the VideoView hands its prepared listener: a player prepared on the stream. */
    private MediaPlayer prepared() throws Exception {
        String url = siteUrl + "/files/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        mp.prepare();
        return mp;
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
        int[][] errors = {{100, 0}, {1, -1010}, {1, -1004}, {1, -110}};
        String[] messages = {"Server not available", "Unsupported media format", "Stream not available\nPlease try later",
                "Server timed out\nPlease try later."};
        for (int i = 0; i < errors.length; i++) {
            MediaPlayer mp = prepared();
            shadowOf(video).getOnPreparedListener().onPrepared(mp);
            shadowOf(mp).invokeErrorListener(errors[i][0], errors[i][1]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(messages[i], shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
            ShadowAlertDialog.reset();
        }
        MediaPlayer mp = prepared();
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        shadowOf(mp).invokeErrorListener(1, -5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(player.isFinishing());
    }
}
