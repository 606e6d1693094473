/*
 * The main scenario fills cell 0 of a collage with the test photo and picks Effects from that
 * photo's options. It checks the request (code 200, "inputpath", "savepath") and runs
 * EffectsActivity on that same intent. It then drives the five filters, the four mirrors and both
 * flips, checks the PNG written to savepath and the image_original.png beside it, and hands the
 * result back to the collage to look at the cell. A second scenario saves into a folder that does
 * not exist and expects RESULT_CANCELED. The colours and collage helpers come from
 * StickerActivity1Test.
 */
package com.km.onephotoeditor.createcollage;

import static com.km.onephotoeditor.createcollage.StickerActivity1Test.BLUE;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.FRAME;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.GREY;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.RED;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.assertColour;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.assertPhotoIn;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.cell;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.fill;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.openCollage;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.options;
import static com.km.onephotoeditor.createcollage.StickerActivity1Test.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.km.onephotoeditor.AppTestBase;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.createcollage.object.EffectsView;
import com.km.onephotoeditor.createcollage.object.StickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;

/** Job 8: a collage photo's effects screen, opened from its options, and the edited photo back in its cell. */
public class EffectsActivityTest extends AppTestBase {

    /** The shown picture at (fx, fy) as fractions of its size. */
    private static int at(EffectsView view, float fx, float fy) {
        // Reads the EffectsView's own bitmap instead of a screen capture, so view scaling plays no
        // part. On a 300 x 200 bitmap, (0.5, 0.9) reads pixel (150, 180), which lies in the grey
        // band that runs from row 150 to 199.
        Bitmap shown = view.getBitmap();
        return shown.getPixel((int) (shown.getWidth() * fx), (int) (shown.getHeight() * fy));
    }

    private static void click(ViewGroup list, int item) {
        // idle() lets queued main-looper work finish, including AsyncTasks, which AppTestBase runs
        // inline, before the picture is read.
        list.getChildAt(item).performClick();
        idle();
    }

