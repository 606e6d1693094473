/*
 * Drives the collage screen through Robolectric, from an empty two-photo frame to a saved JPEG.
 * Along the way it uses the picker, stickers, layout switching, textures, freehand drawing with
 * undo and redo, text art, and each photo's options dialog. Every check either captures the
 * StickerView and tests pixel colours at points worked out from the frame's cell layout, or checks
 * which toast appears and which files are saved. Save is expected to be refused with a toast while
 * any cell is empty. The static helpers and colours are package-visible because
 * EffectsActivityTest imports them.
 */
package com.km.onephotoeditor.createcollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.onephotoeditor.AppTestBase;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.createcollage.object.StickerView;
import com.km.onephotoeditor.createcollage.templates.CollageTemplates;
import com.km.onephotoeditor.createcollage.templates.ShapeResources;
import com.km.textartlib.TextArtLibActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 7: the collage screen, from an empty frame to a saved JPEG. */
public class StickerActivity1Test extends AppTestBase {

    /**
     * The first two-photo frame id. Its cells are worked out by cell() from
     * CollageTemplates.getLayouts.
     */
    static final int FRAME = CollageTemplates.twoCollageIds[0];
    /**
     * RED, BLUE and GREY are the colours writePhoto paints. ADD is the green these checks expect
     * on an empty cell's add button.
     */
    static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(40, 60, 200),
            GREY = Color.rgb(128, 128, 128), ADD = Color.rgb(67, 160, 71);

    /** Started as the home screen starts it. */
    static StickerActivity1 openCollage() {
        // The frame id goes in the "frame" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity1.class)
                .putExtra("frame", FRAME);
        StickerActivity1 collage = Robolectric.buildActivity(StickerActivity1.class, intent).setup().get();
        idle();
        return collage;
    }

    static StickerView view(Activity collage) {
        // The collage canvas is the view with id R.id.sticker.
        return collage.findViewById(R.id.sticker);
    }

    /** Cell i of the frame in view pixels: the frame bitmap is drawn fitted and centred. */
    static RectF cell(StickerView view, int frame, int i) {
        // Each layout row is read as centre x, centre y, width and height in frame-bitmap pixels.
        // For example, a 600 x 800 frame in a 480 x 800 view gives s = 0.8, left 0 and top 80. A
        // row {150, 400, 280, 780} then maps to the rect (8, 88, 232, 712).
        float[] c = CollageTemplates.getLayouts(frame)[i];
        Bitmap bitmap = view.getBitmap();
        float s = Math.min(view.getWidth() / (float) bitmap.getWidth(), view.getHeight() / (float) bitmap.getHeight());
        float left = (view.getWidth() - bitmap.getWidth() * s) / 2, top = (view.getHeight() - bitmap.getHeight() * s) / 2;
        return new RectF(left + (c[0] - c[2] / 2) * s, top + (c[1] - c[3] / 2) * s,
                left + (c[0] + c[2] / 2) * s, top + (c[1] + c[3] / 2) * s);
    }

    static boolean near(int pixel, int colour) {
        // Each channel must be within 24 of the target and alpha above 200. This lets JPEG noise
        // and anti-aliased edges pass, while a transparent pixel never matches.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 25 && Math.abs(Color.green(pixel) - Color.green(colour)) < 25
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 25 && Color.alpha(pixel) > 200;
    }

    static void assertColour(String what, int colour, Bitmap shot, float x, float y) {
        // Float coordinates are cut to ints, and the hex pixel value goes into the failure
        // message.
        int pixel = shot.getPixel((int) x, (int) y);
        assertTrue(what + ": " + Integer.toHexString(pixel), near(pixel, colour));
    }

    /** Red left, blue right and the grey band at the bottom, seen inside the cell. */
    static void assertPhotoIn(Bitmap shot, RectF cell) {
        // Points a quarter width either side of the centre at 35% height fall in the red and blue
        // halves above the band. The centre at 90% height falls in the grey band, which covers the
        // bottom quarter of the photo.
        assertColour("left of the photo", RED, shot, cell.centerX() - cell.width() / 4, cell.top + cell.height() * 0.35f);
        assertColour("right of the photo", BLUE, shot, cell.centerX() + cell.width() / 4, cell.top + cell.height() * 0.35f);
        assertColour("band of the photo", GREY, shot, cell.centerX(), cell.top + cell.height() * 0.9f);
    }

