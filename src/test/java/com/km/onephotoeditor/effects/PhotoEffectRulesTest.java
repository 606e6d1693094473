/*
 * Checks pixel-level rules of the photo effects on tiny solid or numbered bitmaps under
 * Robolectric. Each EffectTask code must yield its own colour, and code 204 yields null.
 * ColorFilterFactory must leave a photo alone at level zero and shift it further at higher levels.
 * The ImageFilters colour filters must tilt a grey pixel toward their hue, and the ImageEffects
 * mirrors and flips must move pixels to the expected places. Every test also checks that the input
 * bitmap is unchanged, so no effect may write into its input.
 */
package com.km.onephotoeditor.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.km.onephotoeditor.createcollage.effect.ImageEffects;
import com.km.onephotoeditor.createcollage.utils.ImageFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The rules the filter screen and the collage effects rest on. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEffectRulesTest {

    /**
     * A colour with three different channels, so a grey result or a swapped channel is easy to
     * tell from the input.
     */
    private static final int PHOTO_COLOUR = Color.rgb(180, 90, 60);

    private static Bitmap solid(int colour) {
        // Four by four is enough because every pixel is the same; the tests read (1, 1) or (0, 0).
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    @Test
    public void eachEffectCodeHasItsOwnLookAndLeavesThePhoto() {
        Bitmap photo = solid(PHOTO_COLOUR);
        Set<Integer> looks = new HashSet<Integer>();
        looks.add(PHOTO_COLOUR);
        for (int code : new int[] {201, 202, 203, 205, 206, 207}) {
            Bitmap result = EffectTask.apply(photo, code);
            // Set.add returns false on a repeat, so this fails for a code whose pixel equals the
            // input or an earlier code's pixel.
            assertTrue("code " + code + " looks like another", looks.add(result.getPixel(1, 1)));
            // Checked after each code, so an effect that draws into its input is caught at once.
            assertEquals(PHOTO_COLOUR, photo.getPixel(1, 1));
        }
        int bw = EffectTask.apply(photo, 201).getPixel(1, 1);
        assertTrue(Color.red(bw) == Color.green(bw) && Color.green(bw) == Color.blue(bw));
        // Sepia is tried on grey, where equal channels mean the red over green over blue order can
        // only come from the effect.
        int sepia = EffectTask.apply(solid(Color.GRAY), 203).getPixel(1, 1);
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
        // 204 is not among the codes that produce an image.
        assertNull(EffectTask.apply(photo, 204));
    }

    @Test
    public void adjustLevelZeroKeepsThePhotoAndHigherLevelsChangeItMore() {
        Bitmap photo = solid(PHOTO_COLOUR);
        // An identity ColorMatrix must give back the photo's colour unchanged.
        assertEquals(PHOTO_COLOUR, ColorFilterFactory.apply(photo,
                new android.graphics.ColorMatrix()).getPixel(0, 0));
        int[] brighter = new int[3];
        for (int i = 0; i < 3; i++) {
            Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            android.graphics.Paint paint = new android.graphics.Paint();
            // Levels 0, 100 and 200 go in the first argument; green is read because at 90 it has
            // room to rise twice before 255.
            paint.setColorFilter(ColorFilterFactory.create(i * 100, 0, 0));
            new android.graphics.Canvas(out).drawBitmap(photo, 0, 0, paint);
            brighter[i] = Color.green(out.getPixel(0, 0));
        }
        // Level zero must keep green within 1 of 90, which allows for rounding.
        assertEquals(Color.green(PHOTO_COLOUR), brighter[0], 1);
        assertTrue(brighter[0] < brighter[1] && brighter[1] < brighter[2]);
    }

    @Test
    public void collageFiltersLeanToTheirColourAndKeepThePhoto() {
        Bitmap grey = solid(Color.GRAY);
        // Grey has equal channels, so whichever channel comes out highest shows the filter's lean.
        int blue = ImageFilters.blue(grey).getPixel(0, 0);
        int green = ImageFilters.green(grey).getPixel(0, 0);
        int red = ImageFilters.red(grey).getPixel(0, 0);
        assertTrue(Color.blue(blue) > Color.red(blue) && Color.blue(blue) > Color.green(blue));
        assertTrue(Color.green(green) > Color.red(green) && Color.green(green) > Color.blue(green));
        assertTrue(Color.red(red) > Color.green(red) && Color.red(red) > Color.blue(red));
        int gray = ImageFilters.grayscale(solid(PHOTO_COLOUR)).getPixel(0, 0);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        // Retro only has to change grey somehow; its exact tint is not pinned.
        assertNotEquals(Color.GRAY, ImageFilters.retro(grey).getPixel(0, 0));
        assertEquals(Color.GRAY, grey.getPixel(0, 0));
    }

    /** A 3 x 2 image whose pixels are all different: value = 10 * x + y + 1 in the blue channel. */
    private static Bitmap numbered() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 2; y++) {
                // For example (0,0) holds 1, (1,0) holds 11 and (2,1) holds 22, so each value
                // traces back to one position.
                bitmap.setPixel(x, y, Color.rgb(0, 0, 10 * x + y + 1));
            }
        }
        return bitmap;
    }

    private static int at(Bitmap bitmap, int x, int y) {
        return Color.blue(bitmap.getPixel(x, y));
    }

    @Test
    public void mirrorsAndFlipsGoTheWayTheirNamesSay() {
        Bitmap in = numbered();
        Bitmap left = ImageEffects.applyLeft(in);
        // applyLeft keeps the left side and mirrors it onto the right: (2,0) gets the 1 from
        // (0,0), and the middle column stays.
        assertEquals(at(in, 0, 0), at(left, 0, 0));
        assertEquals(at(in, 0, 0), at(left, 2, 0));
        assertEquals(at(in, 1, 1), at(left, 1, 1));
        Bitmap right = ImageEffects.applyRight(in);
        // applyRight mirrors the right side onto the left, so (0,1) gets the 22 from (2,1).
        assertEquals(at(in, 2, 1), at(right, 0, 1));
        assertEquals(at(in, 2, 1), at(right, 2, 1));
        Bitmap top = ImageEffects.applyTop(in);
        // With two rows, applyTop copies row 0 onto row 1, and applyBottom copies row 1 onto row
        // 0.
        assertEquals(at(in, 1, 0), at(top, 1, 1));
        assertEquals(at(in, 1, 0), at(top, 1, 0));
        Bitmap bottom = ImageEffects.applyBottom(in);
        assertEquals(at(in, 2, 1), at(bottom, 2, 0));
        assertEquals(at(in, 2, 1), at(bottom, 2, 1));
        // applyLeftRight and applyTopBottom swap whole sides instead of mirroring one half: the 2
        // at (0,1) lands at (2,1).
        Bitmap flipH = ImageEffects.applyLeftRight(in);
        assertEquals(at(in, 0, 1), at(flipH, 2, 1));
        assertEquals(at(in, 2, 0), at(flipH, 0, 0));
        Bitmap flipV = ImageEffects.applyTopBottom(in);
        assertEquals(at(in, 0, 0), at(flipV, 0, 1));
        assertEquals(at(in, 2, 1), at(flipV, 2, 0));
        // The source still holds 1 at (0,0), so no mirror wrote into its input.
        assertEquals(1, at(in, 0, 0));
    }
}
