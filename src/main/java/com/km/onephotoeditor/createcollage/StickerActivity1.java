/*
 * Runs a collage editor screen around a StickerView: a frame drawable defines cells, each cell
 * takes a photo picked in a gallery activity, and text-art images, drawable stickers, freehand
 * strokes and a tiled texture are layered on top. Other activities report back through
 * onActivityResult by request code (100 gallery, 101 text art, 200 effects, 300), and fields such
 * as selectedCell, pendingItem, selectedObject and savePath carry state from each request to its
 * result. Cell positions come from CollageTemplates rows of centre and size in frame-bitmap
 * pixels, which mapFrameToView scales to view pixels. Saving needs every cell filled; it captures
 * the view, crops transparent edges and writes a JPEG on a background task. Back presses close the
 * open panel first and leave the screen only when no panel is open.
 */
package com.km.onephotoeditor.createcollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.km.drawonphotolib.BrushPickerPanel;
import com.km.drawonphotolib.brush.DrawingBrush;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.createcollage.adapters.FontSpinnerAdapter;
import com.km.onephotoeditor.createcollage.listener.PickListener;
import com.km.onephotoeditor.createcollage.object.ImageSticker;
import com.km.onephotoeditor.createcollage.object.StickerView;
import com.km.onephotoeditor.createcollage.object.StickerView.OnButtonClickListener;
import com.km.onephotoeditor.createcollage.object.StickerView.OnTapListener;
import com.km.onephotoeditor.createcollage.object.TextSticker;
import com.km.onephotoeditor.createcollage.templates.CollageTemplates;
import com.km.onephotoeditor.createcollage.templates.ShapeResources;
import com.km.onephotoeditor.createcollage.templates.touch.TouchInfo;
import com.km.onephotoeditor.createcollage.utils.DrawableSticker;
import com.km.onephotoeditor.createcollage.utils.RoundedImageView;
import com.km.onephotoeditor.createcollage.utils.StickerCategoryLoader;
import com.km.onephotoeditor.pinchtozoom.BitmapSticker;
import com.km.onephotoeditor.e.BitmapUtils;
import com.km.onephotoeditor.e.ColorPrefs;
import com.km.textartlib.TextArtLibActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own click handler, brush-style listener, sticker/frame pick listener and StickerView
 * tap and button listener, so every callback edits the same StickerView and panel fields.
 */
