package com.km.onephotoeditor.createcollage.effect;

import android.graphics.Bitmap;

/**
 * Mirrors and flips; each returns a new bitmap of the same size and leaves the given one as it is.
 */
public final class ImageEffects {

    private ImageEffects() {
    }

    /** The right half becomes the mirror image of the left half. */
    public static Bitmap applyLeft(Bitmap bitmap) {
        int w = bitmap.getWidth();
        return mirror(bitmap, true, w - w / 2, w);
    }

    /** The left half becomes the mirror image of the right half. */
    public static Bitmap applyRight(Bitmap bitmap) {
        return mirror(bitmap, true, 0, bitmap.getWidth() / 2);
    }

    /** The bottom half becomes the mirror image of the top half. */
    public static Bitmap applyTop(Bitmap bitmap) {
        int h = bitmap.getHeight();
        return mirror(bitmap, false, h - h / 2, h);
    }

    /** The top half becomes the mirror image of the bottom half. */
    public static Bitmap applyBottom(Bitmap bitmap) {
        return mirror(bitmap, false, 0, bitmap.getHeight() / 2);
    }

    /** Flips left to right. */
    public static Bitmap applyLeftRight(Bitmap bitmap) {
        return mirror(bitmap, true, 0, bitmap.getWidth());
    }

    /** Flips top to bottom. */
    public static Bitmap applyTopBottom(Bitmap bitmap) {
        return mirror(bitmap, false, 0, bitmap.getHeight());
    }

    /**
     * Columns (horizontal) or rows [from, to) take the pixels of their mirror position across the
     * centre; the others keep theirs, so an odd middle column or row stays as it is.
     */
    private static Bitmap mirror(Bitmap source, boolean horizontal, int from, int to) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = in.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = horizontal ? x : y;
                if (p >= from && p < to) {
                    out[y * w + x] = horizontal ? in[y * w + w - 1 - x] : in[(h - 1 - y) * w + x];
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setDensity(source.getDensity());
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
