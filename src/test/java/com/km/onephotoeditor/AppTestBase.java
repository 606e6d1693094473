package com.km.onephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.km.onephotoeditor.constants.IntentExtras;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared set-up: device-like storage under target/storage (emptied after each test), AsyncTasks
 * run inline, and helpers to make photos, touch views and read the saved files.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final File STORAGE = new File("target/storage").getAbsoluteFile();

    @Before
    public void setUpStorage() {
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDownStorage() {
        ShadowPausedAsyncTask.reset();
        delete(STORAGE);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Writes a JPEG photo: left half red, right half blue, with a grey band at the bottom. */
    protected static String writePhoto(String name) throws IOException {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 40, 40));
        canvas.drawRect(0, 0, 150, 200, paint);
        paint.setColor(Color.rgb(40, 60, 200));
        canvas.drawRect(150, 0, 300, 200, paint);
        paint.setColor(Color.rgb(128, 128, 128));
        canvas.drawRect(0, 150, 300, 200, paint);
        File file = new File(STORAGE, "input/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** View coordinates of a point of writePhoto's 300 x 200 photo, fitted and centred in a w x h view. */
    protected static int[] at(int w, int h, float px, float py) {
        float scale = Math.min(w / 300f, h / 200f);
        return new int[] { Math.round((w - 300 * scale) / 2 + px * scale),
                Math.round((h - 200 * scale) / 2 + py * scale) };
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Renders a view as it is on screen. */
    protected static Bitmap capture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** One finger pressed at (x1, y1), moved in steps to (x2, y2) and lifted. */
    protected static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The JPEG files the app saved in the public Pictures folder. */
    protected static File[] savedImages() {
        File[] files = new File(STORAGE, "Pictures").listFiles();
        return files == null ? new File[0] : files;
    }

    /** Starts an editor as the home screen does, with the picked photo at path. */
    protected static <T extends Activity> T startEditor(Class<T> editor, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor)
                .putExtra(IntentExtras.IS_FROM_GALLERY, true)
                .putExtra(IntentExtras.IMAGE_PATH, path);
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        idle();
        return activity;
    }

    /** The one JPEG an editor saved, decoded, after its saved_sucessfully toast. */
    protected static Bitmap savedImage(Activity activity) {
        assertEquals(activity.getString(R.string.saved_sucessfully), ShadowToast.getTextOfLatestToast());
        File[] saved = savedImages();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(image);
        return image;
    }
}
