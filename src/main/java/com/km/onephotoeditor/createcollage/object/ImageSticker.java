package com.km.onephotoeditor.createcollage.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.km.onephotoeditor.pinchtozoom.Sticker;

/**
 * A photo of the collage: it knows its cell (in frame-bitmap pixels) and its file, and while it
 * sits in a cell it is drawn and hit only inside that cell.
 */
public class ImageSticker extends Sticker {

	/** The placement of an ImageSticker. */
	public static class ImageStickerState extends Sticker.StickerGesture {
		public ImageStickerState(Sticker.StickerGesture g) {
			super(g);
		}
	}

	private RectF frameRect;
	private String path;
	private RectF clip;

	public ImageSticker(Bitmap bitmap, Resources res) {
		super(bitmap, res);
	}

	public ImageStickerState getState() {
		return new ImageStickerState(getGesture());
	}

	public void setState(ImageStickerState state) {
		setGesture(state);
	}

	public void setFrameRect(RectF frameRect) {
		this.frameRect = frameRect;
	}

	public RectF getFrameRect() {
		return frameRect;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** The cell in view pixels that the photo is clipped to. */
	void setClip(RectF clip) {
		this.clip = clip;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		if (clip != null)
			canvas.clipRect(clip);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean contains(float x, float y) {
		return (clip == null || clip.contains(x, y)) && super.contains(x, y);
	}
}
