/*
 * Opens the text editor and builds text through the real text-art screen. addText clicks the font
 * button and runs the started activity with its request intent. It types into that screen's first
 * EditText, clicks its first Button and hands the result back. White pixels mark the text, so
 * whiteBounds gives where it is drawn. The test checks four things: done without text saves
 * nothing, new text appears centred, removing the top text leaves the first exactly as before, and
 * the save contains text.
 */
package com.km.onephotoeditor.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.km.onephotoeditor.AppTestBase;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.pinchtozoom.StickerView;
import com.km.textartlib.TextArtLibActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Job 5: text made in the text-art screen goes over the photo, can be removed, and is saved. */
public class TextOverPhotosTest extends AppTestBase {

    /**
     * Depth-first: returns the view itself if it has the type, else the first match among its
     * children in order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the text-art screen with the font button, types the text there and brings it back. */
    private static void addText(TextOverPhotos screen, String text) {
        screen.findViewById(R.id.textView_font).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TextArtLibActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(100, request.requestCode);
        TextArtLibActivity textArt = Robolectric.buildActivity(TextArtLibActivity.class, request.intent)
                .setup().get();
        View root = textArt.getWindow().getDecorView();
        // Only the first EditText and the first Button of the text-art screen are used, so their
        // order in that layout matters.
        find(root, EditText.class).setText(text);
        find(root, Button.class).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(textArt).getResultCode());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(textArt).getResultIntent());
        idle();
    }

    /** {left, top, right, bottom} of the white text pixels. */
    private static int[] whiteBounds(Bitmap image) {
        // Starts inverted, so any white pixel shrinks the minimums and grows the maximums; with no
        // white pixel, right stays -1. White pixels only at (10,5) and (20,8) give {10, 5, 20, 8}.
        int[] b = { image.getWidth(), image.getHeight(), -1, -1 };
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixel(x, y);
                if (Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230) {
                    b[0] = Math.min(b[0], x);
                    b[1] = Math.min(b[1], y);
                    b[2] = Math.max(b[2], x);
                    b[3] = Math.max(b[3], y);
                }
            }
        }
        return b;
    }

    @Test
    public void typedTextComesBackOverThePhotoIsRemovedAndIsSaved() throws Exception {
        TextOverPhotos screen = startEditor(TextOverPhotos.class, writePhoto("text.jpg"));
        StickerView view = screen.findViewById(R.id.sticker_view);
        View done = screen.findViewById(R.id.imageView_done);

        done.performClick();
        idle();
        assertEquals(screen.getString(R.string.msg_add_text_to_save), ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedImages().length);
        // A right bound of -1 means no white pixel, so the view shows no text yet.
        assertEquals(-1, whiteBounds(capture(view))[2]);

        addText(screen, "Hello");
        assertEquals(1, view.getImages().size());
        Object first = view.getImages().get(0);
        int[] text = whiteBounds(capture(view));
        // The text must span more than 40 px and sit at the view's centre within 3 px on both
        // axes.
        assertTrue(text[2] > text[0] + 40);
        assertEquals(view.getWidth() / 2f, (text[0] + text[2]) / 2f, 3);
        assertEquals(view.getHeight() / 2f, (text[1] + text[3]) / 2f, 3);

        addText(screen, "World");
        assertEquals(2, view.getImages().size());
        int cy = view.getHeight() / 2;
        // Both texts start at the centre. The drag from there must move the second, because that
        // is the one removed next and the first survives.
        drag(view, view.getWidth() / 2f, cy, view.getWidth() / 2f, cy + 80);
        tap(view, view.getWidth() / 2f, cy + 80);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(screen.getResources().getStringArray(R.array.Options1), shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(1, view.getImages().size());
        assertSame(first, view.getImages().get(0));
        // The remaining text must be drawn exactly where it was before the second text was added.
        assertArrayEquals(text, whiteBounds(capture(view)));

        done.performClick();
        idle();
        int[] savedText = whiteBounds(savedImage(screen));
        assertTrue(savedText[2] > savedText[0] + 40);
    }
}
