/*
 * Robolectric tests for the OpenImager activity. Each test opens it for one row and waits until
 * the image has loaded as a bitmap. The tests then check the fitted image matrix, how drags and
 * pinches are clamped, and how saving and sharing write the picture out. The matrix helper reads
 * the ImageView's current transform, so assertions compare its scale and translation entries after
 * each gesture. The permission tests set the app's storage permission before the activity opens.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenImagerTest extends SiteTestBase {

    private OpenImager open() throws Exception {
        // Builds and sets up the activity from the intent openRow gives for 2 and 2. It then
        // blocks until the ImageView holds a BitmapDrawable; without that wait, matrix and save
        // assertions would run against an empty view.
        final OpenImager imager = Robolectric.buildActivity(OpenImager.class, openRow(2, 2)).setup().get();
        waitFor(() -> image(imager).getDrawable() instanceof BitmapDrawable);
        return imager;
    }

    private static ImageView image(OpenImager imager) {
        return (ImageView) imager.findViewById(R.id.imageView1);
    }

    private static float[] matrix(OpenImager imager) {
        // Copies the nine matrix values in row-major order, so callers index them with Matrix
        // constants such as MSCALE_X and MTRANS_Y.
        float[] values = new float[9];
        image(imager).getImageMatrix().getValues(values);
        return values;
    }

    private static void drag(ImageView view, float dx, float dy) {
        // Sends one down, move and up sequence that starts at (160, 200) and moves by dx, dy. All
        // three events share one down time and their event times are 500 ms apart, so the view
        // sees one continuous gesture.
        long t = SystemClock.uptimeMillis();
        GalleryPlayerTest.touch(view, MotionEvent.ACTION_DOWN, t, t, new float[]{160, 200});
        GalleryPlayerTest.touch(view, MotionEvent.ACTION_MOVE, t, t + 500, new float[]{160 + dx, 200 + dy});
        GalleryPlayerTest.touch(view, MotionEvent.ACTION_UP, t, t + 1000, new float[]{160 + dx, 200 + dy});
    }

    @Test
    public void showsTheImageFittedToTheScreen() throws Exception {
        OpenImager imager = open();
        assertEquals("Poster", ((android.widget.TextView) imager.findViewById(R.id.textView1)).getText().toString());
        // 120x160 on the 320x470 screen: 320 / 120 is the smaller ratio, centred vertically.
        float[] m = matrix(imager);
        // Worked: the scale is 320/120, about 2.667, so the image is 320 wide and 160 * 2.667,
        // about 426.7, tall. That leaves a top offset of (470 - 426.7) / 2, about 21.7.
        assertEquals(320f / 120, m[Matrix.MSCALE_X], 0.001);
        assertEquals((470 - 160 * 320f / 120) / 2, m[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void panStaysWithinTheScreenAndZoomWithinOneToThree() throws Exception {
        OpenImager imager = open();
        // The fitted image is shorter than the 470 screen, so its top may move only between 0 and
        // 470 - 426.7, about 43.3.
        float imageHeight = 160 * 320f / 120;
        // The 200 px drag down stops at that upper bound. Horizontal translation stays 0 because
        // the image fills the width.
        drag(image(imager), 100, 200);
        assertEquals(0f, matrix(imager)[Matrix.MTRANS_X], 0.01);
        assertEquals(470 - imageHeight, matrix(imager)[Matrix.MTRANS_Y], 0.01);
        drag(image(imager), 0, -400);
        assertEquals(0f, matrix(imager)[Matrix.MTRANS_Y], 0.01);

        // The large pinch is capped at scale 3. At that scale the image is 360 wide, so horizontal
        // translation is held between 320 - 360 = -40 and 0, which the two 500 px drags reach.
        GalleryPlayerTest.pinch(image(imager), 1000);
        assertEquals(3f, matrix(imager)[Matrix.MSCALE_X], 0.001);
        drag(image(imager), 500, 0);
        assertEquals(0f, matrix(imager)[Matrix.MTRANS_X], 0.01);
        drag(image(imager), -500, 0);
        assertEquals(320 - 120 * 3f, matrix(imager)[Matrix.MTRANS_X], 0.01);
        // The next pinch ends at the lower limit, scale 1, and goes no further.
        GalleryPlayerTest.pinch(image(imager), 12);
        assertEquals(1f, matrix(imager)[Matrix.MSCALE_X], 0.001);
    }

    @Test
    public void saveAndShareWriteTheImageUnderItsUrlsName() throws Exception {
        // Granted before opening so saving to external storage can proceed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OpenImager imager = open();
        imager.saveimg(image(imager));
        File saved = new File(Environment.getExternalStorageDirectory(), "ExampleMedia/poster1.png");
        // A width of 120 shows that the source bitmap was written, not the 320-wide on-screen
        // rendering.
        assertEquals(120, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals("Image saved to album: ExampleMedia", ShadowToast.getTextOfLatestToast());

        imager.shareimg(image(imager));
        // The started intent wraps the send intent in EXTRA_INTENT. Its stream is a content URI
        // from the app's provider with read permission granted, and the same file is also written
        // to the app's private files.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.FentaRel.ParmesharTV.provider/files/poster1.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(imager.getFileStreamPath("poster1.png").length() > 0);
    }

    @Test
    public void withoutTheAlbumFolderSaveWritesTheImageIntoAGalleryRow() throws Exception {
        // Returns the buffer that collects the bytes of the inserted gallery row. Decoding it back
        // to a 120-wide bitmap shows the full image landed there.
        ByteArrayOutputStream row = withoutTheAlbumFolder();
        OpenImager imager = open();
        imager.saveimg(image(imager));
        assertEquals(120, BitmapFactory.decodeByteArray(row.toByteArray(), 0, row.size()).getWidth());
        assertEquals("Image saved to internal gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoragePermissionItSaysSo() throws Exception {
        // With the permission denied, save only shows the toast, share starts nothing, and no file
        // appears in the album folder.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OpenImager imager = open();
        imager.saveimg(image(imager));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You didn't provided STORAGE permission"));
        imager.shareimg(image(imager));
        assertEquals(null, nextStarted());
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "ExampleMedia/poster1.png").exists());
    }
}
