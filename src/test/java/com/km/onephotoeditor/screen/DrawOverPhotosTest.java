/*
 * Runs the DrawOverPhotos editor on a test photo whose left part is red and right part blue. It
 * draws with simulated drags and compares view captures against the untouched photo. The first
 * test changes brush width with the size bar and colour through the ColorPickerDialog, checking
 * that the choice lands in the color_1 preference. It then sets width and opacity through the
 * brush panel added to colorRelative and checks the image saved by done. The second test walks the
 * undo and redo history, covering that a new stroke discards pending redos and that undoing past
 * the first stroke keeps the bare photo. Pixel checks use summed channel distances with
 * tolerances, not exact values.
 */
package com.km.onephotoeditor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.km.onephotoeditor.AppTestBase;
import com.km.onephotoeditor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 6: freehand strokes over a photo with size bar, colour dialog, brush panel, undo, redo, done. */
public class DrawOverPhotosTest extends AppTestBase {

    /** A horizontal stroke from x 20 to 140 (the red half of the photo) at height y. */
    private static void stroke(View view, int y) {
        // x 20..140 stays in the red half, so the colour under the stroke is known.
        drag(view, 20, y, 140, y);
    }

    /** How many pixels of column x near y differ from the photo, i.e. the stroke's width there. */
    private static int width(Bitmap photo, Bitmap drawn, int x, int y) {
        // Scans 71 pixels, from y-35 to y+35, counting each pixel whose colour moved by more than
        // 60 as part of the stroke.
        int count = 0;
        for (int i = y - 35; i <= y + 35; i++) {
            if (distance(photo.getPixel(x, i), drawn.getPixel(x, i)) > 60) {
                count++;
            }
        }
        return count;
    }

    private static int distance(int a, int b) {
        // Sum of absolute channel differences: 0 for identical colours and up to 765 for black
        // against white.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    private static void assertColor(int expected, int actual) {
        // Allows a total drift of 24 across the three channels, for example 8 per channel.
        assertTrue(String.format("expected %08x, was %08x", expected, actual), distance(expected, actual) <= 24);
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // The root is tested first, then its children depth-first in child order, so results come
        // in pre-order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static View swatch(View panel, int color) {
        for (View view : find(panel, View.class, new ArrayList<View>())) {
            // A swatch is a view with a click listener and a plain ColorDrawable background of
            // exactly that colour; returns null when none matches.
            if (view.hasOnClickListeners() && view.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) view.getBackground()).getColor() == color) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void strokesFollowSizeBarColourDialogAndBrushPanelAndDoneSavesThem() throws Exception {
        // Written before the editor starts, so the first stroke shows that the starting brush
        // colour comes from this preference.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("color_1", Color.GREEN).commit();
        DrawOverPhotos activity = startEditor(DrawOverPhotos.class, writePhoto("photo.jpg"));
        View view = activity.findViewById(R.id.sticker_view);
        Bitmap photo = capture(view);
        // Vertical offset of a 213-pixel-tall photo centred in the view; every y below is measured
        // from the photo's top.
        int top = (view.getHeight() - 213) / 2;
        // Confirms the stroke's path lies on red before anything is drawn.
        assertColor(Color.rgb(200, 40, 40), photo.getPixel(80, top + 40));

        stroke(view, top + 40);
        Bitmap drawn = capture(view);
        assertColor(Color.GREEN, drawn.getPixel(80, top + 40));
        int thin = width(photo, drawn, 80, top + 40);
        // The default width is about 10 pixels, give or take 2.
        assertEquals(10, thin, 2);

        ((SeekBar) activity.findViewById(R.id.seekBar_brush_size)).setProgress(40);
        // This stroke follows the size bar set to 40 just above; it comes out about 40 wide and
        // still green.
        stroke(view, top + 100);
        drawn = capture(view);
        assertColor(Color.GREEN, drawn.getPixel(80, top + 100));
        assertEquals(40, width(photo, drawn, 80, top + 100), 2);

        activity.findViewById(R.id.imageView_color).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof ColorPickerDialog);
        List<SeekBar> bars = find(dialog.getWindow().getDecorView(), SeekBar.class, new ArrayList<SeekBar>());
        // The dialog's three bars set red, green and blue, so 0, 255, 255 gives cyan.
        assertEquals(3, bars.size());
        bars.get(0).setProgress(0);
        bars.get(1).setProgress(255);
        bars.get(2).setProgress(255);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets queued work run before the preference and the next stroke are checked.
        idle();
        // The positive button stores the picked colour under color_1.
        assertEquals(Color.CYAN, PreferenceManager.getDefaultSharedPreferences(activity).getInt("color_1", 0));
        stroke(view, top + 160);
        drawn = capture(view);
        assertColor(Color.CYAN, drawn.getPixel(80, top + 160));

