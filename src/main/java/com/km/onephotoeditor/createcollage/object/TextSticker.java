/*
 * Wraps the editors' text sticker: the constructor builds one from the text, font, size and
 * colour, uses its rendered bitmap as this collage item's image, and keeps it so the getters
 * report those settings back.
 */
package com.km.onephotoeditor.createcollage.object;

import android.content.Context;
import android.content.res.Resources;

/**
 * Text typed in the collage, drawn as the editors' TextSticker renders it.
 */
public class TextSticker extends ImageSticker {
	private final com.km.onephotoeditor.pinchtozoom.TextSticker source;

	public TextSticker(String text, String fontPath, int fontSize, int color, String colorString,
			Resources res, Context context) {
		this(new com.km.onephotoeditor.pinchtozoom.TextSticker(text, fontPath, fontSize, color,
				colorString, res, context), res);
	}

	/**
	 * The source must exist before super() can take its bitmap, so the public constructor builds
	 * it and passes it through here.
	 */
	private TextSticker(com.km.onephotoeditor.pinchtozoom.TextSticker source, Resources res) {
		super(source.getBitmap(), res);
		this.source = source;
	}

	public String getText() {
		return source.getText();
	}

	public String getFontPath() {
		return source.getFontPath();
	}

	public int getTextSize() {
		return source.getTextSize();
	}

	public int getColor() {
		return source.getTextColor();
	}

	public String getColorString() {
		return source.getHexColor();
	}
}
