/*
 * Lets the user paint over a photo. onCreate measures the display, loads the photo at that size
 * and registers as the StickerView's load listener, so onTriggered can hand the bitmap over when
 * the view calls back. The brush-size button opens or closes a BrushPickerPanel inside the
 * colorRelative layout. The brush that the panel reports is set on the StickerView and kept in
 * brushSettings for the next panel. Undo and redo go straight to the StickerView. Done renders the
 * view into a new bitmap that SaveImageTask writes out, and photoBitmap is recycled in onDestroy.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.BrushPickerPanel;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brush.DrawingBrush;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.constants.IntentExtras;
import com.km.onephotoeditor.d.ActionListener;
import com.km.onephotoeditor.pinchtozoom.StickerView;
import com.km.onephotoeditor.e.BitmapUtils;
import com.km.onephotoeditor.e.ColorPrefs;
import com.km.onephotoeditor.e.SaveImageTask;

/**
 * Screen for drawing with a brush over a loaded photo. It handles clicks, receives the chosen
 * brush from BrushPickerPanel, and listens for the sticker view to finish loading.
 */
public class DrawOverPhotos extends Activity implements View.OnClickListener, BrushStyleListener,
        ActionListener {

    /**
     * Photo decoded by loadImage. It is null until then or after a failed load, and it is recycled
     * in onDestroy.
     */
    private Bitmap photoBitmap;
    private Point screenSize;
    private StickerView stickerView;
    private DrawController drawingHelper;
    private View rootView;
    /**
     * Panel from the latest showBrushPanel call; a new one is built on every call, even the call
     * that closes the panel.
     */
    public BrushPickerPanel brushPicker;
    /**
     * Settings of the last brush chosen; null until the first selection, and passed as-is to each
     * new BrushPickerPanel.
     */
    private BrushSettings brushSettings;
    /**
     * Holder for the picker view. It is looked up only when the panel is opened, so it is null
     * before the first open.
     */
    private RelativeLayout colorLayout;
    /**
     * Picker view currently or last added to colorLayout. Whether it still has a parent tells
     * showBrushPanel to close rather than open.
     */
    private View brushView;

    /**
     * Loads photoBitmap from a file path when IS_FROM_GALLERY is true, otherwise from the intent's
     * data URI. The image is sized against screenSize, so screenSize must be set before this runs.
     * Any load failure, including running out of memory, shows a toast, opens MainActivity and
     * closes this screen.
     */
    private void loadImage() {
        Intent receivedIntent = getIntent();
        // Check whether the intent carries a local file path
        if (receivedIntent.getBooleanExtra(IntentExtras.IS_FROM_GALLERY, false)) {
            if (receivedIntent != null) {
                String newPath = receivedIntent.getStringExtra(IntentExtras.IMAGE_PATH);
                try {
                    // If this fails, the catch blocks start MainActivity and call finish, but the
                    // rest of onCreate still runs afterwards.
                    photoBitmap = BitmapUtils.loadBitmapFile(newPath, screenSize);
                } catch (OutOfMemoryError error) {
                    // Releases any bitmap already held before leaving, so its pixel memory can be
                    // reclaimed.
                    if (photoBitmap != null) {
                        photoBitmap.recycle();
                        photoBitmap = null;
                        System.gc();
                    }
                    Toast.makeText(this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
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
                photoBitmap = BitmapUtils.loadBitmapFromUri(this, screenSize.x, screenSize.y, true,
                        uri, newPath);
            } catch (OutOfMemoryError error) {
                if (photoBitmap != null) {
                    photoBitmap.recycle();
                    photoBitmap = null;
                    System.gc();
                }
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                Toast.makeText(this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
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
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError error) {
            // Fallback through the older getters, which also give the display size in pixels.
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    private void initBrushHelper() {
        // Needs stickerView and rootView, so it must run after both are looked up in onCreate.
        drawingHelper = new DrawController(this, stickerView, rootView);
    }

    private void saveImage() {
        // Renders the StickerView at its laid-out size into an ARGB_8888 bitmap of 4 bytes per
        // pixel, so a 1080 by 1920 view takes 8,294,400 bytes. The view must already be laid out,
        // because createBitmap rejects a zero width or height.
        Bitmap screenshot = Bitmap.createBitmap(stickerView.getWidth(),
                stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        // Captures whatever the view currently shows at view resolution, not photoBitmap at its
        // decoded size.
        stickerView.draw(c);
        if (screenshot != null)
            new SaveImageTask(this, screenshot).execute();
        else
            Toast.makeText(this, getString(R.string.unable_save_alert), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTriggered() {
        // The registration is cleared before the handover. A null photoBitmap, as after a failed
        // load, leaves the view without a photo.
        stickerView.setViewLoadListener(null);
        if (photoBitmap != null) {
            stickerView.setBitmap(photoBitmap);
        }
    }


    /**
     * object must be a DrawingBrush. Its settings are copied into brushSettings, which is passed to the
     * next BrushPickerPanel so it opens with the last brush used.
     */
    @Override
    public void onBrushStyleSelected(Object object) {
        if (object != null) {
            stickerView.setDrawingObject(object);
            DrawingBrush brush = (DrawingBrush) object;
            // A fresh BrushSettings is built each time, so no field from an earlier brush carries
            // over.
            brushSettings = new BrushSettings();
            brushSettings.setBrushType(brush.getBrushType());
            brushSettings.setAlpha(brush.getAlpha());
            // Progress is truncated to int; for example, 12.8 becomes 12.
            brushSettings.setProgress((int) brush.getProgress());
            brushSettings.setBrushStyle(brush.getBrushStyle());
            brushSettings.setBrushFlag(brush.getBrushFlag());
        }
        // Runs even for a null object and stops the overlay from taking touches. colorLayout must
        // already have been set by an earlier showBrushPanel.
        colorLayout.setClickable(false);
    }

    /**
     * The picker starts with the color saved in ColorPrefs, and onColorPicked writes the new color back.
     * While the picker is shown, its view sits in colorRelative, which is made clickable so
     * touches land on the overlay.
     */
    public void showBrushPanel() {
        brushPicker = new BrushPickerPanel(this, ColorPrefs.getColor(this), true, new BrushPickerPanel.OnPickListener() {
            @Override
            public void onCancel(BrushPickerPanel dialog) {
                colorLayout.setClickable(false);
            }

            @Override
            public void onColorPicked(BrushPickerPanel dialog, int color) {
                ColorPrefs.setColor(DrawOverPhotos.this, color);
                colorLayout.setClickable(false);
            }
        }, this, brushSettings);
        // A tap while the last picker view is still shown takes it away.
        if (brushView != null && brushView.getParent() != null) {
            // brushView keeps pointing at the removed view, so the next call finds no parent and
            // opens a fresh panel.
            colorLayout.removeView(brushView);
            colorLayout.setClickable(false);
            // Dismisses the panel built at the top of this call, on which show was never called.
            brushPicker.dismiss();
        } else {
            brushView = brushPicker.getView();
            // colorLayout is first assigned here, so the close branch and both listener callbacks
            // rely on an earlier open.
            colorLayout = (RelativeLayout) findViewById(R.id.colorRelative);
            colorLayout.setClickable(true);
            colorLayout.addView(brushView);
            brushPicker.show();
        }
    }

    @Override
    public void onBackPressed() {
        // An ad is shown first when one is ready; back navigation then goes ahead either way.
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall to default and are ignored.
        switch (v.getId()) {
            case R.id.imageView_done:
                onClickDone();
                break;

            case R.id.imageView_brush_size:
                showBrushPanel();
                break;

            case R.id.imageView_undo:
                // Undo and redo are passed to StickerView; this screen keeps no history of its
                // own.
                stickerView.undo();
                break;

            case R.id.imageView_redo:
                stickerView.redo();
                break;

            default:
                break;
        }
    }

    public void onClickDone() {
        saveImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_over_photo);
        // Order matters here: screenSize is needed before loadImage, and stickerView and rootView
        // are needed before initBrushHelper.
        screenSize = getScreenSize();
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        rootView = findViewById(R.id.rootView_activity_draw_over_photo);
        // Registered before loadImage. onTriggered checks photoBitmap for null, so a failed load
        // only leaves the view empty.
        stickerView.setViewLoadListener(this);
        loadImage();
        initBrushHelper();
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded photo's pixel memory; the null check covers a failed load.
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
            System.gc();
        }
    }
}
