/*
 * Applies preset photo effects. onCreate measures the display, loads the photo at that size,
 * registers as the StickerView's load listener and fills a horizontal list with effect entries.
 * The list (onSelected) and the fixed buttons (onClick) both start an EffectTask with an effect
 * code and the loaded bitmap, and onResult shows the returned bitmap in the StickerView. The
 * original option shows the loaded bitmap again. Done renders the StickerView into a new bitmap
 * for SaveImageTask, and onDestroy recycles the loaded bitmap.
 */
package com.km.onephotoeditor.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.constants.IntentExtras;
import com.km.onephotoeditor.effects.EffectTask;
import com.km.onephotoeditor.d.ActionListener;
import com.km.onephotoeditor.d.EffectSelectListener;
import com.km.onephotoeditor.pinchtozoom.StickerView;
import com.km.onephotoeditor.e.BitmapUtils;
import com.km.onephotoeditor.e.EffectListBuilder;
import com.km.onephotoeditor.e.SaveImageTask;

public class FilterActivity extends Activity implements EffectTask.OnResultListener,
        EffectSelectListener, ActionListener {

    /**
     * Unfiltered photo from loadImage. Every effect starts from it, and task results never replace
     * it.
     */
    private Bitmap bitmap;
    private StickerView stickerView;
    /**
     * Display size in pixels, set in onCreate before loadImage reads it.
     */
    private Point screenSize;

    /**
     * Loads from a file path when IS_FROM_GALLERY is true, otherwise from the data URI, scaled to
     * screenSize, which must be set first. Any failure shows a toast and returns to MainActivity.
     */
    private void loadImage() {
        Intent receivedIntent = getIntent();
        // Check whether the intent carries a local file path
        if (receivedIntent.getBooleanExtra(IntentExtras.IS_FROM_GALLERY, false)) {
            if (receivedIntent != null) {
                String newPath = receivedIntent.getStringExtra(IntentExtras.IMAGE_PATH);
                try {
                    // On failure the catch blocks toast and finish, but onCreate carries on and
                    // still builds the effect list.
                    bitmap = BitmapUtils.loadBitmapFile(newPath, screenSize);
                } catch (OutOfMemoryError error) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                        System.gc();
                    }
                    Toast.makeText(this, getString(R.string.loading_fail_message),
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.loading_fail_message),
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // Image is passed as a data URI
            Uri uri = getIntent().getData();
            String newPath = uri.getPath();
            try {
                bitmap = BitmapUtils.loadBitmapFromUri(this, screenSize.x,
                        screenSize.y, true, uri, newPath);
            } catch (OutOfMemoryError error) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                    System.gc();
                }
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                Toast.makeText(this, getString(R.string.loading_fail_message),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.loading_fail_message),
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Lint's NewApi warning is silenced because the NoSuchMethodError catch below covers platforms
     * without Display.getSize.
     */
    @SuppressLint("NewApi")
    private Point getScreenSize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError error) {
            // Fallback through the older getters on platforms that lack getSize.
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    private void saveImage() {
        // Captures what the StickerView shows, so the saved image carries the current effect. A
        // 720 by 1280 view gives a 3,686,400-byte ARGB_8888 bitmap.
        Bitmap screenshot = Bitmap.createBitmap(stickerView.getWidth(),
                stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        stickerView.draw(c);
        if (screenshot != null) {
            new SaveImageTask(this, screenshot).execute();
        } else {
            Toast.makeText(this, getString(R.string.unable_save_alert),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void loadEffectStickers() {
        View effectListView = findViewById(R.id.hori_scrl_effect_list);
        // The list container gets its background before the entries are added.
        effectListView.setBackgroundResource(R.drawable.stickers_bg);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout_stickers);
        // Entries are built from the parallel STICKER_ICONS and STICKER_NAMES arrays.
        EffectListBuilder.populateEffectList(this, linearLayout, this,
                IntentExtras.STICKER_ICONS, IntentExtras.STICKER_NAMES);
    }

    @Override
    public void onTriggered() {
        // The registration is cleared before the handover. A null bitmap after a failed load
        // leaves the view empty.
        stickerView.setViewLoadListener(null);
        if (bitmap != null) {
            stickerView.setBitmap(bitmap);
        }
    }

    /**
     * id is the drawable id of the chosen entry, not an index. Each effect code must
     * match the one onClick uses for the same effect; for example, amaro is 207 in both places.
     * Every task starts from the original bitmap, so effects replace each other rather than stack.
     */
    @Override
    public void onSelected(int id) {
        switch (id) {
            case R.drawable.effect_amaro:
                new EffectTask(this, 207, bitmap).execute();
                break;
            case R.drawable.effect_lomofi:
                new EffectTask(this, 205, bitmap).execute();
                break;
            case R.drawable.effect_earlybird:
                new EffectTask(this, 206, bitmap).execute();
                break;
            case R.drawable.btn_original_normal:
                // The original option needs no task; it shows the loaded bitmap again straight
                // away.
                stickerView.setBitmap(bitmap);
                break;

            case R.drawable.btn_old_normal:
                new EffectTask(this, 202, bitmap).execute();
                break;
            case R.drawable.btn_bw_normal:
                new EffectTask(this, 201, bitmap).execute();
                break;
            case R.drawable.btn_sepia_normal:
                new EffectTask(this, 203, bitmap).execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(Bitmap bitmap) {
        // A null result is ignored, and the view keeps its current image.
        if (bitmap != null) {
            stickerView.setBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    public void onClick(View v) {
        // Codes by button id, matching onSelected: blackWhite 201, old_color 202, sepia 203,
        // lomo_fi 205, early_bird 206, amaro 207. Ids not listed do nothing.
        switch (v.getId()) {
            case R.id.imageView_blackWhite:
                new EffectTask(this, 201, bitmap).execute();
                break;

            case R.id.imageView_old_color:
                new EffectTask(this, 202, bitmap).execute();
                break;

            case R.id.imageView_sepia:
                new EffectTask(this, 203, bitmap).execute();
                break;

            case R.id.imageView_early_bird:
                new EffectTask(this, 206, bitmap).execute();
                break;

            case R.id.imageView_lomo_fi:
                new EffectTask(this, 205, bitmap).execute();
                break;

            case R.id.imageView_amaro:
                new EffectTask(this, 207, bitmap).execute();
                break;

            case R.id.imageView_original:
                stickerView.setBitmap(bitmap);
                break;

        }
    }

    /**
     * The View argument is unused; saving always captures the whole StickerView.
     */
    public void onClickDone(View view) {
        saveImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Must come before loadImage, which scales the photo to this size.
        screenSize = getScreenSize();
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        loadImage();
        // loadImage has already run, so bitmap is set, or null after a failure, whenever
        // onTriggered is called.
        stickerView.setViewLoadListener(this);
        loadEffectStickers();
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the unfiltered photo; the null check covers a failed load.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }

}
