/*
 * Starts the app from its launcher intent against the site server that SiteTestBase runs, and
 * reports the first screen after the splash. It prints the site address, the screen's class, title
 * bar, grid labels and footer, then draws the window into a PNG. Native graphics mode and the
 * fixed 360x640 dp xhdpi qualifier give the drawing real pixels and a fixed size.
 */
package com.FentaRel.ParmesharTV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the app at its launcher under
 * Robolectric against the site's stand-in (run by SiteTestBase), prints the screen it lands on and
 * draws it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends SiteTestBase {

    @Test
    public void start() throws Exception {
        // The application's onCreate has run, and SiteTestBase has pointed it at the stand-in.
        System.out.println("Site: " + siteUrl);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Splash.class, launch).setup();
        // The splash starts its next screen at 800 ms of looper time. With less, next would be
        // null and the following line would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The class is loaded by name, so the printout shows whichever screen the splash really
        // started, brought up by setup.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title bar: " + ((TextView) screen.findViewById(R.id.customtitleText)).getText());
        GridView grid = (GridView) screen.findViewById(R.id.GridView01);
        StringBuilder labels = new StringBuilder();
        // Only cells the grid has laid out are listed, joined with ", ".
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.append(i == 0 ? "" : ", ").append(((TextView) grid.getChildAt(i).findViewById(R.id.icon_text)).getText());
        }
        System.out.println("Grid: " + labels);
        System.out.println("Footer: " + ((TextView) screen.findViewById(R.id.textViewVer)).getText());

        View decor = screen.getWindow().getDecorView();
        // The size comes from the decor view laid out by setup. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
