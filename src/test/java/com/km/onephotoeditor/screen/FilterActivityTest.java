/*
 * Runs the filter editor on a written photo and identifies each effect by the colours it shows at
 * three sample points: a red, a blue and a grey part of the photo. The test sets stickerView and
 * the three points first. click and shown read those fields, so they only work after that setup.
 * Each effect button is clicked once to record its look. The list entries, some button pairs and
 * finally the done button are then checked against those recorded looks.
 */
package com.km.onephotoeditor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.km.onephotoeditor.AppTestBase;
import com.km.onephotoeditor.R;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** Job 3: the effect list and the effect buttons change the photo; original restores it; done saves it. */
public class FilterActivityTest extends AppTestBase {

    /** Each list entry (its drawable id) and the layout button for the same effect. */
    private static final int[][] ENTRY_AND_BUTTON = {
            { R.drawable.btn_original_normal, R.id.imageView_original },
            { R.drawable.btn_bw_normal, R.id.imageView_blackWhite },
            { R.drawable.btn_old_normal, R.id.imageView_old_color },
            { R.drawable.btn_sepia_normal, R.id.imageView_sepia },
            { R.drawable.effect_earlybird, R.id.imageView_early_bird },
            { R.drawable.effect_lomofi, R.id.imageView_lomo_fi },
            { R.drawable.effect_amaro, R.id.imageView_amaro } };

    private FilterActivity activity;
    private View stickerView;
    /**
     * Sample points as {x, y} in pixels of the captured sticker view.
     */
    private int[] red;
    private int[] blue;
    private int[] grey;

    /** The shown colours at the red, blue and grey parts of the photo, after a click. */
    private int[] click(View view) {
        view.performClick();
        idle();
        return shown();
    }

    private int[] shown() {
        Bitmap shown = capture(stickerView);
        return new int[] { shown.getPixel(red[0], red[1]), shown.getPixel(blue[0], blue[1]),
                shown.getPixel(grey[0], grey[1]) };
    }

    private static String hex(int[] colours) {
        // There is no padding, so {0xFFFF0000, 0xFF0000FF, 0xFF808080} gives "ffff0000 ff0000ff
        // ff808080", and equal text means equal colours at all three points.
        return Integer.toHexString(colours[0]) + " " + Integer.toHexString(colours[1]) + " "
                + Integer.toHexString(colours[2]);
    }

    /**
     * Compares values rather than references, unlike JUnit's assertSame, and a failure prints all
     * three colours of both sides.
     */
    private static void assertSame(String what, int[] expected, int[] actual) {
        assertEquals(what, hex(expected), hex(actual));
    }

    @Test
    public void listAndButtonsShowEachEffectFromThePhotoAndDoneSavesIt() throws Exception {
        activity = startEditor(FilterActivity.class, writePhoto("photo.jpg"));
        stickerView = activity.findViewById(R.id.sticker_view);
        int w = stickerView.getWidth();
        int h = stickerView.getHeight();
        red = at(w, h, 75, 70);
        blue = at(w, h, 225, 70);
        grey = at(w, h, 150, 180);
        int[] photo = shown();
        // Guards the sample points: if they missed the red and blue parts of the photo, every
        // later comparison would test the wrong pixels.
        assertTrue(hex(photo), Color.red(photo[0]) > 150 && Color.blue(photo[1]) > 150);

        LinearLayout list = activity.findViewById(R.id.linearLayout_stickers);
        assertEquals(ENTRY_AND_BUTTON.length, list.getChildCount());
        Set<String> looks = new HashSet<String>();
        int[][] byButton = new int[ENTRY_AND_BUTTON.length][];
        // Buttons run last to first, and HashSet.add returns false on a repeat, so two effects
        // with the same three colours fail here.
        for (int i = ENTRY_AND_BUTTON.length - 1; i >= 0; i--) {
            byButton[i] = click(activity.findViewById(ENTRY_AND_BUTTON[i][1]));
            assertTrue("button " + i + " looks like another: " + hex(byButton[i]), looks.add(hex(byButton[i])));
        }
        // Original is clicked last in that loop, right after B&W, so it must undo that effect
        // rather than build on it.
        assertSame("original", photo, byButton[0]);
        int[] bw = byButton[1];
        assertTrue(hex(bw), Color.red(bw[0]) == Color.green(bw[0]) && Color.green(bw[0]) == Color.blue(bw[0]));

        // The list in its own order: each entry shows the same look as its button, although the
        // effect shown before it is another one than when the button was clicked.
        for (int i = 0; i < ENTRY_AND_BUTTON.length; i++) {
            // Each entry's view id is its drawable id.
            View entry = list.findViewById(ENTRY_AND_BUTTON[i][0]);
            assertNotNull("list entry " + i, entry);
            assertSame("list entry " + i, byButton[i], click(entry));
        }
        click(activity.findViewById(R.id.imageView_blackWhite));
        assertSame("sepia after B&W", byButton[3], click(activity.findViewById(R.id.imageView_sepia)));
        click(activity.findViewById(R.id.imageView_amaro));
        assertSame("original after amaro", photo, click(activity.findViewById(R.id.imageView_original)));

        int[] sepia = click(activity.findViewById(R.id.imageView_sepia));
        // Done is taken as the last child of the third child of the sticker view's parent, so this
        // depends on the layout's child order.
        ViewGroup bottomBar = (ViewGroup) ((ViewGroup) stickerView.getParent()).getChildAt(2);
        bottomBar.getChildAt(bottomBar.getChildCount() - 1).performClick();
        idle();
        Bitmap file = savedImage(activity);
        int[] corner = at(w, h, 0, 0);
        // The file must be the view's size less twice the corner point's coordinate on each axis,
        // within 2 px.
        assertEquals(w - 2 * corner[0], file.getWidth(), 2);
        assertEquals(h - 2 * corner[1], file.getHeight(), 2);
        int[] inFile = at(file.getWidth(), file.getHeight(), 75, 70);
        int got = file.getPixel(inFile[0], inFile[1]);
        // The file's pixel at the red sample point must match the sepia shown before saving,
        // within 12 per channel.
        assertEquals(Color.red(sepia[0]), Color.red(got), 12);
        assertEquals(Color.green(sepia[0]), Color.green(got), 12);
        assertEquals(Color.blue(sepia[0]), Color.blue(got), 12);
    }
}
