/*
 * Static helpers that load image files as bitmaps scaled down for a target size and turned
 * upright. The loaders first decode only the bounds, read the EXIF orientation, pick a sample size
 * with calculateInSampleSize, decode for real, then pass the result through rotateByExif.
 * fitToSize separately letterboxes a bitmap into a fixed canvas. The rotate and fit helpers
 * recycle the bitmap they were given whenever they return a different one, so callers keep only
 * the returned bitmap.
 */
package com.km.onephotoeditor.e;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Takes the smaller of the two rounded size ratios, then steps it down to a power of two.
     * Example: 3000x4000 unrotated with a request of 1000x1000 gives ratios 4 and 3, minimum 3,
     * stepped to 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        // A 90 or 270 degree image trades width and height once rotated, so stored height is
        // matched to the requested width and stored width to the requested height.
        if ((orientation == ExifInterface.ORIENTATION_ROTATE_270 ||
                orientation == ExifInterface.ORIENTATION_ROTATE_90) && (height > reqWidth || width > reqHeight)) {
            // Swap sizes because image is rotated to landscape
            // from portrait
            final int heightRatio = Math.round((float) height / (float) reqWidth);
            final int widthRatio = Math.round((float) width / (float) reqHeight);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Mapping: above 16 becomes 16, 9..16 becomes 8, 5..8 becomes 4, 3..4 becomes 2; 1 and 2
        // stay.
        if (inSampleSize > 16) {
            inSampleSize = 16;
        } else if (inSampleSize > 8) {
            inSampleSize = 8;
        } else if (inSampleSize > 4) {
            inSampleSize = 4;
        } else if (inSampleSize > 2) {
            inSampleSize = 2;
        }
        return inSampleSize;
    }

    /**
     * With no path given, reqFull takes it from the MediaStore DATA column for fileUri, otherwise
     * from the URI's own path component; a non-null path skips both.
     */
    public static Bitmap loadBitmapFromUri(Context context, int reqWidth, int reqHeight, boolean reqFull, Uri fileUri, String path) {
        Bitmap b = null;
        if (path == null) {
            if (reqFull) {
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(fileUri, projection, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                path = fileUri.getPath();
            }
        }


        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize reads them.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        // Orientation stays undefined if EXIF cannot be read, so no width/height swap is applied.
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, orientation);
        // Must be cleared before the second decode, or it would again return no pixels.
        options.inJustDecodeBounds = false;
        b = BitmapFactory.decodeFile(path, options);
        b = rotateByExif(b, path);

        return b;
    }


    /**
     * Scales to fit inside width x height keeping the aspect ratio, centered on a transparent
     * canvas, and recycles the original. Example: 200x100 into 100x100 scales by 0.5 to 100x50,
     * drawn at y 25.
     */
    public static Bitmap fitToSize(Bitmap originalBitmap, int width, int height) {

        RectF originalRectF = new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        RectF scaleRect = new RectF(0, 0, width, height);

        Matrix m = new Matrix();
        m.setRectToRect(originalRectF, scaleRect, Matrix.ScaleToFit.CENTER);

        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scaled);
        // Clear mode leaves every pixel fully transparent, so the bands around the fitted image
        // stay see-through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(originalBitmap, m, null);

        if (originalBitmap != null) {
            originalBitmap.recycle();
        }


        return scaled;
    }


    /**
     * Only the 90, 180 and 270 orientation values rotate; any other value, including flips, and
     * any exception while reading EXIF, return b untouched.
     */
    public static Bitmap rotateByExif(Bitmap b, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            float degrees = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
            if (degrees != 0) {
                matrix.postRotate(degrees);
                // For 90 and 270 the output swaps width and height; b is recycled right after, so
                // only the returned bitmap is usable.
                Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                b.recycle();
                return newBitmap;
            } else {
                return b;
            }
        } catch (Exception e) {
            return b;
        }
    }

    /**
     * Same sampling and rotation path for a plain file, with size.x as requested width and size.y
     * as height; returns null if the file cannot be opened.
     */
    public static Bitmap loadBitmapFile(String filePath, Point size) {
        Bitmap b = null;
        //This piece of code is used to decode bitmap dimensions
        //and it doesn't occupy any space on memory
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, o);
            int orientation = ExifInterface.ORIENTATION_UNDEFINED;
            try {
                ExifInterface exif = new ExifInterface(filePath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
            }
            o.inSampleSize = calculateInSampleSize(o, size.x, size.y, orientation);
            o.inJustDecodeBounds = false;
            // A second stream is needed because the bounds pass has already read through fis.
            InputStream decodeStream = new FileInputStream(filePath);
            b = BitmapFactory.decodeStream(decodeStream, null, o);
            b = rotateByExif(b, filePath);
            try {
                fis.close();
                decodeStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            b = null;
        }
        return b;
    }

}
