/*
 * Renders the text once, while the object is built, into a transparent bitmap sized tightly to it,
 * and hands that bitmap to BitmapSticker. The text, font path, size, colour int and hex string are
 * kept only so they can be read back later. A font path that is null or empty, or that cannot be
 * loaded, falls back to the default typeface.
 */
package com.km.onephotoeditor.pinchtozoom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A Sticker showing one line of text in a font from the assets and a colour.
 */
public class TextSticker extends BitmapSticker {
	private final String text, fontPath, hexColor;
	private final int textSize, textColor;
	private boolean selected;

	public TextSticker(String text, String fontPath, int textSize, int textColor, String hexColor,
			Resources res, Context context) {
		// render is static and runs before super returns, so it cannot read fields and takes every
		// input as an argument.
		super(render(text, fontPath, textSize, textColor, context), res);
		this.text = text;
		this.fontPath = fontPath;
		this.textSize = textSize;
		this.textColor = textColor;
		this.hexColor = hexColor;
	}

	/** The text drawn tight on a transparent bitmap; an empty or missing font gives the default. */
	private static Bitmap render(String text, String fontPath, int textSize, int color, Context context) {
		Typeface typeface = Typeface.DEFAULT;
		if (fontPath != null && fontPath.length() > 0) {
			try {
				// When the asset loader throws a RuntimeException, the catch below keeps
				// Typeface.DEFAULT.
				typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
			} catch (RuntimeException notFound) {
				// keep the default typeface
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		paint.setColor(color);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Width is the measured advance, rounded up. Height is descent minus ascent, where ascent
		// is negative: for example ascent -37.1 and descent 9.8 give 46.9, so 47 rows.
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
				(int) Math.ceil(fm.descent - fm.ascent), Bitmap.Config.ARGB_8888);
		// Putting the baseline at -ascent puts the top of the tallest glyph on row 0 and leaves
		// exactly the descent below it.
		new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
		return bitmap;
	}

	public String getText() {
		return text;
	}

	public String getFontPath() {
		return fontPath;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public String getHexColor() {
		return hexColor;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
