package com.km.onephotoeditor.model;

import android.graphics.Bitmap;

/** One saved creation in the My creations grid: its decoded image, title and file path. */
public class CreationItem {
	private final Bitmap image;
	private final String title;
	private final String imagePath;

	public CreationItem(Bitmap image, String title, String imagePath) {
		this.image = image;
		this.title = title;
		this.imagePath = imagePath;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getImagePath() {
		return imagePath;
	}
}
