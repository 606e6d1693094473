/*
 * Opens EditorActivity on a test photo with red, blue and grey areas and moves the brightness,
 * contrast and saturation bars. Each result from the view's getResultBitmap is compared with the
 * unadjusted result taken at start. Each bar must change the photo in its own way, and where
 * tested, progress zero must return it exactly. Done must save a file that holds the adjusted
 * photo without the transparent margins. A second test checks that an unreadable or absent file
 * shows the loading-failure toast, starts MainActivity and finishes.
 */
package com.km.onephotoeditor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import com.km.onephotoeditor.AppTestBase;
import com.km.onephotoeditor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 2: the brightness, contrast and saturation bars change the photo; done saves it. */
public class EditorActivityTest extends AppTestBase {

    private static int pixel(Bitmap bitmap, int[] point) {
        return bitmap.getPixel(point[0], point[1]);
    }

    private static float luma(int c) {
        // Rec. 709 luma weights, rounded, so green counts most toward perceived lightness.
        return 0.213f * Color.red(c) + 0.715f * Color.green(c) + 0.072f * Color.blue(c);
    }

    /**
     * Spread between the largest and smallest channel: 0 for any grey, so it measures how
     * saturated a pixel is.
     */
    private static int chroma(int c) {
        int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
        int min = Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
        return max - min;
    }

    /**
     * Each channel may differ by up to 12, allowing small drift between shown and saved pixels.
     */
    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 12);
        assertEquals(message, Color.green(expected), Color.green(actual), 12);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 12);
    }

    @Test
    public void eachBarChangesThePhotoItsWayAndDoneSavesTheAdjustedImage() throws Exception {
        EditorActivity activity = startEditor(EditorActivity.class, writePhoto("photo.jpg"));
        EditorView view = activity.findViewById(R.id.editorView);
        int w = view.getWidth();
        int h = view.getHeight();
        int[] red = at(w, h, 75, 70);
        int[] blue = at(w, h, 225, 70);
        int[] grey = at(w, h, 150, 180);
        // Taken before any bar moves; later checks rely on it keeping the unadjusted pixels.
        Bitmap photo = view.getResultBitmap();
        // Precondition: the red point is strongly red and the blue point strongly blue.
        assertTrue(Color.red(pixel(photo, red)) > 150 && Color.blue(pixel(photo, blue)) > 150);
        SeekBar brightness = activity.findViewById(R.id.seekBar_brighness);
        SeekBar contrast = activity.findViewById(R.id.seekBar_contrast);
        SeekBar saturation = activity.findViewById(R.id.seekBar_saturation);

        brightness.setProgress(120);
        int before = pixel(photo, grey);
        int after = pixel(view.getResultBitmap(), grey);
        // Progress 120 lifts every channel of the grey point by more than 30.
        assertTrue(Color.red(after) > Color.red(before) + 30 && Color.green(after) > Color.green(before) + 30
                && Color.blue(after) > Color.blue(before) + 30);
        brightness.setProgress(0);
        // Progress 0 gives back the exact starting pixel, so zero is the neutral level.
        assertEquals(before, pixel(view.getResultBitmap(), grey));

        contrast.setProgress(120);
        Bitmap contrasted = view.getResultBitmap();
        float gap = luma(pixel(photo, grey)) - luma(pixel(photo, blue));
        // Contrast 120 must widen the lightness gap between the grey and blue points by over 40
        // percent and push the bright red channel higher.
        assertTrue(luma(pixel(contrasted, grey)) - luma(pixel(contrasted, blue)) > gap * 1.4f);
        assertTrue(Color.red(pixel(contrasted, red)) > Color.red(pixel(photo, red)));
        // Reset so the saturation checks below see saturation alone.
        contrast.setProgress(0);

        saturation.setProgress(120);
        Bitmap saturated = view.getResultBitmap();
        // Saturation raises the chroma of the red and blue points by over 40 but keeps grey within
        // 2, since a pixel with equal channels has no colour to strengthen.
        assertTrue(chroma(pixel(saturated, red)) > chroma(pixel(photo, red)) + 40);
        assertTrue(chroma(pixel(saturated, blue)) > chroma(pixel(photo, blue)) + 40);
        assertTrue(chroma(pixel(saturated, grey)) <= chroma(pixel(photo, grey)) + 2);

        // Brightness is set while saturation is still at 120, so the saved file must carry both
        // adjustments.
        brightness.setProgress(60);
        Bitmap shown = view.getResultBitmap();
        activity.findViewById(R.id.imageView_done).performClick();
        // Lets the save finish before the file is read.
        idle();
        Bitmap file = savedImage(activity);
        // The transparent bars around the photo are cut off: the file holds the photo as drawn.
        int[] corner = at(w, h, 0, 0);
        assertEquals(w - 2 * corner[0], file.getWidth(), 2);
        assertEquals(h - 2 * corner[1], file.getHeight(), 2);
        int[] inFile = at(file.getWidth(), file.getHeight(), 75, 70);
        // The file's red point must match what the view showed, within 12 per channel.
        assertNear(pixel(shown, red), pixel(file, inFile));
    }

    @Test
    public void aPathThatDoesNotLoadShowsTheMessageAndGoesHome() throws Exception {
        File broken = new File(STORAGE, "input/broken.jpg");
        broken.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Bytes that are not an image, so decoding fails even though the file exists; the
            // second path has no file at all.
            out.write("not an image".getBytes("UTF-8"));
        }
        String[] paths = { broken.getAbsolutePath(), new File(STORAGE, "input/missing.jpg").getAbsolutePath() };
        for (String path : paths) {
            EditorActivity activity = startEditor(EditorActivity.class, path);
            assertEquals(path, activity.getString(R.string.loading_fail_message),
                    ShadowToast.getTextOfLatestToast());
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertNotNull(path, home);
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // Clears the toast record so the next path's check cannot pass on the previous toast.
            ShadowToast.reset();
        }
    }
}
