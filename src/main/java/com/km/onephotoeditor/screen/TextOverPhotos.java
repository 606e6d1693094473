/*
 * Lays text images over a photo and saves the result. The photo loads from a file path or a data
 * URI and reaches the StickerView only when the view calls onTriggered. The font button opens
 * TextArtLibActivity for a result. That result carries an image file path under "textimgurl",
 * which becomes a sticker that cannot be edited, placed around the view's centre.
 * TextStyleController is built after loading with the view, the root layout and the screen size.
 * Done saves a drawn copy of the view only if its image list is not empty.
 */
package com.km.onephotoeditor.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.constants.IntentExtras;
import com.km.onephotoeditor.d.ActionListener;
import com.km.onephotoeditor.e.BitmapUtils;
import com.km.onephotoeditor.e.SaveImageTask;
import com.km.onephotoeditor.pinchtozoom.BitmapSticker;
import com.km.onephotoeditor.pinchtozoom.StickerView;
import com.km.textartlib.TextArtLibActivity;

public class TextOverPhotos extends Activity implements View.OnClickListener,
		ActionListener {
	private StickerView stickerView;
	private Bitmap sourceBitmap;
	private Point screenSize;
	private View rootView;
	private TextStyleController overlayController;

	/**
	 * Places the text bitmap in a rectangle centred horizontally at its own width, spanning twice
	 * its height vertically. Example: a 1080x1600 view and a 400x100 bitmap give centre (540, 800)
	 * and rect (340, 700, 740, 900). The bitmap is decoded at full size.
	 */
	private void loadTextImage(String path) {
		final Bitmap bitmap = BitmapFactory.decodeFile(path);
		BitmapSticker sticker = new BitmapSticker(bitmap, this.getResources());
		sticker.setEditable(false);
		stickerView.addImage(sticker);
		int centerX = stickerView.getWidth() / 2;
		int centerY = stickerView.getHeight() / 2;
		RectF rectF = new RectF(centerX - bitmap.getWidth() / 2,
				centerY - bitmap.getHeight(), centerX + bitmap.getWidth() / 2,
				centerY + bitmap.getHeight());
		Log.e("rect", rectF.toString());
		stickerView.loadImages(this, rectF);
		stickerView.invalidate();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_over_photo);
		screenSize = getScreenSize();
		stickerView = (StickerView) findViewById(R.id.sticker_view);
		stickerView.setViewLoadListener(this);
		rootView = findViewById(R.id.rootView_activity_text_over_photo);
		// The controller is built after the photo load so it receives the view and the screen size
		// already set.
		loadImage();
		setupController();
		if (AdManager.isInterstitialReady(getApplication()))
			AdManager.showInterstitial();
	}

	@SuppressLint("NewApi")
	private Point getScreenSize() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();

		Point size = new Point();
		try {
			// Same fallback as elsewhere: older API levels lack getSize, so the deprecated getters
			// supply the size.
			display.getSize(size);
		} catch (NoSuchMethodError ignore) { // Older device
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	private void setupController() {
		overlayController = new TextStyleController(this, stickerView,
				rootView, screenSize);
	}

	private void loadImage() {

		Intent intent = getIntent();
		// True means a file path under IMAGE_PATH; false means the image must arrive as the
		// intent's data URI.
		boolean isFromGallery = intent
				.getBooleanExtra(IntentExtras.IS_FROM_GALLERY, false);

		if (isFromGallery) {
			if (intent != null) {
				String path = intent.getStringExtra(IntentExtras.IMAGE_PATH);
				try {
					sourceBitmap = BitmapUtils.loadBitmapFile(path, screenSize);
				} catch (OutOfMemoryError e) {
					if (sourceBitmap != null) {
						sourceBitmap.recycle();
						sourceBitmap = null;
						System.gc();
					}
					Toast.makeText(this,
							getString(R.string.loading_fail_message),
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
					finish();
				} catch (Exception e) {
					Toast.makeText(this,
							getString(R.string.loading_fail_message),
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
					finish();
				}
			}
		} else {
			Uri selectedImageData = getIntent().getData();
			String path = selectedImageData.getPath();
			try {
				sourceBitmap = BitmapUtils.loadBitmapFromUri(
						this, screenSize.x, screenSize.y, true,
						selectedImageData, path);
			} catch (OutOfMemoryError e) {
				if (sourceBitmap != null) {
					sourceBitmap.recycle();
					sourceBitmap = null;
					System.gc();
				}
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				finish();
				Toast.makeText(this,
						getString(R.string.loading_fail_message),
						Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				Toast.makeText(this,
						getString(R.string.loading_fail_message),
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				finish();
			}
		}
	}

	private void saveImage() {
		// Draws the laid-out view, with the photo and all text images, into a new ARGB_8888 bitmap
		// handed to SaveImageTask.
		Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(),
				stickerView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		stickerView.draw(canvas);
		if (bitmap != null)
			new SaveImageTask(this, bitmap).execute();
		else
			Toast.makeText(this, getString(R.string.unable_save_alert),
					Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any OK result with a non-null "textimgurl" adds a text
		// image.
		if (resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("textimgurl");
			if (path != null)
				loadTextImage(path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_font:
			Intent textIntent = new Intent(this, TextArtLibActivity.class);
			// Request 100 returns through onActivityResult with the generated text image path.
			startActivityForResult(textIntent, 100);
			break;
		case R.id.imageView_done:
			onClickDone();
			break;
		}
	}

	@Override
	public void onTriggered() {
		// Clearing the listener makes the photo apply once, when the view first reports it is
		// ready.
		stickerView.setViewLoadListener(null);
		if (sourceBitmap != null)
			stickerView.setBitmap(sourceBitmap);
	}

	@Override
	protected void onDestroy() {
		// The photo is recycled before super.onDestroy; the null assignment keeps the view from
		// drawing it afterwards.
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}

	public void onClickDone() {
		// Saving needs at least one entry in the view's image list; otherwise a long toast asks
		// the user to add text.
		if (stickerView.getImages().size() > 0)
			{
			 saveImage();
			}
			
		else
			Toast.makeText(this, getString(R.string.msg_add_text_to_save),
					Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		if (AdManager.isInterstitialReady(getApplication()))
			AdManager.showInterstitial();
		super.onBackPressed();
	}

}
