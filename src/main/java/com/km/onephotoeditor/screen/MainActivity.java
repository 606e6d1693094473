/*
 * Home screen that shows a strip of promoted apps, lets the user pick an editing tool, and routes
 * a chosen photo to the matching screen. A tool button stores its code in pendingTool and calls
 * launchGallery. launchGallery opens the gallery picker for a result, using that same code as the
 * request code. onActivityResult switches on the request code to decide which editor receives the
 * returned path. The collage button skips the gallery and opens its screen directly. Back may show
 * an exit ad, and onDestroy releases the bitmap held in the static SharedBitmap.
 */
package com.km.onephotoeditor.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.AppPromotion;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.constants.IntentExtras;
import com.km.onephotoeditor.createcollage.StickerActivity1;
import com.km.onephotoeditor.createcollage.effect.SharedBitmap;
import com.km.onephotoeditor.createcollage.templates.CollageTemplates;

public class MainActivity extends Activity {
	/**
	 * toolKeys, toolTitles, toolPackages and the toolImages array in onCreate are parallel: index
	 * i of each describes the same promoted app, so all four must keep the same order and length
	 * (eleven entries each).
	 */
	private static String[] toolKeys = { "broken",
			"faceswap", "snapit", "cutpaste", "makeup",
			"quotes", "waterfalls", "mixer", "gridbuilder","multiphoto","ghostcamera" };

	private static String[] toolTitles = { "Broken Screen Prank",
			"Face Swap", "Snap Stickers", "Cut Paste Photos",
			"Makeup Editor", "Picture Quotes", "Waterfall Frames",
			"Photo Mixer", "Picture Grids","Multi Photo Camera","Ghost Camera" };

	private static String[] toolPackages = { "com.prankdesk.brokenscreenprank",
			"com.km.faceswap", "com.km.snappyphotostickers",
			"com.km.cutpaste.util", "com.km.facemakeup", "com.km.picturequotes",
			"com.km.waterfallframes", "com.km.photo.mixer",
			"com.km.photogridbuilder","com.km.multiphoto.camera","com.km.ghostcamera"};

	public static int launchCount = 0;
	public static int clickCount = 0;

