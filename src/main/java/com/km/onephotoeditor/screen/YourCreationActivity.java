/*
 * Looks for .jpg files in a folder on external storage on a background thread and decodes each at
 * half size. Each file becomes a grid item whose title is a timestamp taken from its name. Tapping
 * an item opens ImageDisplayScreen with that file's absolute path. onCreate builds the progress
 * dialog that the scan shows before it starts and dismisses when it ends, so onCreate must run
 * before the first onResume. Ads are shown at creation and on back press when ready.
 */
package com.km.onephotoeditor.screen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.a.a.b.d_2;
import com.dexati.adclient.AdManager;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.adapter.CreationGridAdapter;
import com.km.onephotoeditor.model.CreationItem;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists saved JPEG creations in a grid, newest first, and rescans the folder on every resume so
 * newly saved images appear.
 */
public class YourCreationActivity extends Activity {

	private ArrayList<CreationItem> creations = new ArrayList<CreationItem>();
	private GridView gridView;
	private CreationGridAdapter adapter;
	private ProgressDialog progressDialog;

	/**
	 * refreshCreations - Asynchronously loads up the gridview items from the directory
	 */
	private void refreshCreations(){
		AsyncTask<Void, Void, Void> scanTask = new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... arg0) {
				scanCreationFiles();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread once scanning is done, so the views are updated only
				// after creations holds the new list.
				progressDialog.dismiss();
				gridView = (GridView) findViewById(R.id.gridView);
				TextView textWarn = (TextView) findViewById(R.id.textWarn);
				if (creations.size() > 0){
					textWarn.setVisibility(View.GONE);
					gridView.setVisibility(View.VISIBLE);
					adapter = new CreationGridAdapter(YourCreationActivity.this, R.layout.your_creation_item, creations);
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent i = new Intent(YourCreationActivity.this, ImageDisplayScreen.class);
							// The position indexes creations, the same list passed to the adapter,
							// so grid order and paths stay in step.
							i.putExtra("imgPath", creations.get(position).getImagePath());
							startActivity(i);
						}
					});
				}else{
					gridView.setVisibility(View.GONE);
					textWarn.setVisibility(View.VISIBLE);
				}
				super.onPostExecute(result);
			}
			@Override
			protected void onPreExecute() {
				progressDialog.show();
				super.onPreExecute();
			}
		};
		scanTask.execute();
	}

	/**
	 * scanCreationFiles
	 * Scans JPEG files in the creations folder, newest first, and decodes them
	 */
	private void scanCreationFiles(){
		// A new list is assigned instead of clearing the old one, so each scan starts empty and no
		// file appears twice after repeated resumes.
		creations = new ArrayList<CreationItem>();
		String imagePath = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path);
		imagePath = imagePath.substring(0, imagePath.length() - 6);
		File folder = new File(imagePath);

		// If the folder does not exist, the list stays empty and the warning text is shown instead
		// of the grid.
		if (folder.exists()) {
			File[] listOfFiles = folder.listFiles( new	FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().endsWith(".jpg");
			}
			} );
			Arrays.sort(listOfFiles, new Comparator<File>(){
				@Override
				public int compare(File f1, File f2){
					// Comparing f2 with f1 sorts by descending modification time, so the newest
					// file comes first.
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});
			for (int i = 0; i < listOfFiles.length; i++) {
				Bitmap image = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half the width and height, a quarter of the pixels,
				// which keeps memory down for the thumbnails.
				options.inSampleSize = 2; // decode at half the width and height
				try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(listOfFiles[i]))) {
					// A file that cannot be opened or decoded leaves image null and is skipped.
					image = BitmapFactory.decodeStream(in, null, options);
				} catch (Exception e) {
				}
				if (image != null) {
					SimpleDateFormat s = new SimpleDateFormat ("MMM dd hh:mm aaa");
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					// The first six characters of the name are skipped. The rest, up to the last
					// dot, is parsed as yyyyMMddHHmmss and reformatted as month, day and 12-hour
					// time. If parsing fails, the raw text is kept as the title.
					String title = listOfFiles[i].getName().substring(6, listOfFiles[i].getName().lastIndexOf("."));
					try {
						title = s.format(df.parse(title));
					} catch (ParseException e) {
					}
					creations.add(new CreationItem(image, title, listOfFiles[i].getAbsolutePath()));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		//ads
		if (AdManager.isAdReady(getApplication())){
			AdManager.showAd();
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_your_creation);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading_images));
		progressDialog.setCancelable(false);

		//ads
		if (AdManager.isAdReady(getApplication())){
			AdManager.showAd();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		d_2.a().c();
		d_2.a().d();
		d_2.a().b();
		System.gc();
	}

	@Override
	protected void onResume() {
		// A rescan starts each time the screen comes back.
		refreshCreations();
		super.onResume();
	}

}
