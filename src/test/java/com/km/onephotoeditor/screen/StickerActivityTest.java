/*
 * Opens the sticker editor and checks that each tab fills the sticker list with its resource ids,
 * in order. It then follows one baby sticker from the list onto the photo, across a drag, through
 * the remove dialog and into the saved image. Pixels are matched by closeness to a colour sampled
 * from the sticker's own resource. The sample is taken while the baby tab is shown, so the list's
 * first child is that same sticker.
 */
package com.km.onephotoeditor.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.km.onephotoeditor.AppTestBase;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.constants.IntentExtras;
import com.km.onephotoeditor.createcollage.templates.ShapeResources;
import com.km.onephotoeditor.pinchtozoom.StickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


/** Job 4: stickers picked from the lists go over the photo, move, are removed and are saved. */
public class StickerActivityTest extends AppTestBase {

    private static int[] ids(LinearLayout list) {
        int[] ids = new int[list.getChildCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.getChildAt(i).getId();
        }
        return ids;
    }

    /**
     * Each channel must differ by under 30: 0xFF102030 and 0xFF2B2030 differ by 27 in red and
     * count as near, while a difference of 30 does not.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 30 && Math.abs(Color.green(a) - Color.green(b)) < 30
                && Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    @Test
    public void pickedStickerShowsMovesIsRemovedAndIsSaved() throws Exception {
        StickerActivity activity = startEditor(StickerActivity.class, writePhoto("sticker.jpg"));
        StickerView view = activity.findViewById(R.id.sticker_view);
        LinearLayout list = activity.findViewById(R.id.linearLayout_stickers);
        assertArrayEquals(IntentExtras.DEFAULT_STICKERS, ids(list));

        int[] tabs = { R.id.textView_love, R.id.textView_doodle, R.id.textView_baby };
        int[][] lists = { ShapeResources.LOVE_STICKERS, ShapeResources.DOODLE_STICKERS,
                ShapeResources.BABY_STICKERS };
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertArrayEquals(lists[i], ids(list));
        }

        // The picked sticker lands in the middle of the view, at its own size.
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        int colour = BitmapFactory.decodeResource(activity.getResources(), ShapeResources.BABY_STICKERS[0])
                .getPixel(56, 56);
        int photoAtCentre = capture(view).getPixel(cx, cy);
        // The photo at the centre must differ from the sticker, or the checks below would pass
        // with no sticker at all.
        assertFalse(near(colour, photoAtCentre));
        list.getChildAt(0).performClick();
        assertEquals(1, view.getImages().size());
        assertTrue(near(colour, capture(view).getPixel(cx, cy)));

        drag(view, cx, cy, cx + 80, cy - 30);
        Bitmap moved = capture(view);
        assertTrue(near(colour, moved.getPixel(cx + 80, cy - 30)));
        // Exact equality: after the drag, no part of the sticker may remain at the old centre.
        assertEquals(photoAtCentre, moved.getPixel(cx, cy));

        // A tap at x 30 misses the sticker, so no dialog may open; this relies on no dialog having
        // opened earlier in the test.
        tap(view, 30, cy);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(view, cx + 80, cy - 30);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(activity.getResources().getStringArray(R.array.Options1),
                shadowOf(dialog).getItems());
        // Item 0 of the options removes the tapped sticker.
        shadowOf(dialog).clickOnItem(0);
        assertTrue(view.getImages().isEmpty());
        assertFalse(near(colour, capture(view).getPixel(cx + 80, cy - 30)));

        list.getChildAt(0).performClick();
        // The done button is the last one of the tab bar; it has no id.
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.textView_baby).getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        idle();
        Bitmap image = savedImage(activity);
        boolean hasSticker = false;
        // The whole image is searched rather than a fixed point, and both loops stop at the first
        // near match.
        for (int y = 0; y < image.getHeight() && !hasSticker; y++) {
            for (int x = 0; x < image.getWidth() && !hasSticker; x++) {
                hasSticker = near(colour, image.getPixel(x, y));
            }
        }
        assertTrue(hasSticker);
    }
}