        // Each tap on the brush button toggles the panel: a child is added to colorRelative, then
        // removed, then added again.
        activity.findViewById(R.id.imageView_brush_size).performClick();
        ViewGroup colorRelative = activity.findViewById(R.id.colorRelative);
        assertEquals(1, colorRelative.getChildCount());
        activity.findViewById(R.id.imageView_brush_size).performClick();
        assertEquals("a second tap leaves the brush panel open", 0, colorRelative.getChildCount());
        activity.findViewById(R.id.imageView_brush_size).performClick();
        assertEquals(1, colorRelative.getChildCount());
        View panel = colorRelative.getChildAt(0);
        // Picking the yellow swatch sets the panel's colour.
        swatch(panel, Color.YELLOW).performClick();
        List<SeekBar> panelBars = find(panel, SeekBar.class, new ArrayList<SeekBar>());
        // The first panel bar sets width (20) and the second sets opacity (128 of 255, about
        // half), as the checks after the stroke show.
        panelBars.get(0).setProgress(20);
        panelBars.get(1).setProgress(128);
        // The button labelled OK applies the settings and removes the panel.
        for (Button button : find(panel, Button.class, new ArrayList<Button>())) {
            if (button.getText().toString().equals("OK")) {
                button.performClick();
            }
        }
        assertEquals(0, colorRelative.getChildCount());
        Bitmap before = capture(view);
        // A vertical stroke at x 40 crosses the row checked next.
        drag(view, 40, top + 20, 40, top + 190);
        drawn = capture(view);
        // Half-opaque yellow over the photo's red: (200,40,40) -> about (228,148,20).
        assertColor(Color.rgb(228, 148, 20), drawn.getPixel(40, top + 70));
        // Measured across the row, the stroke is about 20 wide, from the first panel bar.
        assertEquals(20, horizontalWidth(before, drawn, top + 70), 2);

        activity.findViewById(R.id.imageView_done).performClick();
        idle();
        Bitmap image = savedImage(activity);
        // Rows above the photo are transparent in the capture; their count converts view
        // coordinates into the saved image's coordinates, which start at the photo's top.
        int offset = firstOpaqueRow(drawn);
        // The saved image keeps the view's full width, so x needs no shift.
        assertEquals(view.getWidth(), image.getWidth());
        assertColor(Color.GREEN, image.getPixel(100, top + 40 - offset));
        assertColor(Color.CYAN, image.getPixel(100, top + 160 - offset));
        assertColor(Color.rgb(228, 148, 20), image.getPixel(40, top + 70 - offset));
        // The blue half, untouched by any stroke, must keep its colour in the file.
        assertColor(Color.rgb(40, 60, 200), image.getPixel(250, top + 70 - offset));
    }

    /** How many pixels of row y differ from the photo near x 40 (a vertical stroke's width). */
    private static int horizontalWidth(Bitmap photo, Bitmap drawn, int y) {
        int count = 0;
        // x 5..75 around x 40 gives 71 pixels, matching the column scan in width.
        for (int x = 5; x <= 75; x++) {
            if (distance(photo.getPixel(x, y), drawn.getPixel(x, y)) > 60) {
                count++;
            }
        }
        return count;
    }

    private static int firstOpaqueRow(Bitmap bitmap) {
        int y = 0;
        // Steps down the middle column until a pixel is not fully transparent.
        while (bitmap.getPixel(bitmap.getWidth() / 2, y) == Color.TRANSPARENT) {
            y++;
        }
        return y;
    }

    @Test
    public void undoTakesTheLastStrokeAndRedoTheLastUndoneUntilANewStroke() throws Exception {
        DrawOverPhotos activity = startEditor(DrawOverPhotos.class, writePhoto("photo.jpg"));
        View view = activity.findViewById(R.id.sticker_view);
        View undo = activity.findViewById(R.id.imageView_undo);
        View redo = activity.findViewById(R.id.imageView_redo);
        int top = (view.getHeight() - 213) / 2;
        Bitmap photo = capture(view);
        stroke(view, top + 30);
        Bitmap one = capture(view);
        stroke(view, top + 60);
        Bitmap two = capture(view);
        stroke(view, top + 90);
        // Strokes here come out white, so the check tells a drawn stroke from the red photo.
        assertColor(Color.WHITE, capture(view).getPixel(80, top + 90));

        undo.performClick();
        Bitmap shown = capture(view);
        // One undo removes only the last stroke: its row returns exactly to the photo, the other
        // two strokes remain, and the whole view matches the capture taken after two strokes.
        assertEquals(photo.getPixel(80, top + 90), shown.getPixel(80, top + 90));
        assertColor(Color.WHITE, shown.getPixel(80, top + 30));
        assertColor(Color.WHITE, shown.getPixel(80, top + 60));
        assertTrue(shown.sameAs(two));
        undo.performClick();
        assertTrue(capture(view).sameAs(one));

        // Redo brings back the most recently undone stroke, the second, but not the third.
        redo.performClick();
        shown = capture(view);
        assertTrue(shown.sameAs(two));
        assertEquals(photo.getPixel(80, top + 90), shown.getPixel(80, top + 90));

        // A new stroke clears whatever redo could have restored.
        stroke(view, top + 120);
        Bitmap four = capture(view);
        redo.performClick();
        assertTrue("redo after a new stroke must do nothing", capture(view).sameAs(four));

        // Three undos remove the fourth, second and first strokes, leaving the bare photo; a
        // further undo changes nothing.
        for (int i = 0; i < 3; i++) {
            undo.performClick();
        }
        assertTrue(capture(view).sameAs(photo));
        undo.performClick();
        assertTrue(capture(view).sameAs(photo));
        // Redo then restores only the first stroke, the last one undone.
        redo.performClick();
        assertTrue(capture(view).sameAs(one));
        assertFalse(capture(view).sameAs(photo));
    }
}
