package com.km.onephotoeditor.pinchtozoom;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * A Sticker made from a ready image, such as text art.
 */
public class BitmapSticker extends Sticker {
	private boolean editable = true;

	public BitmapSticker(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
