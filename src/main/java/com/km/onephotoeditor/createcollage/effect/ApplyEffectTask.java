/*
 * Runs one mirror-style edit on the bitmap in the static SharedBitmap field off the UI thread,
 * then shows the result in an EffectsView. onPreExecute opens a progress dialog that cannot be
 * cancelled. doInBackground delegates to applyEffect, which replaces SharedBitmap.bitmap with the
 * ImageEffects output. onPostExecute then calls finishEffect, which hands the new bitmap to the
 * view and closes the dialog, so the dialog field is set only after onPreExecute has run.
 */
package com.km.onephotoeditor.createcollage.effect;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.km.onephotoeditor.R;
import com.km.onephotoeditor.createcollage.object.EffectsView;

public class ApplyEffectTask extends AsyncTask<String, Integer, String> {
    private EffectsView effectsView;
    private Context context;
    private ProgressDialog progressDialog;
    private EffectType effectType;

    public ApplyEffectTask(EffectsView effectsView, Context context, EffectType effectType) {
        this.effectsView = effectsView;
        this.context = context;
        this.effectType = effectType;
    }

    /**
     * Runs on the worker thread. Types with no branch here, such as SWIRL or WAVE, leave
     * SharedBitmap.bitmap as it is, so the view redraws the same image. The params are ignored and
     * the result is always null.
     */
    protected String applyEffect(String... params) {
        if (effectType.equals(EffectType.LEFT)) {
            SharedBitmap.bitmap = ImageEffects.applyLeft(SharedBitmap.bitmap);
        } else if (effectType.equals(EffectType.RIGHT)) {
            SharedBitmap.bitmap = ImageEffects.applyRight(SharedBitmap.bitmap);
        } else if (effectType.equals(EffectType.TOP)) {
            SharedBitmap.bitmap = ImageEffects.applyTop(SharedBitmap.bitmap);
        } else if (effectType.equals(EffectType.BOTTOM)) {
            SharedBitmap.bitmap = ImageEffects.applyBottom(SharedBitmap.bitmap);
        } else if (effectType.equals(EffectType.LEFT_RIGHT)) {
            SharedBitmap.bitmap = ImageEffects.applyLeftRight(SharedBitmap.bitmap);
        } else if (effectType.equals(EffectType.TOP_BOTTOM)) {
            SharedBitmap.bitmap = ImageEffects.applyTopBottom(SharedBitmap.bitmap);
        }
        return null;
    }

    protected void finishEffect(String result) {
        effectsView.setBitmap(SharedBitmap.bitmap);
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return applyEffect(params);
    }

    @Override
    protected void onPostExecute(String result) {
        finishEffect(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.applying_effect));
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }

}
