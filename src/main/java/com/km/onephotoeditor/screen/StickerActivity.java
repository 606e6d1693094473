/*
 * Edits a photo by layering sticker images on it in a StickerView, then saves a flattened copy.
 * The photo comes either from a file path (IS_FROM_GALLERY) or from the intent's data URI, and is
 * decoded to fit the screen size. The view reports through onTriggered when it is ready, and only
 * then receives the photo. Picking a thumbnail from a category strip calls onSelected, which adds
 * that sticker. Tapping a placed sticker offers a dialog to remove it, and Done draws the whole
 * view into a new bitmap that SaveImageTask writes out.
 */
package com.km.onephotoeditor.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.constants.IntentExtras;
import com.km.onephotoeditor.createcollage.templates.ShapeResources;
import com.km.onephotoeditor.d.ActionListener;
import com.km.onephotoeditor.d.EffectSelectListener;
import com.km.onephotoeditor.e.BitmapUtils;
import com.km.onephotoeditor.e.SaveImageTask;
import com.km.onephotoeditor.e.TextureViews;
import com.km.onephotoeditor.pinchtozoom.Sticker;
import com.km.onephotoeditor.pinchtozoom.StickerGesture;
import com.km.onephotoeditor.pinchtozoom.StickerView;

public class StickerActivity extends Activity implements EffectSelectListener,
		ActionListener, StickerView.OnStickerTapListener {

	private StickerView stickerView;
	/**
	 * Decoded photo owned by this activity; null if loading failed, and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	private Point screenSize;
	private TextView loveTab, doodleTab, babyTab;
	private HorizontalScrollView stickerScroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);

		// Computed before loadImage because it bounds the decoded photo's size.
		screenSize = getScreenSize();
		stickerView = (StickerView) findViewById(R.id.sticker_view);
		// Both listeners are registered before loading, so the view can call onTriggered once it
		// is ready for the photo.
		stickerView.setOnTapListener(this);
		stickerView.setViewLoadListener(this);
		loveTab = (TextView) findViewById(R.id.textView_love);
		doodleTab = (TextView) findViewById(R.id.textView_doodle);
		babyTab = (TextView) findViewById(R.id.textView_baby);
		stickerScroll = (HorizontalScrollView) findViewById(R.id.hori_scrl_stickers_photo);
		// On a failed load, loadImage finishes the activity, but the sticker list below is still
		// filled.
		loadImage();
		loadStickerList();
		if (AdManager.isInterstitialReady(getApplication()))
			AdManager.showInterstitial();
	}

	@SuppressLint("NewApi")
	private Point getScreenSize() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();

		Point size = new Point();
		try {
			// Display.getSize is absent on older API levels and then throws NoSuchMethodError, so
			// the deprecated width and height getters serve as the fallback.
			display.getSize(size);
		} catch (NoSuchMethodError ignore) { // Older device
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	private void loadStickerList() {

		LinearLayout stickerList = (LinearLayout) findViewById(R.id.linearLayout_stickers);
		// Passing this as the listener routes thumbnail taps to onSelected; the default list fills
		// the strip until a category tab replaces it.
		TextureViews.populateTextures(this, stickerList, this, IntentExtras.DEFAULT_STICKERS);
	}

	private void loadImage() {

		Intent intent = getIntent();
		// True when MainActivity sent a file path under IMAGE_PATH; otherwise the image must
		// arrive as the intent's data URI.
		boolean isFromGallery = intent
				.getBooleanExtra(IntentExtras.IS_FROM_GALLERY, false);

		if (isFromGallery) {
			if (intent != null) {
				String path = intent.getStringExtra(IntentExtras.IMAGE_PATH);
				try {
					bitmap = BitmapUtils.loadBitmapFile(path, screenSize);
				} catch (OutOfMemoryError e) {
					// Any failure shows a toast, returns to MainActivity and finishes this screen,
					// leaving bitmap null so onTriggered sets nothing.
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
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
			// This branch requires a non-null data URI, since its path is read before the try
			// block.
			Uri selectedImageData = getIntent().getData();
			String path = selectedImageData.getPath();
			try {
				bitmap = BitmapUtils.loadBitmapFromUri(this,
						screenSize.x, screenSize.y, true,
						selectedImageData, path);
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
					System.gc();
				}
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				finish();
				// finish does not end this method, so the toast is still shown after the activity
				// is asked to close.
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
		// Captures the view at its current laid-out size, including the photo and every sticker;
		// ARGB_8888 keeps transparency.
		Bitmap screenshot = Bitmap.createBitmap(stickerView.getWidth(),
				stickerView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screenshot);
		stickerView.draw(canvas);
		if (screenshot != null)
			new SaveImageTask(this, screenshot).execute();
		else
			Toast.makeText(this, getString(R.string.unable_save_alert),
					Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSelected(int resId) {
		// Decodes the chosen sticker resource and adds it. Passing null to loadImages leaves its
		// initial placement to the view, and invalidate redraws the view with it.
		Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), resId);
		Sticker sticker = new Sticker(stickerBitmap, this.getResources());
		stickerView.addImage(sticker);
		stickerView.loadImages(this, null);
		stickerView.invalidate();

	}

	@Override
	public void onTriggered() {
		// The listener is cleared first so later view loads do not reset the photo. A null bitmap,
		// from a failed load, leaves the view unchanged.
		stickerView.setViewLoadListener(null);
		if (bitmap != null)
			stickerView.setBitmap(bitmap);
	}

	@Override
	public void onBackPressed() {
		if (AdManager.isInterstitialReady(getApplication()))
			AdManager.showInterstitial();
		// The interstitial, when ready, is shown and back handling still continues.
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_DoneSticker:
			// Hides the category panel that the tab handlers make visible.
			findViewById(R.id.layout_list_root).setVisibility(View.GONE);
			break;

		}

	}

	public void onClickDone(View v) {
		saveImage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}

	@Override
	public void onStickerTap(final Object images,
			StickerGesture.StickerGestureInfo stickerGestureInfo) {
		// A null object means the tap hit no sticker, so no dialog opens.
		if (images == null)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.choose_your_option);
		builder.setItems(R.array.Options1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only option index 0 acts, removing the tapped sticker and redrawing; other
				// options close the dialog with no change.
				switch (which) {
				case 0:
					stickerView.removeImage(images);
					stickerView.invalidate();
					break;

				}

			}
		});
		builder.create().show();

	}

	/**
	 * Each category tab highlights itself, greys the other two, animates the strip in and refills
	 * it with that category's stickers. It then reopens the panel that the done button hides.
	 */
	public void onClickLove(View v) {

		loveTab.setTextColor(getResources().getColor(R.color.pale_yellow));
		babyTab.setTextColor(getResources().getColor(R.color.gray));
		doodleTab.setTextColor(getResources().getColor(R.color.gray));
		stickerScroll.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.left_right_anim));
		stickerScroll.setVisibility(View.VISIBLE);

		LinearLayout stickerList = (LinearLayout) findViewById(R.id.linearLayout_stickers);
		TextureViews.populateTextures(this, stickerList, this,
				ShapeResources.LOVE_STICKERS);
		findViewById(R.id.layout_list_root).setVisibility(View.VISIBLE);
	}

	public void onClickDoodles(View v) {

		loveTab.setTextColor(getResources().getColor(R.color.gray));
		babyTab.setTextColor(getResources().getColor(R.color.gray));
		doodleTab.setTextColor(getResources().getColor(R.color.pale_yellow));
		stickerScroll.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.left_right_anim));
		stickerScroll.setVisibility(View.VISIBLE);

		LinearLayout stickerList = (LinearLayout) findViewById(R.id.linearLayout_stickers);
		TextureViews.populateTextures(this, stickerList, this,
				ShapeResources.DOODLE_STICKERS);
		findViewById(R.id.layout_list_root).setVisibility(View.VISIBLE);
	}

	public void onClickBaby(View v) {

		loveTab.setTextColor(getResources().getColor(R.color.gray));
		doodleTab.setTextColor(getResources().getColor(R.color.gray));
		babyTab.setTextColor(getResources().getColor(R.color.pale_yellow));
		stickerScroll.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.left_right_anim));
		stickerScroll.setVisibility(View.VISIBLE);

		LinearLayout stickerList = (LinearLayout) findViewById(R.id.linearLayout_stickers);
		TextureViews.populateTextures(this, stickerList, this,
				ShapeResources.BABY_STICKERS);
		findViewById(R.id.layout_list_root).setVisibility(View.VISIBLE);
	}

}
