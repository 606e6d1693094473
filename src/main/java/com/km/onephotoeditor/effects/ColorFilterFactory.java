package com.km.onephotoeditor.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Builds colour matrices and filters, and draws a bitmap through a matrix into a new bitmap.
 */
public final class ColorFilterFactory {

    private ColorFilterFactory() {
    }

    /**
     * Levels run 0..255; 0 leaves the photo as it is. Brightness adds up to about +128 to R, G and
     * B; contrast and saturation scale by 1 + level / 128.
     */
    public static ColorFilter create(int brightness, int contrast, int saturation) {
        float shift = brightness / 2f;
        return new ColorMatrixColorFilter(combine(
                saturation(1f + saturation / 128f),
                contrast(1f + contrast / 128f),
                scale(1f, 1f, 1f, shift, shift, shift)));
    }

    /** Applies the matrices in the given order. */
    public static ColorMatrix combine(ColorMatrix... steps) {
        ColorMatrix result = new ColorMatrix();
        for (ColorMatrix step : steps) {
            result.postConcat(step);
        }
        return result;
    }

    /** Multiplies R, G and B, then adds the offsets (0..255 units). */
    public static ColorMatrix scale(float r, float g, float b, float addR, float addG, float addB) {
        return new ColorMatrix(new float[] {
                r, 0, 0, 0, addR,
                0, g, 0, 0, addG,
                0, 0, b, 0, addB,
                0, 0, 0, 1, 0});
    }

    /** Scales R, G and B around mid-grey (128). */
    public static ColorMatrix contrast(float factor) {
        float shift = 128f * (1f - factor);
        return scale(factor, factor, factor, shift, shift, shift);
    }

    public static ColorMatrix saturation(float factor) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(factor);
        return matrix;
    }

    /** Draws source through matrix into a new ARGB_8888 bitmap of the same size; source stays as it is. */
    public static Bitmap apply(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        result.setDensity(source.getDensity());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
