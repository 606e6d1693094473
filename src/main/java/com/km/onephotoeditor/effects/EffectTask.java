package com.km.onephotoeditor.effects;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.AsyncTask;

import static com.km.onephotoeditor.effects.ColorFilterFactory.combine;
import static com.km.onephotoeditor.effects.ColorFilterFactory.contrast;
import static com.km.onephotoeditor.effects.ColorFilterFactory.saturation;
import static com.km.onephotoeditor.effects.ColorFilterFactory.scale;

/**
 * Makes a new bitmap with one preset effect in the background and hands it to the listener on the
 * main thread. The source bitmap is never changed; an unknown code or a null source gives null.
 */
public class EffectTask extends AsyncTask<Void, Void, Bitmap> {

    public interface OnResultListener {
        void onResult(Bitmap bitmap);
    }

    private final OnResultListener listener;
    private final int code;
    private final Bitmap source;

    public EffectTask(OnResultListener listener, int code, Bitmap source) {
        this.listener = listener;
        this.code = code;
        this.source = source;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return apply(source, code);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        listener.onResult(result);
    }

    public static Bitmap apply(Bitmap source, int code) {
        ColorMatrix matrix = matrixFor(code);
        if (source == null || matrix == null) {
            return null;
        }
        return ColorFilterFactory.apply(source, matrix);
    }

    /** The colour matrix of an effect code, or null for an unknown code. */
    public static ColorMatrix matrixFor(int code) {
        switch (code) {
            case 201: // black and white
                return saturation(0f);
            case 202: // old colour: faded and yellowed
                return combine(saturation(0.35f), contrast(0.7f), scale(1f, 1f, 0.75f, 25, 20, 0));
            case 203: // sepia
                return new ColorMatrix(new float[] {
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
            case 205: // lomo-fi: strong contrast and saturation, a green-yellow cast
                return combine(saturation(1.7f), contrast(1.5f), scale(1f, 1.05f, 0.9f, 0, 0, 0));
            case 206: // early bird: warm, low contrast
                return combine(saturation(0.85f), contrast(0.8f), scale(1.15f, 0.95f, 0.85f, 20, 5, 0));
            case 207: // amaro: bright, cyan lift
                return combine(contrast(1.1f), scale(1f, 1f, 1f, 10, 25, 35));
            default:
                return null;
        }
    }
}
