/*
 * Loads the image named by the "inputpath" extra, scaled down to fit half the screen, and shows it
 * in an EffectsView so the user can apply a colour filter, a mirror effect or a flip. Filters run
 * in FilterTask on previewBitmap. Mirror and flip effects run in ApplyEffectTask, which is handed
 * previewBitmap through the static SharedBitmap.bitmap field, so every effect is computed from the
 * unedited preview rather than stacking on the last result. The Done button runs
 * SaveAndFinishTask. It writes the view's current bitmap as a PNG to the "savepath" extra, stores
 * a copy of the original beside it if none exists yet, then returns a result and finishes. The
 * three mode flags decide whether opening a panel first resets the view to the preview.
 */
package com.km.onephotoeditor.createcollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.createcollage.effect.ApplyEffectTask;
import com.km.onephotoeditor.createcollage.effect.EffectType;
import com.km.onephotoeditor.createcollage.effect.SharedBitmap;
import com.km.onephotoeditor.createcollage.object.EffectsView;
import com.km.onephotoeditor.createcollage.templates.CollageTemplates;
import com.km.onephotoeditor.e.BitmapUtils;
import com.km.onephotoeditor.createcollage.utils.ImageFilters;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The activity also listens for clicks itself. Its onClick handles the Done, flip and panel-toggle
 * buttons, while the filter and mirror tiles get their own anonymous listeners.
 */
public class EffectsActivity extends Activity implements OnClickListener {
	/**
	 * Built in onCreate and shown by FilterTask.onPreExecute, so no filter task may start before
	 * onCreate has created it.
	 */
	private ProgressDialog filterDialog = null;
	private RelativeLayout mirrorLayout;

