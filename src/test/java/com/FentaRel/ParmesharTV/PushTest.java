/*
 * Robolectric tests for the push path. They cover fgcmService handling a new token and an incoming
 * message, the Messaging screen that a message opens, and the boot broadcast that starts the
 * service. deliver builds the service with one intent and runs a single start command, so each
 * test inspects the effects of that intent alone. Token state is read back from the "Preferences"
 * shared preferences.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private fgcmService deliver(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1, handing the service the intent given
        // to buildService.
        ServiceController<fgcmService> controller = Robolectric.buildService(fgcmService.class, intent).create();
        controller.startCommand(0, 1);
        return controller.get();
    }

    @Test
    public void aNewTokenIsKeptForRegistration() {
        SharedPreferences prefs = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        // regDone starts as true, so the test can see the new token reset it to false.
        prefs.edit().putBoolean("regDone", true).commit();
        fgcmService service = deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "T-1"));
        assertEquals("T-1", prefs.getString("token", ""));
        assertTrue(prefs.getBoolean("isNewToken", false));
        assertFalse(prefs.getBoolean("regDone", true));
        // The service runs in the foreground, so its shadow records a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void aMessageIsShownOverTheLockScreenAndItsButtonClosesIt() {
        // The message starts Messaging from the service, a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("msgTitle", "Gathering").putExtra("msgDesc", "Sunday at <b>10:00</b>"));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Messaging.class.getName(), shown.getComponent().getClassName());
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Messaging messaging = Robolectric.buildActivity(Messaging.class, shown).setup().get();
        assertEquals("Gathering", ((TextView) messaging.findViewById(R.id.textView1)).getText().toString());
        // The bold tags in the description are rendered away, leaving plain text.
        assertEquals("Sunday at 10:00", ((TextView) messaging.findViewById(R.id.textTitle)).getText().toString());
        assertTrue((messaging.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        ((android.view.ViewGroup) messaging.findViewById(R.id.textView1).getParent()).getChildAt(2).performClick();
        assertTrue(messaging.isFinishing());
    }

    @Test
    public void bootStartsThePushServiceUnlessItRuns() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the boot broadcast, whose receiver starts fgcmService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(fgcmService.class.getName(), started.getComponent().getClassName());

        // Once fgcmService is listed as running, the next boot starts no service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, fgcmService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(running));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
