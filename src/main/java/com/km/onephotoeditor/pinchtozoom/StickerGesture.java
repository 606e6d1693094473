package com.km.onephotoeditor.pinchtozoom;

import android.view.MotionEvent;

/**
 * Follows the fingers on one item: one finger moves it, two also scale and turn it.
 */
public class StickerGesture {

	/** Where a tap was, in view pixels. */
	public static class StickerGestureInfo {
		private final float x, y;

		public StickerGestureInfo(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}
	}

	private Sticker sticker;
	private Sticker.StickerGesture start;
	private float[] from;

	/**
	 * Starts from the item's placement and the event's pointers, leaving out the one at index
	 * skip (-1 for none, e.g. a pointer going up).
	 */
	public void start(MotionEvent e, Sticker item, int skip) {
		sticker = item;
		if (item != null) {
			start = item.getGesture();
			from = measure(e, skip);
		}
	}

	/** Places the item after the pointers; false when there is no movable item. */
	public boolean move(MotionEvent e) {
		if (sticker == null || !sticker.movable)
			return false;
		float[] to = measure(e, -1);
		float scale = start.scale, angle = start.angle;
		if (from[2] > 0 && to[2] > 0) {
			if (sticker.scalable)
				scale *= to[2] / from[2];
			angle += to[3] - from[3];
		}
		sticker.setPosition(start.centerX + to[0] - from[0], start.centerY + to[1] - from[1], scale, angle);
		return true;
	}

	/** {midX, midY, distance, angle in degrees} of the first two pointers; one pointer gives 0, 0. */
	private static float[] measure(MotionEvent e, int skip) {
		int a = skip == 0 ? 1 : 0;
		int b = a + 1 == skip ? a + 2 : a + 1;
		if (b >= e.getPointerCount())
			return new float[] { e.getX(a), e.getY(a), 0, 0 };
		float dx = e.getX(b) - e.getX(a), dy = e.getY(b) - e.getY(a);
		return new float[] { (e.getX(a) + e.getX(b)) / 2, (e.getY(a) + e.getY(b)) / 2,
				(float) Math.hypot(dx, dy), (float) Math.toDegrees(Math.atan2(dy, dx)) };
	}
}
