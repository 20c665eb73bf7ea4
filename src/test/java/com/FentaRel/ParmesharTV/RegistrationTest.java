/*
 * Checks that the service the main menu starts posts the stored push token to the site once, then
 * records it in the "Preferences" shared preferences so later starts skip the post. It also checks
 * that nothing is posted while no token is stored.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends SiteTestBase {

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    /** The menu starts the service; its registration runs 5 s after it is created. */
    private void startFromTheMenu() throws Exception {
        Robolectric.buildActivity(MainMenu.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        // This is a real-time sleep, not looper time, and leaves 500 ms over the delay before any
        // checks run.
        Thread.sleep(5500);
    }

    @Test
    public void theStoredTokenIsRegisteredOnceThenSkipped() throws Exception {
        // commit writes synchronously, so both keys are stored before the service first reads
        // them.
        prefs().edit().putString("token", "T-42").putBoolean("isNewToken", true).commit();
        startFromTheMenu();
        waitFor(() -> prefs().getBoolean("regDone", false));
        assertEquals(Collections.singletonList("T-42"), site.registeredTokens());
        assertTrue(prefs().getBoolean("registrationOK", false));
        assertFalse(prefs().getBoolean("isNewToken", true));

        // regDone is now set. If this second start posted again, the token list would hold T-42
        // twice.
        startFromTheMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("T-42"), site.registeredTokens());
    }

    @Test
    public void withNoTokenNothingIsPosted() throws Exception {
        startFromTheMenu();
        shadowOf(Looper.getMainLooper()).idle();
        // With no "token" key stored, the site records no token and regDone keeps its default.
        assertEquals(Collections.emptyList(), site.registeredTokens());
        assertFalse(prefs().getBoolean("regDone", false));
    }
}