	private RelativeLayout shapeCutLayout;
	private RelativeLayout photoFilterLayout;
	private LinearLayout photoFilterContainer;
	private LinearLayout mirrorContainer;
	private EffectsView effectsView;
	private Bitmap previewBitmap;
	/**
	 * The mode flags record which kind of effect was used last. Opening a panel whose flag is
	 * false resets the view to previewBitmap, discarding an effect of a different kind.
	 */
	private boolean isMirrorMode = false;
	private ProgressDialog editingDialog;
	/**
	 * Static, so it is shared by every instance of the activity; onCreate reassigns it and creates
	 * the directory if it is missing.
	 */
	private static File effectsDirectory;
	private boolean isPhotoFilterMode = false;
	private boolean isFlipMode = false;
	/**
	 * Starts at 1, and every effect action sets it to 1 again; SaveAndFinishTask writes the image
	 * only when it equals 1.
	 */
	private int saveRequired = 1;
	/**
	 * Used to bound decoded images to half the screen in each dimension, both for the preview and
	 * for the saved original.
	 */
	private Point screenSize;
/**
 * Both come from intent extras in onCreate; savePath's parent directory is also where the original
 * copy is kept.
 */
private String inputPath,savePath;
	/**
	 * Switches to filter mode, hides the mirror and shape-cut panels, and rebuilds one tile per
	 * entry of CollageTemplates.filterIcons, with its label from filterNames at the same index, so
	 * the two arrays must stay the same length and order.
	 */
	private void populatePhotoFilters() {
		

		isPhotoFilterMode = true;
		isMirrorMode = false;
		isFlipMode = false;
		// Clearing first keeps repeated openings from appending a second set of tiles.
		if (photoFilterContainer != null) {
			photoFilterContainer.removeAllViews();
		}
		mirrorLayout.setVisibility(View.GONE);
		photoFilterLayout.setVisibility(View.VISIBLE);
		shapeCutLayout.setVisibility(View.GONE);

		RelativeLayout effectLayout = null;
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < CollageTemplates.filterIcons.length; i++) {
			effectLayout = (RelativeLayout) layoutInflater.inflate(
					R.layout.layout_effect_item, null);
			// The id encodes the tile's position, and the listener subtracts 1000 to get the index
			// back. For example, the third tile gets id 1002, which reads filterIcons[2].
			effectLayout.setId(1000 + i);
			effectLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = v.getId();
					int categoryImage = CollageTemplates.filterIcons[index - 1000];
					// The drawable picks the filter number passed to FilterTask, and numbers 1 to
					// 5 must match the cases in applyFilter. An icon with no case here only shows
					// a toast.
					switch (categoryImage) {
					case R.drawable.filter_retro:

						new FilterTask()
								.execute(1);

						break;
					case R.drawable.filter_grayscale:

						new FilterTask()
								.execute(2);

						break;
					case R.drawable.filter_blue:

						new FilterTask()
								.execute(3);

						break;
					case R.drawable.filter_green:

						new FilterTask()
								.execute(4);

						break;
					case R.drawable.filter_red:

						new FilterTask()
								.execute(5);

						break;

					default:
						Toast.makeText(getBaseContext(),
								R.string.effect_not_available ,Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});

			TextView titleTextView = (TextView) effectLayout
					.findViewById(R.id.textView_cat_name);
			titleTextView.setText(CollageTemplates.filterNames[i]);
			ImageView imageView = (ImageView) effectLayout
					.findViewById(R.id.imageViewCategoryIcon);
			imageView.setImageResource(CollageTemplates.filterIcons[i]);
			photoFilterContainer.addView(effectLayout);
			// Only the last tile hides its divider, so no separator trails the row.
			if (i == CollageTemplates.filterIcons.length - 1) {
				imageView = (ImageView) effectLayout
						.findViewById(R.id.imageViewdevider);
				imageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the display size, falling back to the deprecated getters where
	 * getSize is not available.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (NoSuchMethodError e) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void changeColor(View v) {
	}

	
	
	/**
	 * Writes the bitmap as a PNG, where the quality value of 100 has no effect because PNG is
	 * lossless. It returns compress's result, and returns false when the stream cannot be opened
	 * or an IOException occurs.
	 */
	private boolean saveBitmap(Bitmap bmp, String path) {
		boolean saved = false;
		final File storageLocation = new File(path).getParentFile();

		// mkdir creates only the last directory level, so the grandparent must already exist.
		if (!storageLocation.exists()) {
			storageLocation.mkdir();
		}
		final Uri contentUri = Uri.fromFile(new File(path));
		if (contentUri != null) {
			OutputStream outputStream = null;
			try {
				outputStream = getContentResolver()
						.openOutputStream(contentUri);
				if (outputStream != null) {
					saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				}
			} catch (IOException e) {
				Log.e("KM", "Cannot open file: " + contentUri, e);
			} finally {

				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return saved;
	}

		
		
	/**
	 * Looks in savePath's directory for any file whose name contains "image_original". If there is
	 * none, it decodes inputPath again at the half-screen bound and writes it there as
	 * image_original.png on a separate task.
	 */
	private void saveOriginalIfMissing()
	{
		if(new File(savePath).getParentFile().exists())
		{
					boolean isPresent = false;
					final File []files = new File(savePath).getParentFile().listFiles();
					for (final File file : files) {
						// A substring match, so any name containing the marker counts as present,
						// whatever its extension.
						if (file.getName().contains("image_original")) {
							isPresent = true;
							break;
						}
					}

					if (!isPresent) {
						// Save the original image if it is missing.
						final Bitmap bmp = BitmapUtils.loadBitmapFile(inputPath, new Point(screenSize.x/2, screenSize.y/2));
						new SaveOriginalTask(new File(savePath).getParent() + File.separator
								+ "image_original.png").execute(bmp);
					}
				}
	}


			/**
			 * Runs the save off the main thread behind editingDialog; the Bitmap parameters are
			 * not used, because the image comes from effectsView.
			 */
			private class SaveAndFinishTask extends AsyncTask<Bitmap, Void, Void> {

				protected Void saveResult(final Bitmap... params) {
					boolean saved = true;
					// The edited image is written before the original check, because saveBitmap
					// creates savePath's parent and saveOriginalIfMissing does nothing unless that
					// directory exists.
					if (saveRequired == 1) {
						final Bitmap bmp = effectsView.getBitmap();
						saved = saveBitmap(bmp, savePath);
						saveOriginalIfMissing();
					}
					// The result is set before finish so the caller receives RESULT_OK, or
					// RESULT_CANCELED when the edited image could not be written.
					setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
					finish();
					return null;
				}

				protected void dismissEditingDialog(final Void result) {
					if (null != editingDialog) {
						editingDialog.dismiss();
					}
				}

				@Override
				protected Void doInBackground(Bitmap... params) {
					return saveResult(params);
				}

				@Override
				protected void onPostExecute(Void result) {
					dismissEditingDialog(result);
				}

				@Override
				// Display a progress dialog before starting the task.
				protected void onPreExecute() {
					// editingDialog is created in onCreate and is not cancelable, so the user
					// cannot act while the save runs.
					editingDialog.show();
				}
			}

		
		
				/**
				 * Writes one bitmap to a fixed path in the background and then recycles it on the
				 * main thread.
				 */
				private class SaveOriginalTask extends AsyncTask<Bitmap, Void, Void> {

				/**
				 * Kept in a field so onPostExecute can recycle the same bitmap that doInBackground
				 * wrote.
				 */
				Bitmap bmp;
				String mOutputPath;


					public SaveOriginalTask(String outputPath) {
						mOutputPath = outputPath;
					}

					/**
					 * The result of saveBitmap is ignored, so a failed write of the original does
					 * not affect the activity's result.
					 */
					protected Void saveInBackground(final Bitmap... params) {
						bmp = params[0];
						saveBitmap(bmp, mOutputPath);
						return null;
					}

					protected void recycleBitmap(final Void result) {
						if (bmp != null) {
							bmp.recycle();
							bmp = null;
						}

						super.onPostExecute(result);
					}

					@Override
					protected Void doInBackground(Bitmap... params) {
						return saveInBackground(params);
					}

					@Override
					protected void onPostExecute(Void result) {
						recycleBitmap(result);
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
				}

			/**
			 * Turns a filter number into a filtered copy of previewBitmap off the main thread, and
			 * puts it in the view only if one was produced.
			 */
			class FilterTask extends AsyncTask<Integer, Void, Bitmap> {

				protected Bitmap applyFilter(final Integer... params) {

					final int filterID = params[0];
					Bitmap btm = null;
					// Number 0 yields null, so the view keeps its current image.
					if (filterID == 0) {
						btm = null;
					} else {
						// A number outside 1 to 5 returns previewBitmap itself unchanged. If
						// previewBitmap is null, the result is null and nothing is shown.
						final Bitmap bmp = previewBitmap;
						btm = bmp;
						if (null != bmp) {
							switch (filterID) {
							case 1:
								try {
									btm = ImageFilters.retro(bmp);
								} catch (OutOfMemoryError e) {
									btm = null;
									e.printStackTrace();
								}
								break;
							case 2:
								try {
									btm = ImageFilters.grayscale(bmp);
								} catch (OutOfMemoryError e) {
									btm = null;
									e.printStackTrace();
								}
								break;
							case 3:
								try {
									btm = ImageFilters.blue(bmp);
								} catch (OutOfMemoryError e) {
									btm = null;
									e.printStackTrace();
								}
								break;
							case 4:
								try {
									btm = ImageFilters.green(bmp);
								} catch (OutOfMemoryError e) {
									btm = null;
									e.printStackTrace();
								}
								break;
							case 5:
								try {
									btm = ImageFilters.red(bmp);
								} catch (OutOfMemoryError e) {
									btm = null;
									e.printStackTrace();
								}
								break;

							default:
								break;
							}
						}
					}
					return btm;
				}

				/**
				 * The dialog is dismissed even when no bitmap was produced, so a failed filter
				 * never leaves the UI blocked.
				 */
				protected void showFilteredResult(
						final Bitmap result) {
					if (null != filterDialog) {
						filterDialog.dismiss();
					}
					if (null != result) {
						effectsView.setBitmap(result);
						effectsView.invalidate();
					}
				}

				@Override
				protected Bitmap doInBackground(Integer... params) {
					return applyFilter(params);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					showFilteredResult(result);
				}

				@Override
				// Display a progress dialog before
				// starting the task.
				protected void onPreExecute() {
					filterDialog.show();
				}
			}

	/**
	 * Photo filter, mirror and flip buttons each toggle their panel: a visible panel slides down
	 * and all three icons return to normal, otherwise the panel slides up and its own icon is
	 * marked selected.
	 */
	@Override
	public void onClick(View view) {
		final int id = view.getId();

		switch (id) {

		case R.id.imageButtonActivityEffectsDone:

			new SaveAndFinishTask().execute();
			break;
		case R.id.flipHorizontal:
			saveRequired = 1;
			isPhotoFilterMode = false;
			isMirrorMode = false;
			isFlipMode = true;
			// The effect task reads its source from SharedBitmap, so it must be set before execute
			// is called. Setting it to previewBitmap makes each flip start from the unedited
			// image.
			SharedBitmap.bitmap = previewBitmap;
			new ApplyEffectTask(effectsView, this, EffectType.LEFT_RIGHT)
					.execute();
			break;
		case R.id.flipVertical:
			saveRequired = 1;
			isPhotoFilterMode = false;
			isMirrorMode = false;
			isFlipMode = true;
			SharedBitmap.bitmap = previewBitmap;
			new ApplyEffectTask(effectsView, this, EffectType.TOP_BOTTOM)
					.execute();
			break;
		case R.id.imageViewPhotoFilter:
			// Re-opening filters while still in filter mode keeps the filtered image; coming from
			// a flip or mirror effect resets the view to the preview first.
			if (!isPhotoFilterMode) {
				effectsView.setBitmap(previewBitmap);
			}

			isPhotoFilterMode = true;
			saveRequired = 1;
			effectsView.setVisibility(View.VISIBLE);
			// layoutFlip is declared in this case, but by Java's switch scoping it is visible in
			// the later cases, which only assign it.
			RelativeLayout layoutFlip = (RelativeLayout) findViewById(R.id.layoutFlipEffect);
			layoutFlip.setVisibility(View.GONE);
			if (photoFilterLayout.isShown()) {
				photoFilterLayout.setVisibility(View.GONE);
				photoFilterLayout.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_to_bottom_anim));
				((ImageView) findViewById(R.id.imageViewPhotoFilter))
						.setImageResource(R.drawable.btn_photofilter_normal);
				((ImageView) findViewById(R.id.imageViewFlip))
						.setImageResource(R.drawable.btn_flip_normal);
				((ImageView) findViewById(R.id.imageViewMirrorEffect))
						.setImageResource(R.drawable.btn_mirror_normal);

			} else {

				populatePhotoFilters();
				photoFilterLayout.setVisibility(View.VISIBLE);
				photoFilterLayout.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.bottom_to_up_anim));

				((ImageView) findViewById(R.id.imageViewPhotoFilter))
						.setImageResource(R.drawable.btn_photofilter_selected);
				((ImageView) findViewById(R.id.imageViewFlip))
						.setImageResource(R.drawable.btn_flip_normal);
				((ImageView) findViewById(R.id.imageViewMirrorEffect))
						.setImageResource(R.drawable.btn_mirror_normal);
			}
			effectsView.invalidate();
			break;

		case R.id.imageViewMirrorEffect:
			saveRequired = 1;
			layoutFlip = (RelativeLayout) findViewById(R.id.layoutFlipEffect);
			layoutFlip.setVisibility(View.GONE);
			// Same rule as for filters: the view returns to the preview only when switching in
			// from another mode.
			if (!isMirrorMode) {
				effectsView.setBitmap(previewBitmap);
			}
			isMirrorMode = true;
			if (mirrorLayout.isShown()) {
				mirrorLayout.setVisibility(View.GONE);
				mirrorLayout.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_to_bottom_anim));
				((ImageView) findViewById(R.id.imageViewMirrorEffect))
						.setImageResource(R.drawable.btn_mirror_normal);
				((ImageView) findViewById(R.id.imageViewPhotoFilter))
						.setImageResource(R.drawable.btn_photofilter_normal);
				((ImageView) findViewById(R.id.imageViewFlip))
						.setImageResource(R.drawable.btn_flip_normal);

			} else {

				populateMirrorOptions();
				mirrorLayout.setVisibility(View.VISIBLE);
				mirrorLayout.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.bottom_to_up_anim));
				((ImageView) findViewById(R.id.imageViewMirrorEffect))
						.setImageResource(R.drawable.btn_mirror_selected);
				((ImageView) findViewById(R.id.imageViewPhotoFilter))
						.setImageResource(R.drawable.btn_photofilter_normal);
				((ImageView) findViewById(R.id.imageViewFlip))
						.setImageResource(R.drawable.btn_flip_normal);

			}
			effectsView.setVisibility(View.VISIBLE);
			break;

		case R.id.imageViewFlip:
			saveRequired = 1;
			// Only isFlipMode is set here; the other panels are hidden directly instead of through
			// a populate method.
			if (!isFlipMode) {
				effectsView.setBitmap(previewBitmap);
			}
			isFlipMode = true;
			mirrorLayout.setVisibility(View.GONE);
			photoFilterLayout.setVisibility(View.GONE);
			shapeCutLayout.setVisibility(View.GONE);
			effectsView.setVisibility(View.VISIBLE);
			layoutFlip = (RelativeLayout) findViewById(R.id.layoutFlipEffect);
			if (layoutFlip.isShown()) {
				layoutFlip.setVisibility(View.GONE);
				layoutFlip.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_to_bottom_anim));
				((ImageView) findViewById(R.id.imageViewFlip))
						.setImageResource(R.drawable.btn_flip_normal);
				((ImageView) findViewById(R.id.imageViewPhotoFilter))
						.setImageResource(R.drawable.btn_photofilter_normal);
				((ImageView) findViewById(R.id.imageViewMirrorEffect))
						.setImageResource(R.drawable.btn_mirror_normal);

			} else {

				layoutFlip.setVisibility(View.VISIBLE);
				layoutFlip.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.bottom_to_up_anim));
				((ImageView) findViewById(R.id.imageViewFlip))
						.setImageResource(R.drawable.btn_flip_selected);
				((ImageView) findViewById(R.id.imageViewPhotoFilter))
						.setImageResource(R.drawable.btn_photofilter_normal);
				((ImageView) findViewById(R.id.imageViewMirrorEffect))
						.setImageResource(R.drawable.btn_mirror_normal);

			}
			break;

		default:

			break;
		}

	}

	/**
	 * Mirrors populatePhotoFilters for CollageTemplates.mirrorIcons and mirrorNames, using id
	 * offset 2000, so a click on the second tile, id 2001, reads mirrorIcons[1].
	 */
	private void populateMirrorOptions() {
		isPhotoFilterMode = false;
		isMirrorMode = true;
		isFlipMode = false;
		if (mirrorContainer != null) {
			mirrorContainer.removeAllViews();
		}
		mirrorLayout.setVisibility(View.VISIBLE);
		photoFilterLayout.setVisibility(View.GONE);
		shapeCutLayout.setVisibility(View.GONE);

		RelativeLayout effectLayout = null;
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < CollageTemplates.mirrorIcons.length; i++) {
			effectLayout = (RelativeLayout) layoutInflater.inflate(
					R.layout.layout_effect_item, null);
			effectLayout.setId(2000 + i);
			effectLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = v.getId();
					int categoryImage = CollageTemplates.mirrorIcons[index - 2000];
					// Set before the switch so whichever mirror effect is chosen reads the
					// unedited preview.
					SharedBitmap.bitmap = previewBitmap;
					switch (categoryImage) {
					case R.drawable.ic_leftmirror:
						new ApplyEffectTask(effectsView, EffectsActivity.this,
								EffectType.LEFT).execute();
						break;
					case R.drawable.ic_rightmirror:
						new ApplyEffectTask(effectsView, EffectsActivity.this,
								EffectType.RIGHT).execute();
						break;
					case R.drawable.ic_topmirror:
						new ApplyEffectTask(effectsView, EffectsActivity.this,
								EffectType.TOP).execute();
						break;
					case R.drawable.ic_bottommirror:
						new ApplyEffectTask(effectsView, EffectsActivity.this,
								EffectType.BOTTOM).execute();
						break;

					default:
						Toast.makeText(getBaseContext(), R.string.effect_unavaible, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			TextView titleTextView = (TextView) effectLayout
					.findViewById(R.id.textView_cat_name);
			titleTextView.setText(CollageTemplates.mirrorNames[i]);
			ImageView imageView = (ImageView) effectLayout
					.findViewById(R.id.imageViewCategoryIcon);
			imageView.setImageResource(CollageTemplates.mirrorIcons[i]);
			mirrorContainer.addView(effectLayout);
			if (i == CollageTemplates.mirrorIcons.length - 1) {
				imageView = (ImageView) effectLayout
						.findViewById(R.id.imageViewdevider);
				imageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The platform requires window features to be requested before setContentView, so this
		// order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_effects);
		// Both directories are created with mkdirs, which also makes any missing parent
		// directories.
		effectsDirectory = new File(CollageTemplates.EFFECTS_PATH);
		if (!effectsDirectory.exists()) {
			effectsDirectory.mkdirs();
		}
		
		File cacheDirectory = new File(CollageTemplates.CACHE_DIR);
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			inputPath = extras
					.getString("inputpath");
			savePath = extras
					.getString("savepath");
		
			// A missing input path makes the caller receive RESULT_CANCELED.
			if (inputPath == null) {
				setResult(Activity.RESULT_CANCELED);
				finish();
				
			}

		}
		
		effectsView = (EffectsView) findViewById(R.id.sticker);

		photoFilterLayout = (RelativeLayout) findViewById(R.id.layoutCategoryPhotoFilter);
		mirrorLayout = (RelativeLayout) findViewById(R.id.layoutCategoryMirror);
		shapeCutLayout = (RelativeLayout) findViewById(R.id.layoutCategoryShapeCut);

		photoFilterContainer = (LinearLayout) findViewById(R.id.containerCategoryPhotoFilter);
		mirrorContainer = (LinearLayout) findViewById(R.id.containerCategoryMirror);
		screenSize = getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay());

		 // Decoded within half the screen in each dimension. For example, a 1080x1920 display
		 // gives a bound of 540x960, which keeps memory use down for the filter copies.
		 previewBitmap =BitmapUtils.loadBitmapFile(inputPath, new Point(screenSize.x/2, screenSize.y/2));

		
		effectsView.setBitmap(previewBitmap);
		effectsView.invalidate();
		// The filter panel opens first, which matches the selected filter icon set below.
		populatePhotoFilters();
	
		// Both dialogs are made non-cancelable so a running task cannot be hidden from the user.
		filterDialog = new ProgressDialog(this);
		filterDialog.setTitle(getString(R.string.please_wait));

		filterDialog.setCancelable(false);
		filterDialog.setMessage(getString(R.string.applying_effect1));

	
		editingDialog = new ProgressDialog(EffectsActivity.this);
		editingDialog.setCancelable(false);
		editingDialog.setTitle(getString(R.string.please_wait));
		editingDialog.setMessage(getString(R.string.label_editing_image));

		((ImageView) findViewById(R.id.imageViewPhotoFilter)).setImageResource(R.drawable.btn_photofilter_selected);
		((ImageView) findViewById(R.id.imageViewFlip)).setImageResource(R.drawable.btn_flip_normal);
		((ImageView) findViewById(R.id.imageViewMirrorEffect)).setImageResource(R.drawable.btn_mirror_normal);
		
		// An ad is shown on entry only if the ad manager reports one ready; the same check runs
		// again on back press.
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The preview is released when the activity is destroyed, and System.gc only requests a
		// collection.
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
			System.gc();
		}
	
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		
		// Back sets no result, so the caller sees the activity's default RESULT_CANCELED and
		// nothing is saved.
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd();
		}
		super.onBackPressed();
	}

}
