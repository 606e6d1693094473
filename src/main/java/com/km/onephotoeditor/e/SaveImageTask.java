/*
 * Saves a bitmap to the shared gallery on a background thread while a spinner dialog blocks the
 * screen. onPreExecute shows the dialog; doInBackground crops the transparent border, writes a
 * JPEG, registers it with MediaStore and stores the outcome in saved; onPostExecute dismisses the
 * dialog and shows either an ad or a toast. After saving, the cropped bitmap is recycled; when no
 * crop happened, that is the caller's own bitmap.
 */
package com.km.onephotoeditor.e;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.onephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {

    /**
     * Written in doInBackground and read in onSaveFinished on the UI thread; AsyncTask runs the
     * second after the first.
     */
    private boolean saved;
    private ProgressDialog progressDialog;
    private Activity activity;
    private Bitmap bitmap;

    public SaveImageTask(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(R.string.saving));
        progressDialog.setCancelable(false);
    }

    /**
     * Writes a quality-100 JPEG named photoeditor plus the current millisecond time into
     * getSaveDirectory(), creating it if needed, then inserts a MediaStore row with the file path
     * and its modification time as date taken. Any exception is logged and yields false.
     */
    private boolean saveToGallery(Bitmap bitmap) {
        boolean isSuccess = false;
        File file = getSaveDirectory();
        if (!file.exists()) {
            file.mkdirs();
        }

        String fileName = "photoeditor" + System.currentTimeMillis() + ".jpg";
        File f = new File(file, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DATA, f.getPath());
            image.put(MediaStore.Images.Media.DATE_TAKEN, f.lastModified());
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            activity.getContentResolver().notifyChange(Uri.parse("file://" + f.getPath()), null);
            isSuccess = true;
        } catch (Exception e) {
            Log.v("KM", "Error while saving to gallery", e);
        }
        return isSuccess;
    }

    /**
     * Finds the box of pixels not equal to Color.TRANSPARENT (all channels 0). Example: content
     * spanning x 10..49 and y 5..24 is cut at (10,5) with size 40x20. A bitmap with no content
     * comes back unchanged.
     */
    private static Bitmap cropTransparent(Bitmap sourceBitmap) {

        // Bounds start inverted, min at the size and max at 0, so if no pixel matches, width and
        // height end at or below 0 and the crop is skipped. Example: an all-empty 100x80 bitmap
        // gives width 0 - 100 + 1 = -99.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = 0;
        int maxY = 0;
        for (int x = 0; x < sourceBitmap.getWidth(); x++) {
            for (int y = 0; y < sourceBitmap.getHeight(); y++) {
                if (sourceBitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if (minX > x) {
                        minX = x;
                    }
                    if (minY > y) {
                        minY = y;
                    }
                    if (maxY < y) {
                        maxY = y;
                    }
                    if (maxX < x) {
                        maxX = x;
                    }
                }
            }
        }
        int width = maxX - minX + 1;
        int height = maxY - minY + 1;
        if (width > 0 && height > 0) {
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, minX, minY, width, height);
        }
        return sourceBitmap;
    }

    /**
     * Runs on the worker thread; the bitmap field is recycled and cleared whether or not saving
     * succeeded.
     */
    private boolean processAndSave() {
        // crop transparent end points of the bitmap
        bitmap = cropTransparent(bitmap);
        boolean success = saveToGallery(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        return success;
    }

    /**
     * Prefers DCIM/<camera_dir string>. If that is not an existing directory, scans the DCIM
     * subdirectories and keeps the one with the most files among those passing the name checks; if
     * none qualifies, the public Pictures directory is used.
     */
    public File getSaveDirectory() {

        final File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDir = new File(path, activity.getString(R.string.camera_dir));

        if (!cameraDir.exists() || !cameraDir.isDirectory()) {

            File[] paths = path.listFiles();
            cameraDir = null;
            if (paths != null && paths.length > 0) {
                int maxFileCount = 0;
                for (File pt : paths) {

                    if (pt.isDirectory() && pt.listFiles() != null && pt.listFiles().length > maxFileCount
                            && pt.getName().equalsIgnoreCase(activity.getString(R.string.thumbnails))
                            && pt.getName().equalsIgnoreCase(activity.getString(R.string.Facebook))) {
                        maxFileCount = pt.listFiles().length;
                        cameraDir = pt;
                    }
                }
            }

            if (cameraDir == null) {
                cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            }
        }
        return cameraDir;
    }

    @Override
    protected Void doInBackground(Void... params) {
        saved = processAndSave();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onSaveFinished(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
        super.onPreExecute();
    }

    /**
     * Dismisses the spinner, then on success shows an ad when AdManager reports one available and
     * the success toast otherwise; on failure shows the failure toast.
     */
    protected void onSaveFinished(Void result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (saved) {
            if(AdManager.isAdAvailable(activity.getApplication()))
            {
                AdManager.showAd();
            }else {
                Toast.makeText(activity, R.string.saved_sucessfully, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(activity, R.string.saving_failed, Toast.LENGTH_SHORT)
                    .show();
        }
        super.onPostExecute(result);
    }
}
