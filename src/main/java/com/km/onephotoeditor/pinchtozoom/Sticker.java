package com.km.onephotoeditor.pinchtozoom;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An item over the photo: its bitmap drawn centred on its placement, scaled and turned. The one
 * place that knows how an item is placed, transformed, drawn and hit-tested.
 */
public class Sticker {

	/** The placement of an item: its centre in view pixels, its scale and its angle in degrees. */
	public static class StickerGesture {
		float centerX, centerY, scale = 1, angle;

		public StickerGesture() {
		}

		public StickerGesture(StickerGesture g) {
			centerX = g.centerX;
			centerY = g.centerY;
			scale = g.scale;
			angle = g.angle;
		}
	}

	private final Bitmap bitmap;
	private final StickerGesture gesture = new StickerGesture();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	boolean movable = true, scalable = true;

	public Sticker(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** An item that is not movable stays where it was placed; it can still be tapped. */
	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	/** A copy of the placement. */
	public StickerGesture getGesture() {
		return new StickerGesture(gesture);
	}

	public void setGesture(StickerGesture g) {
		setPosition(g.centerX, g.centerY, g.scale, g.angle);
	}

	public void setPosition(float centerX, float centerY, float scale, float angle) {
		gesture.centerX = centerX;
		gesture.centerY = centerY;
		gesture.scale = scale;
		gesture.angle = angle;
	}

	/** Centres the item upright in rect, fitting inside it or, with cover, filling it. */
	public void place(RectF rect, boolean cover) {
		float sx = rect.width() / bitmap.getWidth(), sy = rect.height() / bitmap.getHeight();
		setPosition(rect.centerX(), rect.centerY(), cover ? Math.max(sx, sy) : Math.min(sx, sy), 0);
	}

	private Matrix matrix() {
		Matrix m = new Matrix();
		m.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		m.postScale(gesture.scale, gesture.scale);
		m.postRotate(gesture.angle);
		m.postTranslate(gesture.centerX, gesture.centerY);
		return m;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix(), paint);
	}

	/** Whether the view point (x, y) falls on the item's bitmap as it is placed. */
	public boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		float[] p = { x, y };
		if (!matrix().invert(inverse))
			return false;
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
	}
}
