/*
 * Preset colour filters for collage photos, each built from ColorFilterFactory matrices and drawn
 * into a new bitmap.
 */
package com.km.onephotoeditor.createcollage.utils;

import android.graphics.Bitmap;

import com.km.onephotoeditor.effects.ColorFilterFactory;

import static com.km.onephotoeditor.effects.ColorFilterFactory.combine;
import static com.km.onephotoeditor.effects.ColorFilterFactory.contrast;
import static com.km.onephotoeditor.effects.ColorFilterFactory.saturation;
import static com.km.onephotoeditor.effects.ColorFilterFactory.scale;

/**
 * Colour filters for collage photos; each returns a new bitmap and leaves the given one as it is.
 */
public final class ImageFilters {

    private ImageFilters() {
    }

    /** Warm and faded. */
    public static Bitmap retro(Bitmap bitmap) {
        // Applied in order, so a mid-grey 128 pixel keeps 128 through saturation and contrast,
        // then red becomes 128 * 1.1 + 25 ≈ 166 and blue 128 * 0.8 ≈ 102.
        return ColorFilterFactory.apply(bitmap,
                combine(saturation(0.5f), contrast(0.8f), scale(1.1f, 1f, 0.8f, 25, 10, 0)));
    }

    public static Bitmap grayscale(Bitmap bitmap) {
        return ColorFilterFactory.apply(bitmap, saturation(0f));
    }

    public static Bitmap blue(Bitmap bitmap) {
        // Red and green drop to 75% and blue gains 60; green and red below do the same for their
        // own channel.
        return ColorFilterFactory.apply(bitmap, scale(0.75f, 0.75f, 1f, 0, 0, 60));
    }

    public static Bitmap green(Bitmap bitmap) {
        return ColorFilterFactory.apply(bitmap, scale(0.75f, 1f, 0.75f, 0, 60, 0));
    }

    public static Bitmap red(Bitmap bitmap) {
        return ColorFilterFactory.apply(bitmap, scale(1f, 0.75f, 0.75f, 60, 0, 0));
    }
}