    /** Taps the cell's add button and answers the picker with the photo. */
    static void fill(StickerActivity1 collage, RectF cell, String photo) {
        // A tap at the cell's centre must hit its add button. The picker is answered with the
        // photo's path in "path", as if the user chose it.
        tap(view(collage), cell.centerX(), cell.centerY());
        ShadowActivity.IntentForResult picker = shadowOf(collage).getNextStartedActivityForResult();
        assertNotNull("the add button opens no picker", picker);
        // Request code 100 is the picker request.
        assertEquals(100, picker.requestCode);
        assertEquals(GalleryTabActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The default here is true, so a missing extra fails just as a multi-select request would.
        assertFalse(picker.intent.getBooleanExtra(GalleryExtras.EXTRA_MULTI_SELECT, true));
        shadowOf(collage).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo));
        idle();
    }

    /** Taps a photo and answers its options dialog with item i. */
    static void options(StickerActivity1 collage, float x, float y, int item, String... expected) {
        tap(view(collage), x, y);
        // Only the most recent AlertDialog is checked. Its items are compared as joined strings so
        // the order matters.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a tap on the photo offers no options", dialog);
        assertEquals(Arrays.toString(expected), Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(item);
        idle();
    }

    static void assertSaveRefused(StickerActivity1 collage) {
        // Clearing toasts first makes sure the toast read below comes from this save.
        ShadowToast.reset();
        collage.findViewById(R.id.imageViewSave).performClick();
        idle();
        assertEquals(collage.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedImages().length);
    }

    /** The index of the texture whose background (corner pixel) most of the area shows, or -1. */
    private static int textureShown(Bitmap shot, RectF area) {
        // Each texture's corner pixel is taken as its background colour. A 10 x 10 grid across the
        // area is sampled, and the first texture matching exactly in more than 50 of the 100
        // points is returned.
        for (int t = 0; t < ShapeResources.TEXTURES.length; t++) {
            int background = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                    ShapeResources.TEXTURES[t]).getPixel(0, 0);
            int share = 0;
            for (int i = 0; i < 100; i++) {
                // i % 10 chooses the column and i / 10 the row, each one tenth of the area apart,
                // starting at its top-left corner.
                share += shot.getPixel((int) (area.left + area.width() * (i % 10) / 10),
                        (int) (area.top + area.height() * (i / 10) / 10)) == background ? 1 : 0;
            }
            if (share > 50) {
                return t;
            }
        }
        return -1;
    }

    @Test
    public void collageFromEmptyFrameToSavedJpeg() throws Exception {
        StickerActivity1 collage = openCollage();
        StickerView view = view(collage);
        RectF cell0 = cell(view, FRAME, 0), cell1 = cell(view, FRAME, 1);
        // A strip 4 pixels inside cell 0, from its top down to 60 pixels below it. While the cell
        // is empty, texture should show through here.
        RectF top0 = new RectF(cell0.left + 4, cell0.top + 4, cell0.right - 4, cell0.top + 60);
        Bitmap shot = capture(view);
        assertColour("add button of cell 1", ADD, shot, cell0.centerX(), cell0.centerY());
        assertColour("add button of cell 2", ADD, shot, cell1.centerX(), cell1.centerY());
        assertTrue("no texture over the frame", textureShown(shot, top0) >= 0);
        // x 5 at mid-height lies outside the fitted frame, where nothing is drawn.
        assertEquals("outside the frame", 0, Color.alpha(shot.getPixel(5, view.getHeight() / 2)));

        String photo = writePhoto("one.jpg");
        fill(collage, cell0, photo);
        shot = capture(view);
        assertPhotoIn(shot, cell0);
        // The gutter is midway between the two cells. Blue there would mean the photo's right half
        // is drawn past its cell.
        float gutter = (cell0.right + cell1.left) / 2;
        assertFalse("the photo spills out of its cell", near(shot.getPixel((int) gutter, (int) (cell0.top + 50)), BLUE));
        assertColour("add button of cell 2", ADD, shot, cell1.centerX(), cell1.centerY());
        assertSaveRefused(collage);

        fill(collage, cell1, photo);
        assertPhotoIn(capture(view), cell1);

        collage.findViewById(R.id.imageViewSticker).performClick();
        ViewGroup stickers = collage.findViewById(R.id.linearLayout_stickers);
        // Child 1 of the sticker list adds LOVE_STICKERS[1] at the frame's centre. Its pixel at
        // (56, 56) is the colour used to find it.
        stickers.getChildAt(1).performClick();
        idle();
        int pink = BitmapFactory.decodeResource(collage.getResources(), ShapeResources.LOVE_STICKERS[1]).getPixel(56, 56);
        float midY = view.getHeight() / 2f;
        assertColour("the sticker at the frame's centre", pink, capture(view), gutter, midY);
        drag(view, gutter, midY, cell1.centerX(), cell1.top + 60);
        shot = capture(view);
        assertColour("the dragged sticker", pink, shot, cell1.centerX(), cell1.top + 60);
        // The sticker must have left the centre as well as reaching the drag's end point.
        assertFalse("the sticker did not move", near(shot.getPixel((int) gutter, (int) midY), pink));
        collage.findViewById(R.id.imageView_DoneSticker).performClick();

        // Item 1, "Remove", puts cell 0 back to its add button and makes save refuse again.
        options(collage, cell0.centerX(), cell0.centerY(), 1, "Effects", "Remove");
        shot = capture(view);
        assertColour("add button back in cell 1", ADD, shot, cell0.centerX(), cell0.centerY());
        assertFalse(near(shot.getPixel((int) (cell0.centerX() - cell0.width() / 4), (int) (cell0.top + 50)), RED));
        assertSaveRefused(collage);
        fill(collage, cell0, photo);

        ShadowToast.reset();
        collage.findViewById(R.id.imageViewSave).performClick();
        idle();
        assertEquals(collage.getString(R.string.saved_msg), ShadowToast.getTextOfLatestToast());
        File[] saved = savedImages();
        assertEquals(1, saved.length);
        // Saved names are "waterfalls", then digits, then ".jpg".
        assertTrue(saved[0].getName(), saved[0].getName().matches("waterfalls\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // The cells are only shifted sideways by the centred margin, which treats the JPEG's rows
        // as the view's rows. For example, a 480 view and a 400 JPEG give a shift of 40.
        float left = (view.getWidth() - jpeg.getWidth()) / 2f;
        assertTrue("not cropped to the frame: " + jpeg.getWidth(), jpeg.getWidth() < view.getWidth() - 60);
        cell0.offset(-left, 0);
        cell1.offset(-left, 0);
        assertPhotoIn(jpeg, cell0);
        assertColour("the sticker in the saved collage", pink, jpeg, cell1.centerX(), cell1.top + 60);
        // Every pixel is scanned: no add-button green may appear in the saved collage.
        for (int x = 0; x < jpeg.getWidth(); x++) {
            for (int y = 0; y < jpeg.getHeight(); y++) {
                assertFalse("an add button in the saved collage", near(jpeg.getPixel(x, y), ADD));
            }
        }

        collage.findViewById(R.id.imageViewSticker).performClick();
        assertTrue(collage.findViewById(R.id.stickers_option1).isShown());
        // The first back press only closes the open sticker panel. The second one finishes the
        // activity.
        collage.onBackPressed();
        assertFalse(collage.findViewById(R.id.stickers_option1).isShown());
        assertFalse(collage.isFinishing());
        collage.onBackPressed();
        assertTrue(collage.isFinishing());
    }

    @Test
    public void layoutsTexturesDrawingAndTextArt() throws Exception {
        StickerActivity1 collage = openCollage();
        StickerView view = view(collage);
        fill(collage, cell(view, FRAME, 0), writePhoto("one.jpg"));

        // Switching to the third two-photo frame keeps the photo in cell 0 and leaves the new cell
        // 1 empty.
        int next = CollageTemplates.twoCollageIds[2];
        collage.findViewById(R.id.imageViewLayout).performClick();
        collage.findViewById(R.id.linearLayout_stickers).findViewById(next).performClick();
        idle();
        RectF cell0 = cell(view, next, 0), cell1 = cell(view, next, 1);
        Bitmap shot = capture(view);
        assertPhotoIn(shot, cell0);
        assertColour("add button of the new cell 2", ADD, shot, cell1.centerX(), cell1.centerY());
        // This strip lies between the new cell 0 and the centre of cell 1, near the top of cell 1.
        // After the switch it has to show a texture and not the photo.
        RectF oldPlace = new RectF(cell0.right + 4, cell1.top + 4, cell1.centerX() - 40, cell1.top + 60);
        int texture = textureShown(shot, oldPlace);
        assertTrue("the old cell still shows the photo", texture >= 0);

        collage.findViewById(R.id.imageViewTexture).performClick();
        // Texture buttons have ids 1000 plus their index. The next index, wrapping around, is
        // picked: with 3 textures and texture 2 shown, id 1000 is clicked.
        collage.findViewById(1000 + (texture + 1) % ShapeResources.TEXTURES.length).performClick();
        collage.findViewById(R.id.imageViewTextureDone).performClick();
        assertEquals("the texture pick", (texture + 1) % ShapeResources.TEXTURES.length, textureShown(capture(view), oldPlace));

        collage.findViewById(R.id.imageViewDrawFreehand1).performClick();
        float x = cell0.centerX() - cell0.width() / 4, y = cell0.top + 30;
        // A horizontal stroke across cell 0, 30 pixels below its top, is drawn in white. The point
        // checked sits on the red half of the photo.
        drag(view, cell0.left + 5, y, cell0.right - 5, y);
        assertColour("the stroke", Color.WHITE, capture(view), x, y);
        collage.findViewById(R.id.imageViewUndoClick).performClick();
        assertColour("undone", RED, capture(view), x, y);
        collage.findViewById(R.id.imageViewRedoClick).performClick();
        assertColour("redone", Color.WHITE, capture(view), x, y);
        ViewGroup colorRelative = collage.findViewById(R.id.colorRelative);
        // The first tap on brush size adds one child to colorRelative. The second tap leaves it
        // with none.
        collage.findViewById(R.id.imageViewBrushSize).performClick();
        assertEquals(1, colorRelative.getChildCount());
        collage.findViewById(R.id.imageViewBrushSize).performClick();
        assertEquals("a second tap leaves the brush panel open", 0, colorRelative.getChildCount());
        collage.findViewById(R.id.imageViewDoneClick).performClick();

        collage.findViewById(R.id.imageViewAddText).performClick();
        ShadowActivity.IntentForResult textArt = shadowOf(collage).getNextStartedActivityForResult();
        // Request code 101 opens the text-art screen. Its answer is a 60 x 30 yellow PNG whose
        // path comes back in "textimgurl".
        assertEquals(101, textArt.requestCode);
        assertEquals(TextArtLibActivity.class.getName(), textArt.intent.getComponent().getClassName());
        Bitmap art = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.YELLOW);
        File png = new File(STORAGE, "text.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            art.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(collage).receiveResult(textArt.intent, Activity.RESULT_OK,
                new Intent().putExtra("textimgurl", png.getPath()));
        idle();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        assertColour("the text art", Color.YELLOW, capture(view), cx, cy);
        // After a drag from the centre by (60, 80), yellow is still at the centre and absent at
        // the end point. So the text art is expected to stay where it was placed, not follow this
        // drag.
        drag(view, cx, cy, cx + 60, cy + 80);
        shot = capture(view);
        assertColour("the text art where placed", Color.YELLOW, shot, cx, cy);
        assertFalse("the text art moved", near(shot.getPixel((int) cx + 60, (int) cy + 80), Color.YELLOW));
    }

    @Test
    public void everyFrameInTheLayoutListOffersAnAddButtonInEachCell() {
        StickerActivity1 collage = openCollage();
        StickerView view = view(collage);
        collage.findViewById(R.id.imageViewLayout).performClick();
        ViewGroup frames = collage.findViewById(R.id.linearLayout_stickers);
        // Samples are taken below each cell's centre by 30% of the add-button image's height.
        float belowWord = BitmapFactory.decodeResource(collage.getResources(), R.drawable.btn_add_normal).getHeight() * 0.3f;
        List<Integer> listed = new ArrayList<Integer>();
        // Every frame id from all five template lists is opened in turn. Each one must have a cell
        // layout and an add button in every cell.
        for (Integer[] ids : new Integer[][] { CollageTemplates.twoCollageIds, CollageTemplates.photoTemplate3Ids,
                CollageTemplates.photoTemplate4Ids, CollageTemplates.photoTemplate5Ids, CollageTemplates.photoTemplate6Ids }) {
            listed.addAll(Arrays.asList(ids));
        }
        for (int frame : listed) {
            frames.findViewById(frame).performClick();
            idle();
            float[][] cells = CollageTemplates.getLayouts(frame);
            assertNotNull("a frame without cells", cells);
            Bitmap shot = capture(view);
            for (int i = 0; i < cells.length; i++) {
                RectF cell = cell(view, frame, i);
                assertColour("cell " + i + " of " + collage.getResources().getResourceEntryName(frame), ADD, shot, cell.centerX(), cell.centerY() + belowWord);
            }
        }
    }

    @Test
    public void eachAddButtonFillsItsOwnCellAndSaveNeedsEveryCell() throws Exception {
        final StickerActivity1 collage = openCollage();
        StickerView view = view(collage);
        final List<int[]> requests = new ArrayList<int[]>();
        // The listener is wrapped so that each (frame, action) pair is recorded before being
        // passed to the activity.
        view.setOnButtonClickListener(new StickerView.OnButtonClickListener() {
            @Override
            public void onGalleryRequested(int frame, int action) {
                requests.add(new int[] { frame, action });
                collage.onGalleryRequested(frame, action);
            }
        });
        RectF cell0 = cell(view, FRAME, 0), cell1 = cell(view, FRAME, 1);
        String photo = writePhoto("one.jpg");

        fill(collage, cell0, photo);
        // The cells are numbered from 1 here: cell 0 reports action 1 and cell 1 reports action 2.
        assertArrayEquals(new int[] { FRAME, 1 }, requests.get(0));
        assertColour("cell 2 stays empty", ADD, capture(view), cell1.centerX(), cell1.centerY());
        assertSaveRefused(collage);
        fill(collage, cell1, photo);
        assertArrayEquals(new int[] { FRAME, 2 }, requests.get(1));
        assertPhotoIn(capture(view), cell1);

        // "Remove" on cell 1 empties only that cell. Cell 0 keeps its photo.
        options(collage, cell1.centerX(), cell1.centerY(), 1, "Effects", "Remove");
        Bitmap shot = capture(view);
        assertPhotoIn(shot, cell0);
        assertColour("cell 2 is empty again", ADD, shot, cell1.centerX(), cell1.centerY());
        assertSaveRefused(collage);

        options(collage, cell0.centerX(), cell0.centerY(), 0, "Effects", "Remove");
        // An Effects edit of cell 0 is finished without changes and its result is sent back. Cell
        // 1 must stay empty, so the edited image returns only to the cell it came from.
        Intent edit = shadowOf(collage).getNextStartedActivityForResult().intent;
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, edit).setup().get();
        effects.findViewById(R.id.imageButtonActivityEffectsDone).performClick();
        idle();
        shadowOf(collage).receiveResult(edit, Activity.RESULT_OK, shadowOf(effects).getResultIntent());
        idle();
        assertColour("an edit of cell 1 fills cell 2", ADD, capture(view), cell1.centerX(), cell1.centerY());
        assertSaveRefused(collage);

        fill(collage, cell1, photo);
        // With both cells filled again, save writes exactly one image.
        collage.findViewById(R.id.imageViewSave).performClick();
        idle();
        assertEquals(1, savedImages().length);
    }
}
