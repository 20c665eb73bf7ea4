/*
 * Robolectric tests for GalleryPlayer, run with native graphics so images decode at their real
 * sizes. The album from openRow(2, 0) is expected to hold three images, 200, 150 and 300 px wide.
 * waitFor on the width of the shown bitmap tells which image is on screen. Raw MotionEvents built
 * by touch and pinch drive swipes and zoom, and the image matrix is read back to check fitting and
 * zoom limits. Other cases cover saving to the album folder or a gallery row, sharing through the
 * FileProvider, denied storage permission, and empty or missing albums.
 */
package com.FentaRel.ParmesharTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPlayerTest extends SiteTestBase {

    private GalleryPlayer open() throws Exception {
        final GalleryPlayer gallery = Robolectric.buildActivity(GalleryPlayer.class, openRow(2, 0)).setup().get();
        // Loading is asynchronous, and the first image is 200 px wide, so that width means it is
        // on screen.
        waitFor(() -> shownWidth(gallery) == 200);
        return gallery;
    }

    private static ImageView image(GalleryPlayer gallery) {
        return (ImageView) gallery.findViewById(R.id.imageView1);
    }

    private static int shownWidth(GalleryPlayer gallery) {
        // -1 while the view shows nothing or a drawable that is not a bitmap.
        return image(gallery).getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image(gallery).getDrawable()).getBitmap().getWidth() : -1;
    }

    private static float[] matrix(GalleryPlayer gallery) {
        float[] values = new float[9];
        // getValues fills the nine entries in row order, which the Matrix.MSCALE_X style indices
        // read.
        image(gallery).getImageMatrix().getValues(values);
        return values;
    }

    static void touch(ImageView view, int action, long downTime, long time, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // The fixed arguments are metaState 0, buttonState 0, precision 1 by 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers 100 px apart move to the given distance. */
    static void pinch(ImageView view, float distance) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t, new float[]{100, 200});
        // The pointer index goes in the action's high bits, so index 1 marks the second finger as
        // the one going down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, t + 10, new float[]{100, 200}, new float[]{200, 200});
        // The second finger moves to distance px from the first, so the spread changes from 100 to
        // distance.
        touch(view, MotionEvent.ACTION_MOVE, t, t + 20, new float[]{100, 200}, new float[]{100 + distance, 200});
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, t + 30, new float[]{100, 200}, new float[]{100 + distance, 200});
        touch(view, MotionEvent.ACTION_UP, t, t + 40, new float[]{100, 200});
    }

    @Test
    public void showsTheAlbumFittedWithItsThumbnails() throws Exception {
        GalleryPlayer gallery = open();
        Gallery strip = (Gallery) gallery.findViewById(R.id.galleryView1);
        assertEquals(3, strip.getAdapter().getCount());
        final ImageView thumb = (ImageView) strip.getAdapter().getView(1, null, strip);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        // The thumbnail at position 1 decodes to 150 px wide.
        assertEquals(150, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // 200x150 into the screen's width by the view's height, centred.
        ImageView view = image(gallery);
        // The fit scale is the smaller of the two ratios. For example, a 480 by 600 view gives
        // min(2.4, 4) = 2.4.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 150f);
        assertTrue(scale > 1);
        float[] m = matrix(gallery);
        assertEquals(scale, m[Matrix.MSCALE_X], 0.001);
        // Centring splits the leftover height into two equal margins. At scale 2.4 in a 600 px
        // view, that is (600 - 360) / 2 = 120.
        assertEquals((view.getHeight() - 150 * scale) / 2, m[Matrix.MTRANS_Y], 0.5);
    }

    @Test
    public void aSwipeAndAThumbnailTapChangeTheImage() throws Exception {
        final GalleryPlayer gallery = open();
        long t = SystemClock.uptimeMillis();
        // A drag of 280 px from right to left over 100 ms, expected to move to the image at index
        // 1.
        touch(image(gallery), MotionEvent.ACTION_DOWN, t, t, new float[]{300, 200});
        touch(image(gallery), MotionEvent.ACTION_MOVE, t, t + 50, new float[]{150, 200});
        touch(image(gallery), MotionEvent.ACTION_UP, t, t + 100, new float[]{20, 200});
        waitFor(() -> shownWidth(gallery) == 150);
        assertEquals(1, gallery.selectedPosition);

        Gallery strip = (Gallery) gallery.findViewById(R.id.galleryView1);
        // Position and id 2 make this a tap on the third thumbnail.
        strip.performItemClick(strip.getAdapter().getView(2, null, strip), 2, 2);
        waitFor(() -> shownWidth(gallery) == 300);
        assertEquals(2, gallery.selectedPosition);
    }

    @Test
    public void aPinchZoomsWithinOneToThree() throws Exception {
        GalleryPlayer gallery = open();
        // A spread far past the start asks for more than the 3x cap. The 12 px spread then asks
        // for well under 1x and is held at the minimum.
        pinch(image(gallery), 1000);
        assertEquals(3f, matrix(gallery)[Matrix.MSCALE_X], 0.001);
        pinch(image(gallery), 12);
        assertEquals(1f, matrix(gallery)[Matrix.MSCALE_X], 0.001);
    }

    @Test
    public void saveWritesTheJpegIntoExampleMedia() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryPlayer gallery = open();
        gallery.saveimg(image(gallery));
        File saved = new File(Environment.getExternalStorageDirectory(), "ExampleMedia/p1.png");
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // The file must decode to the 200 px first image.
        assertEquals(200, bitmap.getWidth());
        assertEquals("Image saved to album: ExampleMedia", ShadowToast.getTextOfLatestToast());
        // The last broadcast sent asks the media scanner to index the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void withoutTheAlbumFolderSaveWritesTheImageIntoAGalleryRow() throws Exception {
        // Collects the bytes the save writes into a gallery row, decoded below.
        ByteArrayOutputStream row = withoutTheAlbumFolder();
        GalleryPlayer gallery = open();
        gallery.saveimg(image(gallery));
        assertEquals(200, BitmapFactory.decodeByteArray(row.toByteArray(), 0, row.size()).getWidth());
        assertEquals("Image saved to internal gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryPlayer gallery = open();
        gallery.shareimg(image(gallery));
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The content uri is built from the provider authority and its external path, and names
        // the copy at the root of external storage.
        assertEquals("content://com.FentaRel.ParmesharTV.provider/external/p1.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The read grant lets the receiving app open the uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "p1.png").isFile());
    }

    @Test
    public void withoutStoragePermissionBothButtonsSaySo() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryPlayer gallery = open();
        gallery.saveimg(image(gallery));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You didn't provided STORAGE permission"));
        ShadowToast.reset();
        gallery.shareimg(image(gallery));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You didn't provided STORAGE permission"));
        // No chooser was started either.
        assertEquals(null, nextStarted());
    }

    @Test
    public void anEmptyAlbumClosesAndAMissingOneShowsTheDialog() throws Exception {
        // The album from openRow(2, 1) is expected to be empty.
        final GalleryPlayer empty = Robolectric.buildActivity(GalleryPlayer.class, openRow(2, 1)).setup().get();
        waitFor(empty::isFinishing);
        assertEquals("No image found in this album", ShadowToast.getTextOfLatestToast());

        // A path expected to be answered with a 404.
        Intent missing = new Intent(app, GalleryPlayer.class).putExtra("MediaUrl", "/gallery/nosuch").putExtra("MediaTitle", "x");
        Robolectric.buildActivity(GalleryPlayer.class, missing).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Error 404", shadowOf(dialog).getTitle().toString());

        // Nothing is selected yet, so save and share only say so.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second screen for the missing album, set up with no image selected.
        GalleryPlayer notLoaded = Robolectric.buildActivity(GalleryPlayer.class, missing).setup().get();
        notLoaded.saveimg(image(notLoaded));
        assertEquals("Error GP102 while saving image.", ShadowToast.getTextOfLatestToast());
        notLoaded.shareimg(image(notLoaded));
        assertEquals(null, nextStarted());
    }
}
