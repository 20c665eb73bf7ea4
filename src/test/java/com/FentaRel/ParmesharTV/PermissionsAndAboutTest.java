/*
 * Robolectric tests for MainMenu's permission requests at startup and for the About and error
 * screens, with no site involved. The permission test feeds results back through
 * onRequestPermissionsResult and reads the shadow's last request to see what is asked next. The
 * About test reaches AboutActivity through the menu grid and builds it from the intent the click
 * started.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsAndAboutTest {

    @Test
    public void theMenuAsksForMissingPermissionsAndAgainOnADenial() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        // With nothing granted, the menu asks for storage and phone state together in one request.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);

        // Only the denied permission, storage, is asked for again.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.PermissionsRequest again = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, again.requestedPermissions);

        // A second denial asks no more.
        menu.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object is still the last one, so no new request was made.
        assertSame(again, shadowOf(menu).getLastRequestedPermission());
    }

    @Test
    public void withThePermissionsGrantedNothingIsAsked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertNull(shadowOf(menu).getLastRequestedPermission());
    }

    @Test
    public void aboutShowsTheNameVersionAndWebsite() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Idling lets the grid lay out its children, so the child at position 7 exists.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) menu.findViewById(R.id.GridView01);
        grid.performItemClick(grid.getChildAt(7), 7, 0);
        // AboutActivity is built from the very intent the grid click started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("Media Hall", ((TextView) about.findViewById(R.id.aboutName)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
        assertEquals("https://www.sample-org.example", ((TextView) about.findViewById(R.id.aboutWebsite)).getText().toString());
    }

    @Test
    public void theErrorScreenShowsItsLayout() {
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        // The message is the first child of the content root.
        assertEquals("Something went wrong. Please try again later.",
                ((TextView) ((android.view.ViewGroup) error.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }
}