public class StickerActivity1 extends Activity implements OnClickListener,
		BrushStyleListener, PickListener, OnTapListener, OnButtonClickListener {

	/**
	 * The single canvas that holds the frame, texture, cell photos, stickers and strokes; nearly
	 * every method reads or changes it.
	 */
	private StickerView mStickerView;
	/**
	 * Drawable resource id of the current frame, also used as the key for
	 * CollageTemplates.getLayouts; 0 means the starting intent gave no frame.
	 */
	private int frameId;
	/**
	 * Written only by onGalleryRequested and read when the gallery result arrives.
	 */
	private int selectedCell;
	private Context context;
	/**
	 * Stays null until a brush style is picked; toggleColorPanel passes it into each new
	 * BrushPickerPanel.
	 */
	private BrushSettings brushSettings;
	public BrushPickerPanel brushPickerPanel;
	/**
	 * Assigned by findViewById inside toggleColorPanel, not in onCreate.
	 */
	private RelativeLayout colorPickerHelper;
	/**
	 * The panel view added last; whether it still has a parent decides if toggleColorPanel shows
	 * or hides the panel.
	 */
	private View customColorPicker;
	private ImageView layoutButton, addTextButton, freehandButton,
			textureButton, stickerButton;
	/**
	 * Chooses the preference key: true reads and writes "color_2" (text), false "color_1"
	 * (drawing). Nothing sets it before onCreate reads it, so onCreate sees false.
	 */
	private boolean isTextColor;
	/**
	 * Kept between 10 and 50 by the seek bar listener in onCreate.
	 */
	private int brushSize;
	private SeekBar seekBarBrush;
	private View topBarFreeHand;
	private LinearLayout seekbar_layout;
	private LinearLayout layoutEditOptions;
	private ProgressDialog savingProgressDialog;
	private LinearLayout bottomToolLayout;
	private LinearLayout layoutTextTool, containerText, containerFrame;
	private Spinner spinner;
	private Spinner spinnerFontSize;
	private EditText editText;
	/**
	 * Starts as the display size, but mapFrameToView writes the sticker view's width and height
	 * into the Point it gets, and every caller passes this field, so after the first mapping it
	 * holds the view size.
	 */
	private Point screenSize;
	/**
	 * Output file given to the effects screen; set in showItemOptions and cleared once result 200
	 * is handled.
	 */
	private String savePath;
	private String pendingPath;
	/**
	 * Touch point of the photo sent to the effects screen; replaceImageInFrame finds the cell by
	 * testing this point.
	 */
	private TouchInfo pendingItem;
	/**
	 * The ImageSticker that replaceImageInFrame removes when the edited photo comes back.
	 */
	private Object selectedObject;
	private TextView textViewPreview;
	/**
	 * Parallel to the font names in the spinner, so the spinner's selected position indexes it
	 * directly.
	 */
	private String[] fontPaths;
	private RelativeLayout layoutBottomExpanded, textStyle_option,
			imageStyle_option;
	private TextView textView_love, textView_doodle, textView_baby;
	/**
	 * Screen density factor that turns the chosen font size into pixels in the buttonDone handler.
	 */
	private float density;
	/**
	 * Random texture drawable picked in onCreate and reused each time onFramePicked rebuilds the
	 * texture.
	 */
	private int textureId;
	private HorizontalScrollView stickers_hor_scroll;
	private View stickers_option, texture_option;

	/**
	 * Display names for the font spinner, filled from R.array.font_names in onCreate.
	 */
	private ArrayList<String> strNames = new ArrayList<String>();
	private ProgressDialog progress_pd = null;

	/**
	 * Uniform random choice; an empty array makes nextInt(0) throw IllegalArgumentException.
	 */
	public static int pickRandom(int[] array) {
		return array[new Random().nextInt(array.length)];
	}

	/**
	 * Decodes as RGB_565, two bytes per pixel and no alpha channel; scaled decides whether density
	 * scaling is applied. Returns null when decoding fails or throws, and the exception is only
	 * logged.
	 */
	private Bitmap loadBitmap(int resId, boolean scaled) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inScaled = scaled;
			bitmap = BitmapFactory.decodeResource(getResources(), resId,
					options);
		} catch (Exception ignored) {
			Log.v("PhotoEditor", "Error Getting Bitmap ", ignored);
		}
		return bitmap;
	}

	/**
	 * Display.getSize is tried first; on platforms without it the NoSuchMethodError falls back to
	 * the deprecated width and height getters.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * The task takes over the bitmap and recycles it in onPostExecute, so the caller must not use
	 * it afterwards.
	 */
	private void saveCollage(Bitmap bitmap) {
		new SaveCollageTask(bitmap).execute();
	}

	/**
	 * Each layout row holds centreX, centreY, width and height in frame-bitmap pixels; e.g. {300,
	 * 200, 100, 80} becomes RectF(250, 160, 350, 240) before mapping to the view. Only the first
	 * cell containing the touch is cleared, and nothing changes if no cell contains it.
	 */
	private void selectFrameAt(TouchInfo touchInfo) {
		float[][] cellCoordinates = CollageTemplates
				.getLayouts(frameId);

		for (int i = 0; i < cellCoordinates.length; i++) {
			float centerX = cellCoordinates[i][0];
			float centerY = cellCoordinates[i][1];
			float imageWidth = cellCoordinates[i][2];
			float imageHeight = cellCoordinates[i][3];

			RectF frame = new RectF(centerX - (imageWidth / 2), centerY
					- (imageHeight / 2), centerX + (imageWidth / 2), centerY
					+ (imageHeight / 2));
			RectF cellRect = mapFrameToView(screenSize, frame);
			if (cellRect.contains(touchInfo.getX(), touchInfo.getY())) {
				mStickerView.clearCell(i);
				break;
			}
		}
	}

	/**
	 * selectedCell is 1-based, which is why every lookup uses selectedCell - 1. The photo is
	 * decoded at no more than half the screen size in each dimension.
	 */
	private void addPhotoToFrame(String path) {
		float[][] cellCoordinates = CollageTemplates
				.getLayouts(frameId);
		float centerX = cellCoordinates[selectedCell - 1][0];
		float centerY = cellCoordinates[selectedCell - 1][1];
		float imageWidth = cellCoordinates[selectedCell - 1][2];
		float imageHeight = cellCoordinates[selectedCell - 1][3];

		RectF frame = new RectF(centerX - (imageWidth / 2), centerY
				- (imageHeight / 2), centerX + (imageWidth / 2), centerY
				+ (imageHeight / 2));
		Bitmap bitmap = BitmapUtils.loadBitmapFile(path,
				new Point(screenSize.x / 2, screenSize.y / 2));
		// The photo size limit above uses screenSize before this call rewrites it, so the very
		// first photo is bounded by half the display and later ones by half the view.
		RectF imageRect = mapFrameToView(screenSize, frame);

		Resources res = getResources();
		ImageSticker imageSticker = new ImageSticker(bitmap, res);
		imageSticker.setFrameRect(frame);
		imageSticker.setPath(path);
		imageSticker.setMovable(false);
		// The sticker keeps the template-space frame rect, while placement uses the mapped view
		// rect.
		mStickerView.addImage(imageSticker);
		mStickerView.placeImageInCell(getBaseContext(), imageRect,
				0);
		// Converts back to the 0-based cell index that the save check in onClick tests with
		// isCellFilled.
		mStickerView.setCellFilled(selectedCell - 1);
	}

	/**
	 * Rebuilds only the last item in the view's list, and only when it is a TextSticker;
	 * defaultColor 0 keeps its colour and a null fontPath keeps its font. The new position is
	 * random: on a 1080-wide screen cellX starts at 270 and nextInt(710) moves it to 270..979; the
	 * bound must stay positive, so widths and heights must exceed about 134 pixels.
	 */
	private void refreshTextSticker(String fontPath, int defaultColor) {
		int textColor = defaultColor;
		Random rand = new Random();

		int cellX = (int) (0.25 * screenSize.x);
		int cellY = (int) (0.25 * screenSize.y);
		cellX = cellX + rand.nextInt(screenSize.x - cellX - 100);
		cellY = cellY + rand.nextInt(screenSize.y - cellY - 100);

		Resources res = getResources();

		if (mStickerView.getImages().size() > 0) {
			Object img = mStickerView.getImages().get(
					mStickerView.getImages().size() - 1);
			if (img instanceof TextSticker) {

				if (textColor == 0) {
					textColor = ((TextSticker) img).getColor();
				}

				if (fontPath == null) {
					fontPath = ((TextSticker) img).getFontPath();
				}

				String text = ((TextSticker) img).getText();
				String colorsString = colorToHex(textColor);
				int fontSize = ((TextSticker) img).getTextSize();

				ImageSticker.ImageStickerState imageStickerState = ((TextSticker) img).getState();

				// The old sticker is removed before the new one is added, so the list holds one
				// copy of the text.
				mStickerView.getImages().remove(img);

				TextSticker tSticker = new TextSticker(text, fontPath,
						fontSize, textColor, colorsString, res,
						getBaseContext());
				tSticker.setMovable(true);
				tSticker.setScalable(true);
				mStickerView.addImage(tSticker);
				RectF textRect = new RectF(cellX, cellY - 50, cellX + 100, cellY);

				mStickerView.placeImage(this, textRect);
				
				// The saved state is applied after placeImage, so it is the last thing set on the
				// new sticker and its old transform is carried over.
				if(imageStickerState!=null){
					tSticker.setState(imageStickerState);
				}
				mStickerView.invalidate();
			}
		}
	}

	/**
	 * Searches every cell for the one holding pendingItem's touch point; the new sticker copies
	 * the old sticker's frame rect and path handling, and the cell is marked filled again. When no
	 * cell contains the point, the old sticker stays and the edited file is not used. imageSticker
	 * must be an ImageSticker or the cast throws.
	 */
	private void replaceImageInFrame(String path, Object imageSticker) {

		float[][] cellCoordinates = CollageTemplates
				.getLayouts(frameId);

		for (int i = 0; i < cellCoordinates.length; i++) {
			float centerX = cellCoordinates[i][0];
			float centerY = cellCoordinates[i][1];
			float imageWidth = cellCoordinates[i][2];
			float imageHeight = cellCoordinates[i][3];

			RectF frame = new RectF(centerX - (imageWidth / 2), centerY
					- (imageHeight / 2), centerX + (imageWidth / 2), centerY
					+ (imageHeight / 2));
			RectF cellRect = mapFrameToView(screenSize,
					frame);
			if (cellRect.contains(pendingItem.getX(), pendingItem.getY())) {
				Bitmap bitmap = BitmapUtils.loadBitmapFile(path,
						new Point(screenSize.x / 2, screenSize.y / 2));

				Resources resources = getResources();

				ImageSticker imageStickerNew = new ImageSticker(bitmap,
						resources);
				imageStickerNew.setFrameRect(((ImageSticker) imageSticker)
						.getFrameRect());
				mStickerView.getImages().remove(imageSticker);
				imageStickerNew.setPath(path);
				imageStickerNew.setMovable(false);
				mStickerView.addImage(imageStickerNew);
				mStickerView.placeImage(getBaseContext(), cellRect);
				mStickerView.setCellFilled(i);
				break;
			}
		}
	}

	/**
	 * Request code 200 brings the result back to onActivityResult, which reads the edited file
	 * from savePath.
	 */
	private void openEffects(String path) {
		Intent i = new Intent();
		i.putExtra("inputpath", path);
		i.putExtra("savepath", savePath);
		i.setClass(this,EffectsActivity.class);
		startActivityForResult(i,200);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around the background crop and write;
	 * the saved flag carries the result across.
	 */
	public class SaveCollageTask extends AsyncTask<Void, Void, Void> {
		Bitmap bitmap;
		boolean saved = false;

		public SaveCollageTask(Bitmap bmp) {
			this.bitmap = bmp;
		}

		@Override
		protected void onPreExecute() {
			savingProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// An already recycled bitmap is skipped, leaving saved false so the warning toast
			// appears.
			if (!bitmap.isRecycled()) {
				bitmap = cropTransparentEdges(bitmap);
				saved = saveToGallery(bitmap);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			savingProgressDialog.dismiss();
			if (saved) {
				// When an ad is ready it is shown in place of the success toast.
				if (AdManager.isAdReady(getApplication())) {
					AdManager.showAd();
				} else {
					Toast.makeText(StickerActivity1.this,
							getString(R.string.saved_msg), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(StickerActivity1.this,
						getString(R.string.saved_warning_msg),
						Toast.LENGTH_LONG).show();
			}
			// Frees the bitmap this task holds once the outcome is reported.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			super.onPostExecute(unused);
		}
	}

	/**
	 * Writes a JPEG named "waterfalls" plus the current milliseconds, quality 100, so any alpha is
	 * dropped. The file is then registered with the MediaStore through its DATA column and a
	 * change is announced for its file URI. Any exception in writing or registering is swallowed
	 * and gives false.
	 */
	private boolean saveToGallery(Bitmap bmp) {
		boolean returnValue = false;

		File mediaFile = getCameraDirectory();
		// A failed mkdirs is not checked here; it shows up as an exception from FileOutputStream
		// and so as false.
		if (!mediaFile.exists())
			mediaFile.mkdirs();
		String fileName = "waterfalls" + System.currentTimeMillis() + ".jpg";
		File image = new File(mediaFile, fileName);
		try {
			FileOutputStream outputStream = new FileOutputStream(image);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, image.getPath());
			values.put(MediaStore.Images.Media.DATE_TAKEN, image.lastModified());
			this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			this.getContentResolver().notifyChange(
					Uri.parse("file://" + image.getPath()), null);

			returnValue = true;
		} catch (Exception e) {
		}
		return returnValue;
	}

	/**
	 * Crop transparent pixels.
	 * 
	 * @param bmp
	 *            original.
	 * @return cropped bitmap.
	 */
	private Bitmap cropTransparentEdges(final Bitmap bmp) {
		// Starting top and left at the full size and bottom and right at 0 lets the first
		// non-transparent pixel pull all four bounds to itself. Every pixel is read with getPixel,
		// column by column.
		int top = bmp.getHeight();
		int bottom = 0;
		int left = bmp.getWidth();
		int right = 0;

		for (int x = 0; x < bmp.getWidth(); x++) {
			for (int y = 0; y < bmp.getHeight(); y++) {
				int pixel = bmp.getPixel(x, y);
				if (pixel != Color.TRANSPARENT) {
					top = top > y ? y : top;
					bottom = bottom < y ? y : bottom;

					left = left > x ? x : left;
					right = right < x ? x : right;
				}
			}
		}

		// Example: a 4x3 bitmap whose only visible pixel is (1, 2) gives left = right = 1 and top
		// = bottom = 2, so a 1x1 crop. A fully transparent bitmap leaves right 0 and left at the
		// width, so width is 0 or less and the original is returned.
		int width = right - left + 1;
		int height = bottom - top + 1;

		return (width > 0 && height > 0) ? Bitmap.createBitmap(bmp, left, top,
				width, height) : bmp;
	}

	/**
	 * Decodes the text-art image at full size; if decoding gives null, bitmap.getWidth throws and
	 * the exception is caught by onActivityResult, which calls this for result 101.
	 */
	private void addTextArtImage(String imagePath) {

		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

		BitmapSticker bitmapSticker = new BitmapSticker(bitmap, getResources());
		bitmapSticker.setMovable(false);

		mStickerView.addImage(bitmapSticker);
		int cellX = (int) (0.5 * mStickerView.getWidth());
		int cellY = (int) (0.5 * mStickerView.getHeight());
		// The rect is one bitmap wide and two bitmap heights tall around the view centre: in a
		// 1000x800 view a 200x50 image gives (400, 350, 600, 450).
		RectF textRect = new RectF(cellX - bitmap.getWidth() / 2, cellY
				- (bitmap.getHeight() ), cellX + bitmap.getWidth()
				/ 2, cellY + bitmap.getHeight() );
		Log.e("rect", textRect.toString());

		mStickerView.placeImage(StickerActivity1.this, textRect);
		mStickerView.invalidate();
	}

	private String colorToHex(int color) {
		// The alpha byte is formatted too, so colours print as eight hex digits: Color.WHITE gives
		// "#FFFFFFFF" and opaque red "#FFFF0000".
		return String.format("#%06X", (0xFFFFFFFF & color));
	}

	/**
	 * One preview row per label, each drawn in its font; the row's view id is its index into
	 * fontFiles, so a click restyles the last text sticker with that font while 0 keeps its
	 * colour. categoryLabels and fontFiles must have the same length.
	 */
	private void populateTextCategories() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int index = 0; index < categoryLabels.length; index++) {
			RelativeLayout categoryLayout = (RelativeLayout) inflater.inflate(
					R.layout.layout_text_category, null);
			categoryLayout.setId(index);
			categoryLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String fontPath = fontFiles[v.getId()];
					refreshTextSticker(fontPath, 0);
				}
			});
			TextView textView = (TextView) categoryLayout
					.findViewById(R.id.textViewCategoryIcon);
			textView.setText(categoryLabels[index]);
			String fontPath = fontFiles[index];
			textView.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
			containerText.addView(categoryLayout);
		}
	}

	/**
	 * One thumbnail row per frame drawable, with the row's view id set to its index in
	 * minimalistFrameDrawables.
	 */
	private void populateFrameCategories() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int index = 0; index < minimalistFrameDrawables.length; index++) {
			RelativeLayout categoryLayout = (RelativeLayout) inflater.inflate(
					R.layout.layout_frame_category, null);
			categoryLayout.setId(index);
			categoryLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			ImageView thumbImageView = (ImageView) categoryLayout
					.findViewById(R.id.imageViewCategoryIcon);
			thumbImageView
					.setImageResource(minimalistFrameDrawables[index]);
			containerFrame.addView(categoryLayout);
		}
	}

	/**
	 * Re-adds the current images and stickers for the given frame layout.
	 */
	private void reapplyLayout(int frame) {
		// Image stickers are put into the new cells in list order until the cells run out, so with
		// three photos and a two-cell layout the first two fill cells 0 and 1 and the third is
		// dropped. A second pass re-adds drawable stickers at the bitmap centre and text stickers
		// near the view centre. Items of none of these three types are not re-added.
		float[][] cellCoordinates = CollageTemplates.getLayouts(frame);

		// All items are read from this copy, taken before removeAllImages.
		List<Object> clonedImages = new ArrayList<Object>(mStickerView
				.getImages());

		int currentNumberOfItems = mStickerView.getImages().size();
		mStickerView.removeAllImages();
		int j = 0;
		// i walks the old items and j the new cells; j moves only when a photo is placed.
		for (int i = 0; j < cellCoordinates.length && currentNumberOfItems > i; i++) {

			if (clonedImages.get(i) instanceof ImageSticker) {
				ImageSticker imageSticker = (ImageSticker) clonedImages
						.get(i);
				float centerX = cellCoordinates[j][0];
				float centerY = cellCoordinates[j][1];
				float imageWidth = cellCoordinates[j][2];
				float imageHeight = cellCoordinates[j][3];
				j++;

				RectF frameRectF = new RectF(centerX - (imageWidth / 2), centerY
						- (imageHeight / 2), centerX + (imageWidth / 2),
						centerY + (imageHeight / 2));
				RectF cellRect = mapFrameToView(screenSize,
						frameRectF);

				Resources res = getResources();
				ImageSticker imageStickerNew = new ImageSticker(imageSticker
						.getBitmap(),res);
				imageStickerNew.setFrameRect(frameRectF);
				imageStickerNew.setPath(imageSticker.getPath());
				// Carrying the old state keeps the photo's transform inside its new cell.
				imageStickerNew.setState(imageSticker.getState());
				mStickerView.addImage(imageStickerNew);
				mStickerView.placeImageInCell(getBaseContext(), cellRect,
						0);
				// j has already moved past the cell just used, hence j - 1.
				mStickerView.setCellFilled(j - 1);
			}
		}
		for (int i = 0; i < currentNumberOfItems; i++) {
			if (clonedImages.get(i) instanceof DrawableSticker) {
				final DrawableSticker drawableSticker = (DrawableSticker) clonedImages
						.get(i);
				DrawableSticker drawableStickerNew = new DrawableSticker(
						drawableSticker.getBitmap(), getResources());
				mStickerView.addImage(drawableStickerNew);
				int cellX = (int) (mStickerView.getBitmap().getWidth() * 0.5);
				int cellY = (int) (mStickerView.getBitmap().getHeight() * 0.5);
				mStickerView.placeImageAt(StickerActivity1.this, true,
						new int[] { cellX, cellY });
			} else if (clonedImages.get(i) instanceof TextSticker) {
				final TextSticker textSticker = (TextSticker) clonedImages
						.get(i);
				TextSticker textStickerNew = new TextSticker(
						textSticker.getText(), textSticker.getFontPath(),
						textSticker.getTextSize(), textSticker.getColor(),
						textSticker.getColorString(), getResources(),
						getBaseContext());
				textStickerNew.setMovable(true);
				textStickerNew.setScalable(true);
				mStickerView.addImage(textStickerNew);

				int cellX = (int) (0.5 * mStickerView.getWidth());
				int cellY = (int) (0.5 * mStickerView.getHeight());
				RectF textRect = new RectF(cellX, cellY - 50, cellX + 100,
						cellY);
				mStickerView.placeImage(StickerActivity1.this, textRect);
				// The state is set after placeImage so the sticker keeps its earlier transform
				// instead of the default rect.
				if(textSticker.getState()!=null){
					textStickerNew.setState(textSticker.getState());
				}
			}
		}
	}

	/**
	 * Draws the view at its current size into an ARGB_8888 bitmap, so areas the view leaves empty
	 * stay transparent for cropTransparentEdges.
	 */
	private Bitmap captureCollage() {
		Bitmap bmp = Bitmap.createBitmap(mStickerView.getWidth(),
				mStickerView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		mStickerView.draw(canvas);
		return bmp;
	}

	/**
	 * Row ids are offset by 1000 and the click handler subtracts it again: the row at index 2 gets
	 * id 1002 and applies TEXTURES[2]. Each click masks a fresh tiled texture to the view's
	 * bitmap.
	 */
	private void populateShapeCategories() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int index = 0; index < ShapeResources.TEXTURES.length; index++) {
			RelativeLayout categoryLayout = (RelativeLayout) inflater.inflate(
					R.layout.layout_category_shape, null);
			categoryLayout.setId(index + 1000);
			categoryLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int textureResId = ShapeResources.TEXTURES[v.getId() - 1000];
					Bitmap texture = createTextureBitmap(textureResId);
					mStickerView.setTexture(texture);
					mStickerView.invalidate();
				}
			});
			RoundedImageView thumbImageView = (RoundedImageView) categoryLayout
					.findViewById(R.id.circularImageView);
			thumbImageView.setImageResource(ShapeResources.TEXTURES[index]);
			containerTextures.addView(categoryLayout);
		}
	}

	/**
	 * Closes only the first visible panel in this order, so the text style panel goes before the
	 * text tool that holds it. Only when none is shown is the cache directory of edited photos
	 * deleted and the screen finished.
	 */
	private void handleBack() {
		mStickerView.setFreeHandDrawMode(false);

		if (textStyle_option.isShown()) {
			textStyle_option.setVisibility(View.GONE);
		} else if (layoutTextTool.isShown()) {
			layoutTextTool.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.VISIBLE);
		} else if (stickers_option.isShown()) {
			stickers_hor_scroll.setVisibility(View.GONE);
			stickers_option.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.VISIBLE);
		} else if (layoutBottomExpanded.isShown()) {
			layoutBottomExpanded.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.VISIBLE);
		} else if (topBarFreeHand.isShown()) {
			topBarFreeHand.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.VISIBLE);
		} else if (texture_option.isShown()) {
			texture_option.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.VISIBLE);
		} else {
			deleteRecursively(new File(CollageTemplates.CACHE_DIR));
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}

	/**
	 * Called at the end of onCreate; bottomToolLayout is used later by the layout and sticker
	 * buttons.
	 */
	private void bindViews() {
		layoutButton = (ImageView) findViewById(R.id.imageViewLayout);
		addTextButton = (ImageView) findViewById(R.id.imageViewAddText);
		freehandButton = (ImageView) findViewById(R.id.imageViewDrawFreehand1);
		textureButton = (ImageView) findViewById(R.id.imageViewTexture);
		stickerButton = (ImageView) findViewById(R.id.imageViewSticker);
		bottomToolLayout = (LinearLayout) findViewById(R.id.layout_sticker_bottom_tool);
	}

	/**
	 * Tiles the drawable over a bitmap the size of the view's bitmap, then keeps a texture pixel
	 * only where the view's bitmap is not transparent, so the texture takes the shape of the
	 * frame's opaque area. The drawable must be a BitmapDrawable or the cast throws. Two int
	 * buffers of width times height are allocated, e.g. 4 MB each for 1000x1000.
	 */
	protected Bitmap createTextureBitmap(int drawable) {
		Bitmap bitmap = mStickerView.getBitmap();
		int canvasWidth = bitmap.getWidth();
		int canvasHeight = bitmap.getHeight();
		Rect targetRect = new Rect(0, 0, canvasWidth, canvasHeight);
		Drawable image = getResources().getDrawable(drawable);

		BitmapDrawable tmpDrawable = (BitmapDrawable) image;
		tmpDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		Bitmap textureMap = Bitmap.createBitmap(targetRect.width(),
				targetRect.height(), Config.ARGB_8888);
		Canvas canvas = new Canvas(textureMap);
		image.setBounds(targetRect);
		image.draw(canvas);

		int size = targetRect.width() * targetRect.height();
		int[] buffer = new int[size];
		int[] srcBuffer = new int[size];

		bitmap.getPixels(buffer, 0, targetRect.width(), 0, 0,
				targetRect.width(), targetRect.height());
		textureMap.getPixels(srcBuffer, 0, targetRect.width(), 0, 0,
				targetRect.width(), targetRect.height());

		// Pixels that are transparent in the view's bitmap stay transparent; all others take the
		// texture colour at the same index.
		for (int i = 0; i < size; i++) {
			if (buffer[i] != Color.TRANSPARENT) {
				buffer[i] = srcBuffer[i];
			}
		}
		textureMap.setPixels(buffer, 0, targetRect.width(), 0, 0,
				targetRect.width(), targetRect.height());
		return textureMap;
	}

	/**
	 * Scales a rect from frame-bitmap pixels to view pixels, treating displayRect's left and top
	 * as margins on each side. Example: a 1000x1200 view, displayRect left 50 and top 100 and a
	 * 900x1000 bitmap give ratios 900/900 and 1000/1000, so a frame left of 250 maps to 300 and a
	 * top of 160 to 260. It also writes the view size into screenSize.
	 */
	public RectF mapFrameToView(Point screenSize,
			RectF frame) {
		screenSize.x = mStickerView.getWidth();
		screenSize.y = mStickerView.getHeight();
		RectF res = new RectF();
		Bitmap bitmap = mStickerView.getBitmap();

		RectF displayRect = mStickerView.displayRect;

		int displayHeight = (int) (screenSize.y - 2 * displayRect.top);
		int displayWidth = (int) (screenSize.x - 2 * displayRect.left);

		float ratioHeight = (float) displayHeight / bitmap.getHeight();
		float ratioWidth = (float) displayWidth / bitmap.getWidth();

		res.set(frame.left * ratioWidth + displayRect.left,
				frame.top * ratioHeight + displayRect.top,
				frame.right * ratioWidth + displayRect.right,
				frame.bottom * ratioHeight + displayRect.bottom);
		return res;
	}

	/**
	 * Uses the DCIM folder named by R.string.camera_dir when it exists. Otherwise DCIM subfolders
	 * are scanned under the checks below, keeping the one with the most files, and the public
	 * Pictures folder is used when none is kept.
	 */
	public File getCameraDirectory() {

		// Android DCIM folder
		File folder = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File file = new File(folder, getString(R.string.camera_dir));

		// Validation
		if (!file.exists() || !file.isDirectory()) {
			File cameraFolder = null;
			int maxFileCount = 0;

			// Find one that is similar
			File[] folders = folder.listFiles();
			if (folders != null && folders.length > 0) {
				for (File maybeCamera : folders) {
					if (maybeCamera.isDirectory() && maybeCamera.listFiles() != null
							&& maybeCamera.listFiles().length > maxFileCount
							&& maybeCamera.getName().equalsIgnoreCase(
									getString(R.string.thumbnails))

							&& maybeCamera.getName().equalsIgnoreCase(
									getString(R.string.Facebook))) {
						maxFileCount = maybeCamera.listFiles().length;
						cameraFolder = maybeCamera;
					}
				}
			}
			file = cameraFolder;
			if (file == null) {
				// Didn't find one? Do something drastic
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			}
		}

		return file;
	}

	/**
	 * Resets every panel and turns off freehand drawing before opening the gallery. cellNumber is
	 * kept as the 1-based cell number that addPhotoToFrame uses when request 100 returns.
	 */
	@Override
	public void onGalleryRequested(int frameId, int cellNumber) {
		selectedCell = cellNumber;
		layoutBottomExpanded.setVisibility(View.GONE);
		topBarFreeHand.setVisibility(View.GONE);
		texture_option.setVisibility(View.GONE);
		stickers_option.setVisibility(View.GONE);
		layoutTextTool.setVisibility(View.GONE);
		layoutEditOptions.setVisibility(View.VISIBLE);
		textStyle_option.setVisibility(View.GONE);
		mStickerView.setFreeHandDrawMode(false);

		Intent intent = new Intent(this, GalleryTabActivity.class);
		intent.putExtra(GalleryExtras.EXTRA_TITLE,
				getString(R.string.select_image_label));
		intent.putExtra(GalleryExtras.EXTRA_MULTI_SELECT, false);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	/**
	 * Children are deleted first because File.delete does not remove a directory that still has
	 * entries.
	 */
	void deleteRecursively(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles())
				deleteRecursively(child);
		}

		file.delete();
	}

	@Override
	public void onBrushStyleSelected(Object obj) {
		if (obj != null) {
			mStickerView.setDrawingObject(obj);
			DrawingBrush brush = (DrawingBrush) obj;

			brushSettings = new BrushSettings();
			brushSettings.setBrushType(brush.getBrushType());
			brushSettings.setAlpha(brush.getAlpha());
			brushSettings.setProgress((int) brush.getProgress());
			brushSettings.setBrushStyle(brush.getBrushStyle());
			brushSettings.setBrushFlag(brush.getBrushFlag());
		}
		colorPickerHelper.setClickable(false);
	}

	@Override
	public void showItemOptions(final Object itemSelected,
			final TouchInfo touchInfo) {

		if (itemSelected != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					StickerActivity1.this);
			builder.setTitle(R.string.choose_your_option_label);
			if (itemSelected instanceof ImageSticker) {
				builder.setItems(this.getResources().getStringArray(
						R.array.Options), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (i == 0) {
							// effect option
							pendingItem = touchInfo;
							selectedObject = itemSelected;

							// The edited file goes into its own "Edit_" subfolder of the cache
							// directory, which handleBack deletes when leaving the screen.
							File file = new File(CollageTemplates.CACHE_DIR
									+ File.separator
									+ "Edit_"
									+ System.currentTimeMillis()
									+ File.separator
									+ System.currentTimeMillis()
									+ ".png");
							if (file != null)
								savePath = file.getAbsolutePath();
							String path = ((ImageSticker) itemSelected)
									.getPath();
							openEffects(path);

						} else if (i == 1) {
							mStickerView.removeImage(itemSelected);
							if (itemSelected instanceof ImageSticker) {
								// Clearing the cell makes the save check fail until a photo fills
								// it again.
								selectFrameAt(touchInfo);
							}

							mStickerView.invalidate();
						}
					}
				});
			} else {
				builder.setItems(R.array.Options1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								if (i == 0) {
									mStickerView.removeImage(itemSelected);
									mStickerView.invalidate();
								}
							}
						});
			}
			builder.create().show();
		}
	}

	/**
	 * The dialog starts from the stored colour for the current mode. OK stores the text colour,
	 * which the buttonDone handler reads, or stores and applies the drawing colour at once; Cancel
	 * changes nothing.
	 */
	public void openColorPicker() {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		int defaultColor;
		if (isTextColor) {
			defaultColor = settings.getInt("color_2", Color.WHITE);
		} else {
			defaultColor = settings.getInt("color_1", Color.WHITE);
		}
		final ColorPickerDialog colorPicker = new ColorPickerDialog(this,
				defaultColor);
		colorPicker.setTitle(getString(R.string.pick_a_color));
		colorPicker.setButton(Dialog.BUTTON_POSITIVE, getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isTextColor) {
							Editor editor = settings.edit();
							editor.putInt("color_2", colorPicker.getColor());
							editor.commit();
						} else {
							Editor editor = settings.edit();
							editor.putInt("color_1", colorPicker.getColor());
							editor.commit();
							mStickerView.setDrawColor(colorPicker.getColor());
						}
					}
				});
		colorPicker.setButton(Dialog.BUTTON_NEGATIVE,
				getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		colorPicker.show();
	}

	/**
	 * A picked sticker is centred on the view's bitmap.
	 */
	@Override
	public void onStickerPicked(int drawableId) {
		// Decoded at the resource's density-scaled size and placed at the middle of the view's
		// bitmap.
		Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(),
				drawableId);
		DrawableSticker drawableSticker = new DrawableSticker(stickerBitmap,
				getResources());
		mStickerView.addImage(drawableSticker);

		int cellX = (int) (mStickerView.getBitmap().getWidth() * 0.5);
		int cellY = (int) (mStickerView.getBitmap().getHeight() * 0.5);
		mStickerView.placeImageAt(StickerActivity1.this, true, new int[] {
				cellX, cellY });
		mStickerView.invalidate();
	}

	/**
	 * A new panel is built on every call, even when the call only hides the previous one.
	 */
	public void toggleColorPanel() {
		brushPickerPanel = new BrushPickerPanel(this,
				ColorPrefs.getColor(this), true,
				new BrushPickerPanel.OnPickListener() {

					@Override
					public void onCancel(BrushPickerPanel dialog) {
						colorPickerHelper.setClickable(false);
					}

					@Override
					public void onColorPicked(BrushPickerPanel dialog,
							int color) {

						ColorPrefs.setColor(StickerActivity1.this, color);
						colorPickerHelper.setClickable(false);
					}
				}, this, brushSettings);

		// A tap while the last picker view is still shown takes it away.
		if (customColorPicker != null && customColorPicker.getParent() != null) {
			colorPickerHelper.removeView(customColorPicker);
			colorPickerHelper.setClickable(false);
			brushPickerPanel.dismiss();
		} else {
			customColorPicker = brushPickerPanel.getView();

			colorPickerHelper = (RelativeLayout) findViewById(R.id.colorRelative);
			colorPickerHelper.setClickable(true);
			colorPickerHelper.addView(customColorPicker);

			brushPickerPanel.show();
		}
	}

	@Override
	public void onFramePicked(int frameId) {
		if (this.frameId != frameId) {
			this.frameId = frameId;
			// frameId is the frame's drawable resource id, loaded here and used as the
			// CollageTemplates layout key.
			Bitmap frameBitmap = loadBitmap(frameId, true);
			mStickerView.changeFrame(frameBitmap,
					frameId);

			// Add texture
			Bitmap textureBitmap = createTextureBitmap(textureId);
			mStickerView.setTexture(textureBitmap);

			// Reapply layout
			reapplyLayout(frameId);
			mStickerView.invalidate();
		}
		stickers_option.setVisibility(View.GONE);
		layoutEditOptions.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			if (resultCode == Activity.RESULT_OK) {

				switch (requestCode) {
				case 300:
					if (resultCode == RESULT_OK
							&& !TextUtils.isEmpty(pendingPath)) {
						Uri uri = Uri.fromFile(new File(pendingPath));
						if (uri != null) {
							// doInBackground returns null and all work runs in onPostExecute on
							// the UI thread, so the dialog only covers the posting delay.
							new AsyncTask<String, Void, Bitmap>() {
								ProgressDialog progress;

								@Override
								protected void onPreExecute() {
									progress = new ProgressDialog(
											StickerActivity1.this);
									progress.setMessage(getString(R.string.loading_picture));
									progress.setCancelable(false);
									progress.show();
								}

								@Override
								protected Bitmap doInBackground(String... args) {
									return null;
								}

								@Override
								protected void onPostExecute(Bitmap rs) {
									onLoaded(rs);
								}

								protected void onLoaded(Bitmap rs) {
									addPhotoToFrame(pendingPath);
									progress.dismiss();
									mStickerView.invalidate();
								}

							}.execute(pendingPath);

						}
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.photo_is_not_created,
								Toast.LENGTH_SHORT).show();
					}

					break;

				// Gallery result: the "path" extra is put into cell selectedCell.
				case 100:
					if (resultCode == RESULT_OK && data != null) {
						final String imagePath = data.getStringExtra("path");
						if (imagePath != null) {
							new AsyncTask<String, Void, Bitmap>() {
								ProgressDialog progress;

								@Override
								protected void onPreExecute() {
									progress = new ProgressDialog(
											StickerActivity1.this);
									progress.setMessage(getString(R.string.loading_picture_in_frame));
									progress.setCancelable(false);
									progress.show();
								}

								@Override
								protected Bitmap doInBackground(String... args) {
									return null;
								}

								@Override
								protected void onPostExecute(Bitmap rs) {
									onLoaded(rs);
								}

								protected void onLoaded(Bitmap rs) {
									// The view's images and cells change on the UI thread only.
									addPhotoToFrame(imagePath);
									progress.dismiss();
									mStickerView.invalidate();
								}

							}.execute(imagePath);
						}
					}
					break;

				// Text-art result: the "textimgurl" extra names the image file to place.
				case 101:
					String text = data.getStringExtra("textimgurl");

					if (text != null) {
						addTextArtImage(text);
					}
					super.onActivityResult(requestCode, resultCode, data);

					break;
				case 200:
					boolean returnBitmapChanged = true;
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							// getBoolean returns false when the key is absent, so a missing flag
							// is logged as an unchanged image.
							returnBitmapChanged = bundle
									.getBoolean("bitmapchanged");
						}
					}

					if (!returnBitmapChanged) {
						Log.w("PhotoEditor",
								"User did not modify the image, but just clicked on 'Done' button");
					}
					// Replace the original image with the modified image
					replaceImageInFrame(savePath, selectedObject);
					mStickerView.invalidate();
					savePath = null;
					pendingItem = null;
					break;
				}
			}
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.buttonCancel:
			layoutBottomExpanded.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.VISIBLE);

			break;

		// Builds a text sticker from the typed text, the selected font and size and the stored
		// text colour, at the same random position rule as refreshTextSticker.
		case R.id.buttonDone:

			mStickerView.setFreeHandDrawMode(false);

			Random rand = new Random();
			int cellX = (int) (0.25 * screenSize.x);
			int cellY = (int) (0.25 * screenSize.y);
			cellX = cellX + rand.nextInt(screenSize.x - cellX - 100);
			cellY = cellY + rand.nextInt(screenSize.y - cellY - 100);

			String typedText = editText.getText().toString();

			if (typedText != null && typedText.length() > 0) {
				Resources res = getResources();
				int color = PreferenceManager.getDefaultSharedPreferences(this)
						.getInt("color_2", Color.WHITE);
				String colorsString = colorToHex(color);
				int fontSize = 20;
				try {
					// A spinner entry that is not a number keeps the default of 20.
					fontSize = Integer.parseInt(spinnerFontSize
							.getSelectedItem().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// The compound assignment truncates back to int: 20 at density 1.5 gives 30, and
				// 15 at 1.33 gives 19.
				fontSize *= density;

				String fontPath = "";

				// An empty font path is used when the font array was not loaded.
				if (fontPaths != null) {
					fontPath = fontPaths[spinner.getSelectedItemPosition()];
				}

				TextSticker textSticker = new TextSticker(typedText,
						fontPath, fontSize, color, colorsString, res,
						getBaseContext());
				textSticker.setMovable(true);
				textSticker.setScalable(true);
				mStickerView.addImage(textSticker);

				RectF textRect = new RectF(cellX, cellY - 50, cellX + 100,
						cellY);

				mStickerView.placeImage(StickerActivity1.this, textRect);
				mStickerView.invalidate();
				layoutBottomExpanded.setVisibility(View.INVISIBLE);
				layoutBottomExpanded.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_to_bottom_anim));
				layoutTextTool.setVisibility(View.VISIBLE);
				textStyle_option.startAnimation(AnimationUtils.loadAnimation(
						this, R.anim.left_right_anim));
				textStyle_option.setVisibility(View.VISIBLE);

				layoutEditOptions.setVisibility(View.INVISIBLE);

			} else {
				Toast.makeText(this,
						getString(R.string.msg_pls_enter_some_text),
						Toast.LENGTH_SHORT).show();
			}

			break;
		// Fills the same linearLayout_stickers strip with frame thumbnails instead of stickers and
		// hides bottomToolLayout, which the sticker button shows again.
		case R.id.imageViewLayout:
			mStickerView.setFreeHandDrawMode(false);
			texture_option.clearAnimation();
			texture_option.setVisibility(View.GONE);
			topBarFreeHand.setVisibility(View.GONE);
			layoutBottomExpanded.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.INVISIBLE);
			stickers_hor_scroll.setVisibility(View.VISIBLE);
			StickerCategoryLoader.loadFrames(StickerActivity1.this,
					(LinearLayout) findViewById(R.id.linearLayout_stickers),
					this);
			bottomToolLayout.setVisibility(View.GONE);
			stickers_option.setVisibility(View.VISIBLE);

			break;

		case R.id.imageViewColorbtn:
			// Drawing mode is turned on before picking so the colour applies to strokes;
			// isTextColor false routes the choice to "color_1".
			mStickerView.setFreeHandDrawMode(true);
			seekbar_layout.setVisibility(View.INVISIBLE);
			isTextColor = false;
			openColorPicker();
			break;
		case R.id.imageViewDrawFreehand1:
			layoutBottomExpanded.setVisibility(View.GONE);
			stickers_option.setVisibility(View.GONE);
			texture_option.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.INVISIBLE);
			topBarFreeHand.setVisibility(View.VISIBLE);
			topBarFreeHand.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_to_up_anim));
			mStickerView.setFreeHandDrawMode(true);
			break;
		case R.id.imageViewTexture:
			mStickerView.setFreeHandDrawMode(false);
			stickers_option.clearAnimation();
			stickers_option.setVisibility(View.GONE);
			topBarFreeHand.setVisibility(View.GONE);
			layoutBottomExpanded.setVisibility(View.GONE);
			stickers_option.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.INVISIBLE);
			topBarFreeHand.setVisibility(View.GONE);
			texture_option.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_to_up_anim));
			texture_option.setVisibility(View.VISIBLE);

			break;
		case R.id.imageViewSticker:
			mStickerView.setFreeHandDrawMode(false);
			texture_option.clearAnimation();
			texture_option.setVisibility(View.GONE);
			topBarFreeHand.setVisibility(View.GONE);
			layoutBottomExpanded.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.INVISIBLE);
			stickers_hor_scroll.setVisibility(View.VISIBLE);
			StickerCategoryLoader.loadStickers(StickerActivity1.this,
					(LinearLayout) findViewById(R.id.linearLayout_stickers),
					this, ShapeResources.LOVE_STICKERS);
			bottomToolLayout.setVisibility(View.VISIBLE);
			stickers_option.setVisibility(View.VISIBLE);

			break;

		// Shows or hides the seek bar and the brush panel together.
		case R.id.imageViewBrushSize:
			mStickerView.setFreeHandDrawMode(true);
			if (seekbar_layout.isShown()) {
				seekbar_layout.setVisibility(View.INVISIBLE);
			} else {
				seekbar_layout.setVisibility(View.VISIBLE);
			}
			toggleColorPanel();

			break;
		// Undo and redo act on the drawing, so drawing mode is turned on first.
		case R.id.imageViewUndoClick:
			mStickerView.setFreeHandDrawMode(true);
			mStickerView.undo();
			seekbar_layout.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageViewRedoClick:
			mStickerView.setFreeHandDrawMode(true);
			mStickerView.redo();
			seekbar_layout.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageViewTextureDone:

			texture_option.setVisibility(View.GONE);
			layoutEditOptions.setVisibility(View.VISIBLE);
			break;
		case R.id.imageViewAddText:

			mStickerView.setFreeHandDrawMode(false);
			Intent textArtIntent = new Intent(this, TextArtLibActivity.class);
			startActivityForResult(textArtIntent,
					101);
			break;

		case R.id.imageViewSave:
			topBarFreeHand.setVisibility(View.GONE);
			stickers_option.setVisibility(View.GONE);
			texture_option.setVisibility(View.GONE);
			layoutBottomExpanded.setVisibility(View.GONE);

			// Save only when every cell of the frame holds a photo
			boolean shouldSaveCollage = false;
			// The flag starts false and is set true only after a filled cell, so a frame with no
			// cells never saves; with three cells and the second empty the loop stops at i = 1
			// with false.
			for (int i = 0; i < mStickerView
					.getNumberOfRectInFrame(); i++) {
				if (!mStickerView.isCellFilled(i)) {
					shouldSaveCollage = false;
					break;
				}
				shouldSaveCollage = true;
			}

			if (shouldSaveCollage) {
				mStickerView.setFreeHandDrawMode(false);
				// saveMode is on only while the view draws into the capture bitmap and is turned
				// off before the background save starts.
				mStickerView.saveMode = true;
				Bitmap collageBitmap = captureCollage();
				mStickerView.saveMode = false;
				saveCollage(collageBitmap);
			} else {
				Toast.makeText(this,
						getString(R.string.toast_msg_save_clicked),
						Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.imageViewDoneClick:

			mStickerView.setFreeHandDrawMode(false);
			seekbar_layout.setVisibility(View.INVISIBLE);

			// The bar is hidden right away and again when the fade-out animation ends.
			if (topBarFreeHand.isShown()) {
				Animation animFadeOut = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_to_bottom_anim);
				animFadeOut.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						topBarFreeHand.setVisibility(View.GONE);

					}
				});
				topBarFreeHand.startAnimation(animFadeOut);
				layoutEditOptions.setVisibility(View.VISIBLE);
				topBarFreeHand.setVisibility(View.GONE);
			}
			break;
		case R.id.textViewColor:
			mStickerView.setFreeHandDrawMode(false);
			isTextColor = true;
			openColorPicker();
			break;
		// Here the panel stays visible during the fade-out and is hidden in onAnimationEnd.
		case R.id.imageView_DoneSticker:
			if (stickers_option.isShown()) {
				Animation animFadeOut = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_to_bottom_anim);
				animFadeOut.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						stickers_option.setVisibility(View.GONE);

					}
				});
				stickers_option.startAnimation(animFadeOut);
				layoutEditOptions.setVisibility(View.VISIBLE);
			}
			break;

		}

	}

	/**
	 * Marks the baby tab and loads its stickers into the shared strip; onClickDoodles and
	 * onClickLove do the same for their tabs.
	 */
	public void onClickBaby(View v) {
		textView_doodle.setTextColor(getResources()
				.getColor(R.color.gray));
		textView_love.setTextColor(getResources().getColor(
				R.color.gray));
		textView_baby.setTextColor(getResources().getColor(
				R.color.pale_yellow));
		stickers_hor_scroll.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.left_right_anim));
		stickers_hor_scroll.setVisibility(View.VISIBLE);
		StickerCategoryLoader.loadStickers(StickerActivity1.this,
				(LinearLayout) findViewById(R.id.linearLayout_stickers),
				this, ShapeResources.BABY_STICKERS);
	}

	/**
	 * Leaves the screen at once, without the cache cleanup that handleBack does.
	 */
	public void onClickDone(View v) {
		this.finish();
	}

	public void onClickDoodles(View v) {
		textView_love.setTextColor(getResources()
				.getColor(R.color.gray));
		textView_baby.setTextColor(getResources().getColor(
				R.color.gray));
		textView_doodle.setTextColor(getResources().getColor(
				R.color.pale_yellow));
		stickers_hor_scroll.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.left_right_anim));
		stickers_hor_scroll.setVisibility(View.VISIBLE);
		StickerCategoryLoader.loadStickers(StickerActivity1.this,
				(LinearLayout) findViewById(R.id.linearLayout_stickers),
				this, ShapeResources.DOODLE_STICKERS);
	}

	public void onClickEditOptions(View v) {
		layoutEditOptions.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bottom_to_up_anim));
		layoutEditOptions.setVisibility(View.VISIBLE);
	}

	public void onClickLove(View v) {
		textView_love.setTextColor(getResources().getColor(
				R.color.pale_yellow));
		textView_baby.setTextColor(getResources().getColor(
				R.color.gray));
		textView_doodle.setTextColor(getResources()
				.getColor(R.color.gray));
		stickers_hor_scroll.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.left_right_anim));
		stickers_hor_scroll.setVisibility(View.VISIBLE);
		StickerCategoryLoader.loadStickers(StickerActivity1.this,
				(LinearLayout) findViewById(R.id.linearLayout_stickers),
				this, ShapeResources.LOVE_STICKERS);
	}

	public void onClickTextDone(View v) {
		layoutTextTool.setVisibility(View.GONE);
		layoutEditOptions.setVisibility(View.VISIBLE);
		textStyle_option.setVisibility(View.GONE);
	}

	/**
	 * Toggles the text style panel, sliding it in when shown.
	 */
	public void onClickTextStyle(View v) {

		if (textStyle_option.isShown()) {
			textStyle_option.setVisibility(View.GONE);
		}

		else {
			textStyle_option.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_right_anim));
			textStyle_option.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The images in the frames.
	 */

	private int[] minimalistFrameDrawables = { R.drawable.photo_template_3_1,
			R.drawable.photo_template_3_2, R.drawable.photo_template_3_3,
			R.drawable.photo_template_3_4, R.drawable.photo_template_3_5,
			R.drawable.photo_template_3_6, R.drawable.photo_template_4_1,
			R.drawable.photo_template_4_2, R.drawable.photo_template_4_3,
			R.drawable.photo_template_4_4, R.drawable.photo_template_4_5,
			R.drawable.photo_template_4_6, R.drawable.photo_template_5_1,
			R.drawable.photo_template_5_2, R.drawable.photo_template_5_3,
			R.drawable.photo_template_5_4, R.drawable.photo_template_5_5,
			R.drawable.photo_template_5_6, R.drawable.photo_template_6_1,
			R.drawable.photo_template_6_2, R.drawable.photo_template_6_3,
			R.drawable.photo_template_6_4, R.drawable.photo_template_6_5,
			R.drawable.photo_template_6_6 };

	/**
	 * Holds the texture thumbnails added by populateShapeCategories.
	 */
	private LinearLayout containerTextures;
	/**
	 * Parallel to fontFiles: row i shows label i drawn in font i, and a click applies
	 * fontFiles[i].
	 */
	private String categoryLabels[] = { "Abc", "Abc", "Abc", "Abc", "Abc" };
	private String fontFiles[] = { "fonts/AlexBrush-Regular.ttf",
			"fonts/Chunkfive.otf", "fonts/KaushanScript-Regular.otf",
			"fonts/Nobile-Regular.ttf", "fonts/Quicksand-Regular.otf" };

	int counter = 0;

	/**
	 * The order matters: the sticker view is found before colours and textures are applied to it,
	 * screenSize is read before the frame is loaded, and the texture is built from the view's
	 * bitmap before initFrame gets the add-button bitmap and screen size.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker1);
		context = this;
		savingProgressDialog = new ProgressDialog(context);
		savingProgressDialog.setMessage(getString(R.string.saving_image));
		savingProgressDialog.setCancelable(false);

		frameId = 0;

		// An intent without a "frame" extra leaves frameId 0, so no frame bitmap is loaded below.
		final Bundle b = getIntent().getExtras();
		if (b != null) {
			// Get the frame index.
			if (b.containsKey("frame")) {
				frameId = b.getInt("frame");
			}
		}
		mStickerView = (StickerView) findViewById(R.id.sticker);
		mStickerView.setOnTapListener(this);
		mStickerView.setOnButtonClickListener(this);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// isTextColor is still false here, so only the stored drawing colour is applied.
		if (isTextColor) {
			int color = settings.getInt("color_2", Color.WHITE);
			refreshTextSticker(null, color);

		} else {

			int color = settings.getInt("color_1", Color.WHITE);
			mStickerView.setDrawColor(color);
		}

		seekBarBrush = (SeekBar) findViewById(R.id.seekbar_brushsize);
		seekBarBrush.setMax(50);
		seekBarBrush.setProgress(10);
		seekBarBrush.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Values below 10 are raised to 10, so with the maximum of 50 the brush size stays
				// in 10..50.
				if (progress < 10) {
					progress = 10;
				}

				brushSize = progress;
				mStickerView.setBrushSize(brushSize);

			}
		});

		layoutTextTool = (LinearLayout) findViewById(R.id.layoutTextTool);
		layoutTextTool.setVisibility(View.GONE);

		textView_love = (TextView) findViewById(R.id.textView_love);
		textView_doodle = (TextView) findViewById(R.id.textView_doodle);
		textView_baby = (TextView) findViewById(R.id.textView_baby);

		texture_option = findViewById(R.id.teture_option);
		containerTextures = (LinearLayout) findViewById(R.id.containerTextures);
		populateShapeCategories();

		containerText = (LinearLayout) findViewById(R.id.containerText_style);
		containerFrame = (LinearLayout) findViewById(R.id.containerFrame_style);
		populateTextCategories();
		populateFrameCategories();

		texture_option.setVisibility(View.GONE);
		stickers_hor_scroll = (HorizontalScrollView) findViewById(R.id.hori_scrl_stickers_photo);

		stickers_option = findViewById(R.id.stickers_option1);
		stickers_option.setVisibility(View.GONE);

		layoutEditOptions = (LinearLayout) findViewById(R.id.layoutEditOptions);
		layoutEditOptions.setVisibility(View.VISIBLE);

		topBarFreeHand = findViewById(R.id.layouttopBarFreeHand);

		seekbar_layout = (LinearLayout) findViewById(R.id.seekbar_layout);

		screenSize = getDisplaySize(((WindowManager) this
				.getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
		Bitmap addButton = loadBitmap(R.drawable.btn_add_normal, false);

		// A frameId of 0 means no frame, so nothing is loaded as a frame bitmap.
		if (frameId != 0) {
			Bitmap frameBitmap = loadBitmap(frameId, true);
			mStickerView.setFrameBitmap(frameBitmap);
			mStickerView.invalidate();
		}

		// textureId is a drawable id from ShapeResources.TEXTURES, which createTextureBitmap
		// loads.
		textureId = pickRandom(ShapeResources.TEXTURES);

		// Built after the frame bitmap is set so the texture is masked by the frame's shape.
		Bitmap texture = createTextureBitmap(textureId);
		mStickerView.setTexture(texture);

		mStickerView.invalidate();

		spinner = (Spinner) findViewById(R.id.spinner);
		spinnerFontSize = (Spinner) findViewById(R.id.spinnerFontSize);
		editText = (EditText) findViewById(R.id.editText);
		textViewPreview = (TextView) findViewById(R.id.textViewPreview);

		strNames.clear();

		String[] fontNames = getResources().getStringArray(R.array.font_names);
		fontPaths = getResources().getStringArray(R.array.font_path);

		for (int i = 0; i < fontNames.length; i++) {
			strNames.add(fontNames[i]);
		}

		ArrayList<String> sizeNames = new ArrayList<String>();
		String[] sizes = getResources().getStringArray(R.array.fontSize);

		for (int i = 0; i < sizes.length; i++) {
			sizeNames.add(sizes[i]);

		}

		// The font adapter gets fontPaths to show each name in its font; the size adapter gets
		// null and false.
		FontSpinnerAdapter adapter = new FontSpinnerAdapter(StickerActivity1.this,
				R.layout.spinner_row, strNames, true, fontPaths);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);

		FontSpinnerAdapter sizeSpinnerAdapter = new FontSpinnerAdapter(
				StickerActivity1.this, R.layout.spinner_row, sizeNames, false,
				null);

		spinnerFontSize.setAdapter(sizeSpinnerAdapter);
		spinnerFontSize.setSelection(0);

		layoutBottomExpanded = (RelativeLayout) findViewById(R.id.layoutBottomExpanded);
		layoutBottomExpanded.setVisibility(View.GONE);
		textStyle_option = (RelativeLayout) findViewById(R.id.textStyle_option);
		textStyle_option.setVisibility(View.GONE);
		imageStyle_option = (RelativeLayout) findViewById(R.id.imageStyle_option);
		imageStyle_option.setVisibility(View.GONE);
		// initFrame gets the frame id, the add-button bitmap and the display-based screen size.
		mStickerView.initFrame(frameId, addButton, screenSize);

		progress_pd = new ProgressDialog(this);
		progress_pd.setTitle(getString(R.string.please_wait_dialouge));
		progress_pd.setCancelable(false);
		progress_pd.setMessage(getString(R.string.creating_collage));
		// Read only by the buttonDone handler, which comes after onCreate.
		density = getResources().getDisplayMetrics().density;
		bindViews();

		// An ad is shown on entry when the ad manager reports one ready.
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}

	}

}