	/**
	 * Set by each tool button just before launchGallery; holds one of the codes 101 to 105, which
	 * selects both the gallery request and, in the 300 branch of onActivityResult, the target
	 * editor.
	 */
	private int pendingTool;
	/**
	 * These codes identify the tools and also serve as request codes. They are constant finals so
	 * they can be case labels in onActivityResult, and they must stay distinct.
	 */
	private final int requestFilter = 101;
	private final int requestText = 102;
	private final int requestEditor = 103;
	private final int requestSticker = 104;
	private final int requestDraw = 105;
	private String selectedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The ad client is initialised before the promotion strip below is filled.
		AdManager.init(getApplication());
		LinearLayout adView = (LinearLayout)findViewById(R.id.adViewBottom);
		Integer[] toolImages = new Integer[]{ R.drawable.broken, R.drawable.faceswap, R.drawable.snapit , R.drawable.cutpaste, R.drawable.makeup,
				R.drawable.quotes, R.drawable.waterfalls, R.drawable.mixer , R.drawable.gridbuilder,R.drawable.multiphoto,R.drawable.ghostcamera};
		// Fills the bottom layout with promoted-app entries built from the four parallel arrays.
		AppPromotion.showPromotedApps(getApplication() , adView, 6,  toolKeys, toolTitles, toolPackages, toolImages);
	}

	public void onClickAddTexts(View v) {
		pendingTool = requestText;
		launchGallery();
	}

	public void onClickDraw(View v) {
		pendingTool = requestDraw;
		launchGallery();
	}

	public void onClickEditor(View v) {
		pendingTool = requestEditor;
		launchGallery();
	}

	public void onClickStickers(View v) {
		pendingTool = requestSticker;
		launchGallery();
	}

	public void onClickFilter(View v) {
		pendingTool = requestFilter;
		launchGallery();
	}

	/**
	 * Collages open directly on the first two-photo template, passed as the "frame" extra, with no
	 * gallery step.
	 */
	public void onClickCollages(View v) {
		Intent collage = new Intent();
		collage.putExtra("frame", CollageTemplates.twoCollageIds[0]);
		collage.setClass(this, StickerActivity1.class);
		startActivity(collage);
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Every branch builds the same gallery intent (select-image title, stickers tab hidden) and
	 * differs only in its request code. If pendingTool holds none of the five codes, nothing is
	 * started.
	 */
	public void launchGallery() {
		if (pendingTool == requestSticker) {
			Intent intent = new Intent(MainActivity.this,
					GalleryTabActivity.class);
			intent.putExtra(GalleryExtras.EXTRA_TITLE,
					MainActivity.this.getString(R.string.select_image));
			intent.putExtra(GalleryExtras.EXTRA_SHOW_STICKERS, false);
			startActivityForResult(intent,
					requestSticker);
		} else if (pendingTool == requestText) {
			Intent intent = new Intent(MainActivity.this,
					GalleryTabActivity.class);
			intent.putExtra(GalleryExtras.EXTRA_TITLE,
					MainActivity.this.getString(R.string.select_image));
			intent.putExtra(GalleryExtras.EXTRA_SHOW_STICKERS, false);
			startActivityForResult(intent,
					requestText);
		} else if (pendingTool == requestDraw) {
			Intent intent = new Intent(MainActivity.this,
					GalleryTabActivity.class);
			intent.putExtra(GalleryExtras.EXTRA_TITLE,
					MainActivity.this.getString(R.string.select_image));
			intent.putExtra(GalleryExtras.EXTRA_SHOW_STICKERS, false);
			startActivityForResult(intent,
					requestDraw);
		} else if (pendingTool == requestEditor) {
			Intent intent = new Intent(MainActivity.this,
					GalleryTabActivity.class);
			intent.putExtra(GalleryExtras.EXTRA_TITLE,
					MainActivity.this.getString(R.string.select_image));
			intent.putExtra(GalleryExtras.EXTRA_SHOW_STICKERS, false);
			startActivityForResult(intent,
					requestEditor);
		} else if (pendingTool == requestFilter) {
			Intent intent = new Intent(MainActivity.this,
					GalleryTabActivity.class);
			intent.putExtra(GalleryExtras.EXTRA_TITLE,
					MainActivity.this.getString(R.string.select_image));
			intent.putExtra(GalleryExtras.EXTRA_SHOW_STICKERS, false);
			startActivityForResult(intent,
					requestFilter);

		}
		// Applies the fade to the gallery launch just requested; it still runs when no branch
		// matched.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery returns the picked file under "path". A result that is not OK, or has null
		// data, starts nothing. Example: Stickers sets 104, the gallery returns with 104, and the
		// path goes to StickerActivity with IS_FROM_GALLERY true, so that screen reads IMAGE_PATH
		// rather than the intent's data URI.
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = null;
		switch (requestCode) {

		case requestSticker:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("path");
					intent = new Intent(MainActivity.this,
							StickerActivity.class);
					intent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					intent.putExtra(IntentExtras.IMAGE_PATH, path);
					startActivity(intent);
				}
			}
			break;
		case requestText:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("path");
					intent = new Intent(MainActivity.this,
							TextOverPhotos.class);
					intent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					intent.putExtra(IntentExtras.IMAGE_PATH, path);
					startActivity(intent);
				}
			}
			break;
		case requestFilter:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("path");
					intent = new Intent(MainActivity.this,
							FilterActivity.class);
					intent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					intent.putExtra(IntentExtras.IMAGE_PATH, path);
					startActivity(intent);
				}
			}
			break;
		case requestEditor:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("path");
					intent = new Intent(MainActivity.this,
							EditorActivity.class);
					intent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					intent.putExtra(IntentExtras.IMAGE_PATH, path);
					startActivity(intent);
				}
			}
			break;
		case requestDraw:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("path");
					intent = new Intent(MainActivity.this,
							DrawOverPhotos.class);
					intent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					intent.putExtra(IntentExtras.IMAGE_PATH, path);
					startActivity(intent);
				}
			}
			break;
		// This branch takes the image from the selectedPath field instead of the result data. It
		// chooses the editor from pendingTool and proceeds only on an OK result with a non-empty
		// path.
		case 300:

			if (resultCode == RESULT_OK && !TextUtils.isEmpty(selectedPath)) {

				if (pendingTool == requestSticker) {
					Intent stickerIntent = new Intent(MainActivity.this,
							StickerActivity.class);
					stickerIntent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					stickerIntent.putExtra(IntentExtras.IMAGE_PATH, selectedPath);
					startActivity(stickerIntent);
				} else if (pendingTool == requestText) {
					Intent textIntent = new Intent(MainActivity.this,
							TextOverPhotos.class);
					textIntent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					textIntent.putExtra(IntentExtras.IMAGE_PATH, selectedPath);
					startActivity(textIntent);
				} else if (pendingTool == requestDraw) {
					Intent drawIntent = new Intent(MainActivity.this,
							DrawOverPhotos.class);
					drawIntent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					drawIntent.putExtra(IntentExtras.IMAGE_PATH, selectedPath);
					startActivity(drawIntent);
				} else if (pendingTool == requestEditor) {
					Intent editorIntent = new Intent(MainActivity.this,
							EditorActivity.class);
					editorIntent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					editorIntent.putExtra(IntentExtras.IMAGE_PATH, selectedPath);
					startActivity(editorIntent);
				} else if (pendingTool == requestFilter) {
					Intent filterIntent = new Intent(MainActivity.this,
							FilterActivity.class);
					filterIntent.putExtra(IntentExtras.IS_FROM_GALLERY, true);
					filterIntent.putExtra(IntentExtras.IMAGE_PATH, selectedPath);
					startActivity(filterIntent);
				}
			}
			break;
		}
		// Runs after every result, including cancelled ones, so any editor started above fades in.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		// When an exit ad is ready, only the ad is shown and the default back handling is skipped;
		// otherwise the activity closes normally.
		if (AdManager.isExitAdReady(getApplication()))
			AdManager.showExitAd(this);
		else
			super.onBackPressed();

	}

	@Override
	protected void onDestroy() {

		// SharedBitmap.bitmap is static and shared with other screens. Recycling frees its pixels,
		// and setting the field to null stops later code from drawing a recycled bitmap. The null
		// check keeps a second destroy from recycling twice.
		super.onDestroy();

		if (SharedBitmap.bitmap != null) {
			SharedBitmap.bitmap.recycle();
			SharedBitmap.bitmap = null;
			System.gc();
		}

	}

	/**
	 * Opens the screen that lists saved creations.
	 */
	public void onClickViewCreation(View v) {
		startActivity(new Intent(this, YourCreationActivity.class));
	}
}