    @Test
    public void effectsFromTheCollageOptionsEditThePhotoInItsCell() throws Exception {
        StickerActivity1 collage = openCollage();
        StickerView collageView = view(collage);
        RectF cell0 = cell(collageView, FRAME, 0);
        String photo = writePhoto("one.jpg");
        fill(collage, cell0, photo);

        // Item 0 is "Effects". The collage should start the editor for a result and not start it
        // directly.
        options(collage, cell0.centerX(), cell0.centerY(), 0, "Effects", "Remove");
        ShadowActivity.IntentForResult request = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        assertEquals(EffectsActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(photo, request.intent.getStringExtra("inputpath"));
        String savePath = request.intent.getStringExtra("savepath");
        assertNotNull(savePath);

        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, request.intent).setup().get();
        idle();
        EffectsView view = effects.findViewById(R.id.sticker);
        // Column 0, a third of the way down, lies in the red left half above the band.
        assertColour("the photo", RED, view.getBitmap(), 0, view.getBitmap().getHeight() / 3);

        ViewGroup filters = effects.findViewById(R.id.containerCategoryPhotoFilter);
        assertEquals(5, filters.getChildCount());
        click(filters, 0);
        // The band is neutral grey, so any tint a filter adds shows plainly there. Retro must
        // leave red at least 20 above blue.
        int retro = at(view, 0.5f, 0.9f);
        assertTrue("retro is not warm: " + Integer.toHexString(retro), Color.red(retro) > Color.blue(retro) + 20);
        click(filters, 1);
        int grey = at(view, 0.25f, 0.3f);
        // (0.25, 0.3) is red in the photo. Grayscale must make all three channels exactly equal.
        assertTrue("grayscale keeps colour", Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        click(filters, 2);
        assertTrue("blue", Color.blue(at(view, 0.5f, 0.9f)) > Color.red(at(view, 0.5f, 0.9f)) + 20);
        click(filters, 3);
        assertTrue("green", Color.green(at(view, 0.5f, 0.9f)) > Color.red(at(view, 0.5f, 0.9f)) + 20);
        click(filters, 4);
        assertTrue("red", Color.red(at(view, 0.5f, 0.9f)) > Color.blue(at(view, 0.5f, 0.9f)) + 20);
        click(filters, 0);
        // Reading exactly the first retro value again means the picture depends only on the last
        // filter chosen, not on the filters picked before it.
        assertEquals("filters stack", retro, at(view, 0.5f, 0.9f));

        effects.findViewById(R.id.imageViewMirrorEffect).performClick();
        ViewGroup mirrors = effects.findViewById(R.id.containerCategoryMirror);
        assertTrue(effects.findViewById(R.id.layoutCategoryMirror).isShown());
        // Opening the mirror panel brings back the unfiltered photo, so red is again at the left.
        assertColour("the photo again", RED, view.getBitmap(), 0, view.getBitmap().getHeight() / 3);
        // Each row holds the expected colours at the top left, the right a third of the way down,
        // and the bottom left. Read this way, mirror 0 copies the left half over the right, 1
        // copies the right over the left, 2 copies the top over the bottom, and 3 copies the
        // bottom over the top.
        int[][] expected = { { RED, RED, GREY }, { BLUE, BLUE, GREY }, { RED, BLUE, RED }, { GREY, BLUE, GREY } };
        for (int i = 0; i < 4; i++) {
            click(mirrors, i);
            Bitmap shown = view.getBitmap();
            int w = shown.getWidth(), h = shown.getHeight();
            assertColour("mirror " + i + " left", expected[i][0], shown, w / 8, 1);
            assertColour("mirror " + i + " right", expected[i][1], shown, w * 7 / 8, h / 3);
            assertColour("mirror " + i + " bottom", expected[i][2], shown, w / 8, h - 2);
        }

        effects.findViewById(R.id.imageViewFlip).performClick();
        assertTrue(effects.findViewById(R.id.layoutFlipEffect).isShown());
        // A horizontal flip swaps the red and blue halves.
        effects.findViewById(R.id.flipHorizontal).performClick();
        idle();
        Bitmap shown = view.getBitmap();
        assertColour("flipped left", BLUE, shown, shown.getWidth() / 8, shown.getHeight() / 3);
        assertColour("flipped right", RED, shown, shown.getWidth() * 7 / 8, shown.getHeight() / 3);
        effects.findViewById(R.id.flipVertical).performClick();
        idle();
        shown = view.getBitmap();
        assertColour("flipped top", GREY, shown, shown.getWidth() / 8, 2);
        // After the vertical flip the bottom left is red, not blue, so this flip starts from the
        // unflipped photo instead of stacking on the horizontal flip.
        assertColour("flipped bottom, left still red", RED, shown, shown.getWidth() / 8, shown.getHeight() - 2);

        effects.findViewById(R.id.imageButtonActivityEffectsDone).performClick();
        idle();
        assertTrue(effects.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
        File saved = new File(savePath);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("a PNG", "\u0089PNG", new String(head, "ISO-8859-1"));
        Bitmap written = BitmapFactory.decodeFile(savePath);
        // The written file is compared with the last shown bitmap at its width and at two pixels
        // near opposite corners.
        assertEquals(shown.getWidth(), written.getWidth());
        assertEquals(shown.getPixel(5, 2), written.getPixel(5, 2));
        assertEquals(shown.getPixel(shown.getWidth() - 5, shown.getHeight() - 2),
                written.getPixel(shown.getWidth() - 5, shown.getHeight() - 2));
        // A second file, image_original.png, is also expected in savepath's folder.
        assertNotNull(BitmapFactory.decodeFile(new File(saved.getParent(), "image_original.png").getPath()));

        // Delivers the editor's result intent to the collage as the answer to request 200.
        shadowOf(collage).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(effects).getResultIntent());
        idle();
        Bitmap shot = capture(collageView);
        // A quarter of the cell width left of centre was red above a grey bottom before the edit.
        // Grey near the top and red near the bottom show that the vertically flipped edit reached
        // the cell.
        float left = cell0.centerX() - cell0.width() / 4;
        assertColour("edited photo, top", GREY, shot, left, cell0.top + cell0.height() * 0.1f);
        assertColour("edited photo, bottom", RED, shot, left, cell0.top + cell0.height() * 0.9f);
    }

    @Test
    public void anEditThatCannotBeWrittenIsNotReturnedAsDone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectsActivity.class)
                .putExtra("inputpath", writePhoto("one.jpg"))
                .putExtra("savepath", new File(STORAGE, "missing/folder/edit.png").getPath());
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();
        idle();
        effects.findViewById(R.id.imageButtonActivityEffectsDone).performClick();
        idle();
        assertTrue(effects.isFinishing());
        // The activity still finishes, but with RESULT_CANCELED instead of RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(effects).getResultCode());
    }
}
