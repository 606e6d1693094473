package com.km.onephotoeditor.createcollage.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.onephotoeditor.pinchtozoom.Sticker;

/**
 * A sticker from the collage's sticker lists.
 */
public class DrawableSticker extends Sticker {
	public DrawableSticker(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}
}
