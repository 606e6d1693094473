package com.km.onephotoeditor.createcollage.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.km.onephotoeditor.createcollage.templates.CollageTemplates;
import com.km.onephotoeditor.createcollage.templates.touch.TouchInfo;

/**
 * The collage: a frame bitmap fitted and centred with its texture, photos in its cells (an add
 * button on each empty one), stickers, text and freehand strokes over it.
 */
public class StickerView extends com.km.onephotoeditor.pinchtozoom.StickerView {

	public interface OnTapListener {
		void showItemOptions(Object item, TouchInfo info);
	}

	public interface OnButtonClickListener {
		void onGalleryRequested(int frameId, int cellNumber);
	}

	/** The margins around the drawn frame: left == right, top == bottom. */
	public RectF displayRect = new RectF();
	/** Hides the add buttons while the collage is captured. */
	public boolean saveMode;
	private OnTapListener tapListener;
	private OnButtonClickListener buttonListener;
	private Bitmap texture, addButton;
	private int frameId;
	private float[][] cells = new float[0][];
	private boolean[] filled = new boolean[0];

	public StickerView(Context context) {
		super(context);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTapListener(OnTapListener listener) {
		tapListener = listener;
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		buttonListener = listener;
	}

	public void setFrameBitmap(Bitmap frame) {
		setBitmap(frame);
		updateDisplayRect();
	}

	/** Shows another frame; its cells start empty. */
	public void changeFrame(Bitmap frame, int frameId) {
		setFrameBitmap(frame);
		setCells(frameId);
	}

	public void initFrame(int frameId, Bitmap addButton, Point screenSize) {
		this.addButton = addButton;
		setCells(frameId);
	}

	private void setCells(int frameId) {
		this.frameId = frameId;
		float[][] layouts = CollageTemplates.getLayouts(frameId);
		cells = layouts == null ? new float[0][] : layouts;
		filled = new boolean[cells.length];
		invalidate();
	}

	/** A texture map the size of the frame bitmap, drawn over the frame. */
	public void setTexture(Bitmap texture) {
		this.texture = texture;
		invalidate();
	}

	public void setCellFilled(int index) {
		filled[index] = true;
		postInvalidate();
	}

	public boolean isCellFilled(int index) {
		return filled[index];
	}

	public void clearCell(int index) {
		filled[index] = false;
		invalidate();
	}

	public int getNumberOfRectInFrame() {
		return cells.length;
	}

	public void removeAllImages() {
		getImages().clear();
		postInvalidate();
	}

	/** The newest item, a photo, fills rect (view pixels) and is clipped to it. */
	public void placeImageInCell(Context context, RectF rect, int unused) {
		ImageSticker photo = (ImageSticker) getNewest();
		photo.place(rect, true);
		photo.setClip(new RectF(rect));
		postInvalidate();
	}

	/** A photo with a cell fills rect as placeImageInCell; other items fit inside it. */
	public void placeImage(Context context, RectF rect) {
		Object item = getNewest();
		if (item instanceof ImageSticker && ((ImageSticker) item).getFrameRect() != null)
			placeImageInCell(context, rect, 0);
		else
			loadImages(context, rect);
	}

	/** The newest item at its own size, centred on a point in frame-bitmap pixels. */
	public void placeImageAt(Context context, boolean unused, int[] point) {
		RectF at = mapFrameToView(new RectF(point[0], point[1], point[0], point[1]));
		getNewest().setPosition(at.left, at.top, 1, 0);
		postInvalidate();
	}

	private void updateDisplayRect() {
		RectF frame = getPhotoRect();
		displayRect.set(frame.left, frame.top, frame.left, frame.top);
	}

	/** Frame-bitmap pixels to view pixels, as StickerActivity1.mapFrameToView does. */
	private RectF mapFrameToView(RectF frame) {
		updateDisplayRect();
		float rw = (int) (getWidth() - 2 * displayRect.left) / (float) getBitmap().getWidth();
		float rh = (int) (getHeight() - 2 * displayRect.top) / (float) getBitmap().getHeight();
		return new RectF(frame.left * rw + displayRect.left, frame.top * rh + displayRect.top,
				frame.right * rw + displayRect.right, frame.bottom * rh + displayRect.bottom);
	}

	/** The add button of cell i, centred in the cell, in view pixels. */
	private RectF buttonRect(int i) {
		float[] c = cells[i];
		RectF cell = mapFrameToView(new RectF(c[0] - c[2] / 2, c[1] - c[3] / 2, c[0] + c[2] / 2, c[1] + c[3] / 2));
		float w = addButton.getWidth() / 2f, h = addButton.getHeight() / 2f;
		return new RectF(cell.centerX() - w, cell.centerY() - h, cell.centerX() + w, cell.centerY() + h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		updateDisplayRect();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void drawPhoto(Canvas canvas) {
		super.drawPhoto(canvas);
		if (texture != null)
			canvas.drawBitmap(texture, null, getPhotoRect(), null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < cells.length && !saveMode; i++) {
			if (!filled[i])
				canvas.drawBitmap(addButton, null, buttonRect(i), null);
		}
	}

	@Override
	protected void onTap(Object item, float x, float y) {
		for (int i = 0; i < cells.length; i++) {
			if (!filled[i] && buttonRect(i).contains(x, y)) {
				if (buttonListener != null)
					buttonListener.onGalleryRequested(frameId, i + 1);
				return;
			}
		}
		if (item != null && tapListener != null)
			tapListener.showItemOptions(item, new TouchInfo(x, y));
	}
}
