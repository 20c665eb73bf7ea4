/*
 * Robolectric tests for RadioPlayer, which plays a stream through a page in a WebView and shows
 * the station's name, logo and current track. page returns the last HTML data loaded into the
 * WebView. jsString calls the activity's static toJsStringContent by reflection, so assertions
 * match the stream URL in the exact form the page embeds it. Every test ends by destroying its
 * controller.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest extends SiteTestBase {

    private static String page(RadioPlayer radio) {
        return shadowOf((WebView) radio.findViewById(R.id.webPlayer)).getLastLoadData().data;
    }

    private static String jsString(String value) {
        return ReflectionHelpers.callStaticMethod(RadioPlayer.class, "toJsStringContent", ClassParameter.from(String.class, value));
    }

    @Test
    public void playsTheStreamAndShowsTheTrackAndLogo() throws Exception {
        ActivityController<RadioPlayer> controller = Robolectric.buildActivity(RadioPlayer.class, openRow(3, 0)).setup();
        final RadioPlayer radio = controller.get();
        // The page calls updateSource with the escaped stream URL, which is the row URL with
        // /stream appended.
        assertTrue(page(radio).contains("updateSource('" + jsString(siteUrl + "/radio/one/stream") + "')"));
        assertEquals("Radio One", ((TextView) radio.findViewById(R.id.textNamer)).getText().toString());
        final ImageView logo = (ImageView) radio.findViewById(R.id.imageView1);
        // The logo loads asynchronously; a width of 96 confirms the fetched bitmap is shown.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // The track is polled 5 s after the start, then every 30 s.
        final TextView title = (TextView) radio.findViewById(R.id.textTitle);
        // Both title fields show the polled track once the first poll returns.
        waitFor(() -> "Morning Hymns, Part 2".equals(title.getText().toString()));
        assertEquals("Morning Hymns, Part 2", ((TextView) radio.findViewById(R.id.textTitle2)).getText().toString());
        controller.destroy();
    }

    @Test
    public void playStopsAndStartsAgain() throws Exception {
        ActivityController<RadioPlayer> controller = Robolectric.buildActivity(RadioPlayer.class, openRow(3, 0)).setup();
        RadioPlayer radio = controller.get();
        // Idling lets the start notification with id 1 post.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Radio One is started!", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
        // Stopping loads an empty URL into the WebView, swaps the button to the play image and
        // updates notification 1. The second click reloads the page with the stream and shows the
        // pause image.
        radio.findViewById(R.id.button1).performClick();
        assertEquals("", shadowOf((WebView) radio.findViewById(R.id.webPlayer)).getLastLoadedUrl());
        assertEquals(R.drawable.play, shadowOf(radio.findViewById(R.id.button1).getBackground()).getCreatedFromResId());
        assertEquals("Radio One is stopped!", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
        radio.findViewById(R.id.button1).performClick();
        assertEquals(R.drawable.pause, shadowOf(radio.findViewById(R.id.button1).getBackground()).getCreatedFromResId());
        assertTrue(page(radio).contains(jsString(siteUrl + "/radio/one/stream")));
        controller.destroy();
    }

    @Test
    public void afterAPauseCallsStillStopItAndAReturningNetworkRestartsNothing() throws Exception {
        ActivityController<RadioPlayer> controller = Robolectric.buildActivity(RadioPlayer.class, openRow(3, 0)).setup();
        RadioPlayer radio = controller.get();
        // The screen goes off and on while it plays.
        controller.pause().resume();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call stops playback and going idle resumes it, even after the pause and resume
        // above.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(radio.playing);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(radio.playing);

        // The network drops, the user leaves, the network returns.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is the offline case, and the broadcast about it stops playback.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(radio.playing);
        // After the pause, the returning network must not restart playback, so playing stays
        // false.
        controller.pause();
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(radio.playing);
        controller.destroy();
    }

    @Test
    public void theVolumeBarSetsTheMusicStream() throws Exception {
        ActivityController<RadioPlayer> controller = Robolectric.buildActivity(RadioPlayer.class, openRow(3, 0)).setup();
        RadioPlayer radio = controller.get();
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) radio.findViewById(R.id.volbar);
        // The bar's maximum equals the music stream's maximum volume, and each progress value sets
        // that volume directly.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(3);
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.destroy();
    }

    @Test
    public void aPathStreamGetsTheSiteInFrontAndTimesFormat() {
        // A MediaUrl that starts with a slash is treated as a path. The site address goes in
        // front, "%2F" becomes a slash and the space becomes %20, giving /radio/two%20one/stream.
        Intent intent = new Intent(app, RadioPlayer.class).putExtra("MediaUrl", "/radio%2Ftwo one")
                .putExtra("MediaType", "audio").putExtra("MediaTitle", "Two").putExtra("MediaThumb", "");
        ActivityController<RadioPlayer> controller = Robolectric.buildActivity(RadioPlayer.class, intent).setup();
        RadioPlayer radio = controller.get();
        assertTrue(page(radio).contains(jsString(siteUrl + "/radio/two%20one/stream")));
        // formatTime gives mm:ss below an hour, so 59 s becomes 00:59. From an hour up it adds an
        // unpadded hour field, so 3661 s, which is 1 h 1 min 1 s, becomes 1:01:01.
        assertEquals("00:59", radio.formatTime(59));
        assertEquals("1:01:01", radio.formatTime(3661));
        controller.destroy();
    }
}
