package com.km.onephotoeditor.pinchtozoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.km.drawonphotolib.brush.DrawingBrush;
import com.km.onephotoeditor.d.ActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The editors' canvas: a photo fitted and centred, items (Sticker) over it that touch moves,
 * scales and turns, and freehand strokes with undo and redo. draw(Canvas) gives the edited image.
 */
public class StickerView extends View {

	public interface OnStickerTapListener {
		void onStickerTap(Object item, StickerGesture.StickerGestureInfo info);
	}

	/** A freehand stroke with its own copy of the brush. */
	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint brush) {
			paint = new Paint(brush);
		}
	}

	private final List<Object> images = new ArrayList<>();
	private final List<Stroke> strokes = new ArrayList<>();
	private final List<Stroke> undone = new ArrayList<>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final StickerGesture gesture = new StickerGesture();
	private final int touchSlop;
	private Bitmap bitmap;
	private ActionListener loadListener;
	private OnStickerTapListener tapListener;
	private boolean drawMode, moved;
	private float downX, downY;
	private Sticker active;
	private Stroke current;

	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		brush.setStyle(Paint.Style.STROKE);
		brush.setStrokeCap(Paint.Cap.ROUND);
		brush.setStrokeJoin(Paint.Join.ROUND);
		brush.setStrokeWidth(10);
		brush.setColor(Color.WHITE);
	}

	/** Its onTriggered() runs once the view has a size. */
	public void setViewLoadListener(ActionListener listener) {
		loadListener = listener;
	}

	public void setOnTapListener(OnStickerTapListener listener) {
		tapListener = listener;
	}

	/** Shows the bitmap fitted and centred; the caller keeps it (it is not copied or recycled). */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The live list of items, drawn in order. */
	public List<Object> getImages() {
		return images;
	}

	public void addImage(Object item) {
		images.add(item);
		postInvalidate();
	}

	public void removeImage(Object item) {
		images.remove(item);
		invalidate();
	}

	/** Places the newest item inside rect, or at its own size in the middle when rect is null. */
	public void loadImages(Context context, RectF rect) {
		if (rect == null)
			getNewest().setPosition(getWidth() / 2f, getHeight() / 2f, 1, 0);
		else
			getNewest().place(rect, false);
		postInvalidate();
	}

	protected Sticker getNewest() {
		return (Sticker) images.get(images.size() - 1);
	}

	public void setFreeHandDrawMode(boolean drawMode) {
		this.drawMode = drawMode;
	}

	public void setDrawColor(int color) {
		brush.setColor(color);
	}

	public void setBrushSize(int size) {
		brush.setStrokeWidth(size);
	}

	/** Takes a DrawingBrush: its colour, alpha and width draw the next strokes. */
	public void setDrawingObject(Object object) {
		DrawingBrush drawingBrush = (DrawingBrush) object;
		brush.setColor(drawingBrush.getColor());
		brush.setAlpha(drawingBrush.getAlpha());
		brush.setStrokeWidth(drawingBrush.getProgress());
	}

	public void undo() {
		if (!strokes.isEmpty())
			undone.add(strokes.remove(strokes.size() - 1));
		invalidate();
	}

	public void redo() {
		if (!undone.isEmpty())
			strokes.add(undone.remove(undone.size() - 1));
		invalidate();
	}

	/** Where the bitmap is drawn, in view pixels (the whole view when there is none). */
	protected RectF getPhotoRect() {
		if (bitmap == null)
			return new RectF(0, 0, getWidth(), getHeight());
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		photoMatrix().mapRect(rect);
		return rect;
	}

	private Matrix photoMatrix() {
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		return m;
	}

	protected void drawPhoto(Canvas canvas) {
		if (bitmap != null)
			canvas.drawBitmap(bitmap, photoMatrix(), paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawPhoto(canvas);
		// Indexed, as items may be added from a background task.
		for (int i = 0; i < images.size(); i++)
			((Sticker) images.get(i)).draw(canvas);
		for (Stroke stroke : strokes)
			canvas.drawPath(stroke.path, stroke.paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0 && loadListener != null)
			loadListener.onTriggered();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (drawMode) {
			drawStroke(e);
			return true;
		}
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			moved = false;
			active = itemAt(x, y);
			gesture.start(e, active, -1);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			moved = true;
			gesture.start(e, active, -1);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			gesture.start(e, active, e.getActionIndex());
			break;
		case MotionEvent.ACTION_MOVE:
			moved |= Math.hypot(x - downX, y - downY) > touchSlop;
			if (moved && gesture.move(e))
				invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
				onTap(active, x, y);
			break;
		}
		return true;
	}

	private void drawStroke(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			current = new Stroke(brush);
			current.path.moveTo(e.getX(), e.getY());
			strokes.add(current);
			undone.clear();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (current == null)
				return;
			for (int i = 0; i < e.getHistorySize(); i++)
				current.path.lineTo(e.getHistoricalX(i), e.getHistoricalY(i));
			current.path.lineTo(e.getX(), e.getY());
			break;
		}
		invalidate();
	}

	/** The topmost item under (x, y), or null. */
	private Sticker itemAt(float x, float y) {
		for (int i = images.size() - 1; i >= 0; i--) {
			Sticker item = (Sticker) images.get(i);
			if (item.contains(x, y))
				return item;
		}
		return null;
	}

	/** A tap outside freehand mode, with the item that was under the finger or null. */
	protected void onTap(Object item, float x, float y) {
		if (tapListener != null)
			tapListener.onStickerTap(item, new StickerGesture.StickerGestureInfo(x, y));
	}
}
