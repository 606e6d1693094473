/*
 * Static holder for the bitmap that ApplyEffectTask reads, replaces and displays.
 */
package com.km.onephotoeditor.createcollage.effect;

import android.graphics.Bitmap;

public class SharedBitmap {
    public static Bitmap bitmap;
}
