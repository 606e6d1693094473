/*
 * Loads the image file named by the "imgPath" extra and shows it fitted and centred on black. The
 * display's pixel width and height are passed to loadBitmapFile along with the path. A null result
 * shows the loading-failure toast and closes the screen.
 */
package com.km.onephotoeditor.screen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.km.onephotoeditor.R;
import com.km.onephotoeditor.e.BitmapUtils;

/** Shows the saved image whose path is in the "imgPath" extra, fitted to the screen. */
public class ImageDisplayScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Bitmap bitmap = BitmapUtils.loadBitmapFile(getIntent().getStringExtra("imgPath"),
				new Point(metrics.widthPixels, metrics.heightPixels));
		if (bitmap == null) {
			Toast.makeText(this, R.string.loading_fail_message, Toast.LENGTH_SHORT).show();
			finish();
			// Without this return, setContentView would still run on a finishing activity with no
			// bitmap.
			return;
		}
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap);
		setContentView(imageView);
	}
}
