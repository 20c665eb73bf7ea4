/*
 * Tests the player screen YouTubePlayer shows for a list row or a page section, using the site
 * server. Item cases open rows of the videos section through openRow(0, row). Page cases tap menu
 * positions 5 and 6 through openPage. The WebView is Robolectric's shadow, so tests read the last
 * loaded URL and call the web view client directly instead of rendering pages. Checks cover the
 * loaded URL, detail texts, share intent, hiding details when turned, full-height pages, mail
 * links and the back key.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YouTubePlayerTest extends SiteTestBase {

    private static WebView web(YouTubePlayer player) {
        return (WebView) player.findViewById(R.id.webView1);
    }

    private static String text(YouTubePlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Taps a page section of the main menu (Projects, Links). */
    private YouTubePlayer openPage(int position) {
        return Robolectric.buildActivity(YouTubePlayer.class, tapMenu(position)).setup().get();
    }

    @Test
    public void aYoutubeItemLoadsItsEmbedWithDetailsAndSharesItsLink() throws Exception {
        // The intent that tapping the first video row started builds the player, so its extras
        // come from the XML the server sent for that row.
        YouTubePlayer player = Robolectric.buildActivity(YouTubePlayer.class, openRow(0, 0)).setup().get();
        assertEquals("https://www.youtube.com/embed/yt00000001", shadowOf(web(player)).getLastLoadedUrl());
        assertEquals("Video 01", text(player, R.id.textViewTitle));
        assertEquals("News talk", text(player, R.id.textViewTitle2));
        assertEquals("Talk number 1", text(player, R.id.textViewDesc));
        assertEquals(View.VISIBLE, player.findViewById(R.id.layoutDetails).getVisibility());

        player.findViewById(R.id.buttonShare).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Video 01", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link is the site address plus /mediahall-video/ and the row's id 101, so it changes
        // with the server's port.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(siteUrl + "/mediahall-video/101"));

        // Turned near a side the player fills the screen; near upright the details come back.
        OrientationEventListener turns = ReflectionHelpers.getField(player, "orientationListener");
        // The test pins only these two angles: 84 is 6 degrees off landscape and 7 is 7 degrees
        // off upright. The cut-off angles between them are not tested.
        turns.onOrientationChanged(84);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.layoutDetails).getVisibility());
        turns.onOrientationChanged(7);
        assertEquals(View.VISIBLE, player.findViewById(R.id.layoutDetails).getVisibility());
    }

    @Test
    public void sizeOneOpensTheSitesOwnPlayer() throws Exception {
        YouTubePlayer player = Robolectric.buildActivity(YouTubePlayer.class, openRow(0, 1)).setup().get();
        // For this second row the player loads the site's own player page with vid set to the
        // row's id, 102, instead of a YouTube embed.
        assertEquals("https://www.media-hall.example/page/videoplayer?vid=102", shadowOf(web(player)).getLastLoadedUrl());
    }

    @Test
    public void projectsAndLinksLoadTheirPageFullHeight() {
        String[] pages = {"projects", "links"};
        for (int i = 0; i < 2; i++) {
            // Positions 5 and 6 give the "projects" and "links" pages. The URL path is that name,
            // and the title bar shows it upper-cased after "Media Hall | ".
            YouTubePlayer player = openPage(5 + i);
            assertEquals(siteUrl + "/" + pages[i], shadowOf(web(player)).getLastLoadedUrl());
            assertEquals("Media Hall | " + pages[i].toUpperCase(), text(player, R.id.customtitleText));
            assertEquals(View.INVISIBLE, player.findViewById(R.id.layoutDetails).getVisibility());
            // The details and share button are invisible and the web view's wrapper matches its
            // parent's height, so the page takes the whole screen.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.findViewById(R.id.webViewWrapper).getLayoutParams().height);
            assertEquals(View.INVISIBLE, player.findViewById(R.id.buttonShare).getVisibility());
        }
    }

    @Test
    public void aMailtoLinkOpensTheEmailChooserAndOtherLinksStay() {
        YouTubePlayer player = openPage(5);
        WebView web = web(player);
        // Returning true means the player handled the mailto link itself, starting a chooser over
        // a message/rfc822 email intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@sample-org.example"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"support@mail-service.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Ordinary links also return true, but the player then loads them in the same web view, so
        // the last loaded URL becomes the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, siteUrl + "/links"));
        assertEquals(siteUrl + "/links", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backStepsBackFromAnImageElseCloses() {
        YouTubePlayer player = openPage(6);
        WebView web = web(player);
        web.loadUrl(siteUrl + "/files/photo.jpg");
        // The shadow reports no back history unless told otherwise, so it is set by hand.
        shadowOf(web).setCanGoBack(true);
        // With an image loaded and history present, back calls goBack once, onKeyDown returns
        // false and the screen stays open.
        assertFalse(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(player.isFinishing());

        web.loadUrl(siteUrl + "/links");
        // On a non-image page, back clears the history and finishes the screen, even though
        // canGoBack is still set.
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertTrue(player.isFinishing());
    }
}
