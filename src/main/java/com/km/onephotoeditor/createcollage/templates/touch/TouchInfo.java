package com.km.onephotoeditor.createcollage.templates.touch;

import com.km.onephotoeditor.pinchtozoom.StickerGesture;

/**
 * Where a tap on the collage view was, in view pixels (getX, getY).
 */
public class TouchInfo extends StickerGesture.StickerGestureInfo {
	public TouchInfo(float x, float y) {
		super(x, y);
	}
}
