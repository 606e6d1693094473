/*
 * Adjusts the brightness, contrast and saturation of a photo. onCreate wires three SeekBars with a
 * range of 0 to 255, measures the display, loads the photo and registers with EditorView.
 * EditorView's onSizeChanged calls onTriggered once the view has a non-zero size, so the bitmap
 * can be fitted to it. Tapping a label shows only that property's bar, and each bar change goes to
 * the matching EditorView setter, which redraws with a new color filter. Done saves EditorView's
 * rendered output, filter included, through SaveImageTask, and the decoded bitmap is recycled in
 * onDestroy.
 */
package com.km.onephotoeditor.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.constants.IntentExtras;
import com.km.onephotoeditor.d.ActionListener;
import com.km.onephotoeditor.e.BitmapUtils;
import com.km.onephotoeditor.e.SaveImageTask;

public class EditorActivity extends Activity implements
        SeekBar.OnSeekBarChangeListener, ActionListener {

    /**
     * Photo decoded by loadImage at display size. EditorView holds whatever fitToSize returns for
     * it.
     */
    private Bitmap bitmap;
    private EditorView editorView;
    private SeekBar brightnessBar, saturationBar, contrastBar;
    private TextView brightnessLabel, contrastLabel, saturationLabel;
    /**
     * Display size in pixels, set in onCreate before loadImage reads it.
     */
    private Point screenSize;

    /**
     * Loads from a file path when IS_FROM_GALLERY is true, otherwise from the data URI, scaled to
     * screenSize, which must be set before this runs. Any failure shows a toast and returns to
     * MainActivity.
     */
    private void loadImage() {
        Intent receivedIntent = getIntent();
        if (receivedIntent.getBooleanExtra(IntentExtras.IS_FROM_GALLERY, false)) {
            if (receivedIntent != null) {
                String newPath = receivedIntent.getStringExtra(IntentExtras.IMAGE_PATH);
                try {
                    bitmap = BitmapUtils.loadBitmapFile(newPath, screenSize);
                    // A null decode is turned into an exception, so it takes the same
                    // toast-and-return path as other errors through the Exception catch below.
                    if (bitmap == null) {
                        throw new java.io.FileNotFoundException(newPath);
                    }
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
     * Lint's NewApi warning is silenced because the catch below handles platforms without
     * Display.getSize.
     */
    @SuppressLint("NewApi")
    private Point getScreenSize() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError error) {
            // Older platforms throw NoSuchMethodError for getSize, so the size comes from the
            // older getters instead.
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    private void saveImage() {
        // getResultBitmap renders the view with its current filter, so the saved image matches the
        // slider positions at the moment of the tap.
        Bitmap resultBitmap = editorView.getResultBitmap();
        if (resultBitmap != null) {
            new SaveImageTask(this, resultBitmap).execute();
        } else {
            Toast.makeText(this, getString(R.string.unable_save_alert),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        brightnessBar = (SeekBar) findViewById(R.id.seekBar_brighness);
        saturationBar = (SeekBar) findViewById(R.id.seekBar_saturation);
        contrastBar = (SeekBar) findViewById(R.id.seekBar_contrast);

        // All three bars run from 0 to 255, and their raw progress is what EditorView receives.
        // For example, the brightness bar at 128 calls setBrightness(128).
        brightnessBar.setMax(255);
        contrastBar.setMax(255);
        saturationBar.setMax(255);

        // One listener serves all three bars; onProgressChanged tells them apart by view id.
        brightnessBar.setOnSeekBarChangeListener(this);
        contrastBar.setOnSeekBarChangeListener(this);
        saturationBar.setOnSeekBarChangeListener(this);

        brightnessLabel = (TextView) findViewById(R.id.textView_brightness);
        contrastLabel = (TextView) findViewById(R.id.textView_contrast);
        saturationLabel = (TextView) findViewById(R.id.textView_saturation);

        // All labels start unselected. The click handler then marks the tapped label unselected
        // and the other two selected.
        brightnessLabel.setSelected(false);
        contrastLabel.setSelected(false);
        saturationLabel.setSelected(false);

    }

    @Override
    public void onTriggered() {
        // Clearing the listener stops EditorView's onSizeChanged from calling this again, so the
        // bitmap is fitted only to the first non-zero size.
        editorView.setListener(null);
        // A failed load leaves bitmap null, and the view stays blank.
        if (bitmap != null) {
            editorView.setBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();
        // Called after super.onBackPressed so that the closing transition uses the fade
        // animations.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void onClick(View v) {
        // Each label shows its own bar and hides the other two; the done id saves instead.
        switch (v.getId()) {
            case R.id.imageView_done:
                saveImage();
                break;

            case R.id.textView_brightness:
                brightnessBar.setVisibility(View.VISIBLE);
                contrastBar.setVisibility(View.GONE);
                saturationBar.setVisibility(View.GONE);

                contrastLabel.setSelected(true);
                brightnessLabel.setSelected(false);
                saturationLabel.setSelected(true);
                break;

            case R.id.textView_saturation:
                brightnessBar.setVisibility(View.GONE);
                contrastBar.setVisibility(View.GONE);
                saturationBar.setVisibility(View.VISIBLE);

                contrastLabel.setSelected(true);
                brightnessLabel.setSelected(true);
                saturationLabel.setSelected(false);
                break;

            case R.id.textView_contrast:
                brightnessBar.setVisibility(View.GONE);
                contrastBar.setVisibility(View.VISIBLE);
                saturationBar.setVisibility(View.GONE);

                contrastLabel.setSelected(false);
                brightnessLabel.setSelected(true);
                saturationLabel.setSelected(true);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // initViews runs before the load, so the bars and their listener exist even if loading
        // fails and the screen finishes.
        initViews();
        screenSize = getScreenSize();
        editorView = (EditorView) findViewById(R.id.editorView);
        // Set before loadImage. onSizeChanged fires only after layout, which comes after onCreate
        // returns, so bitmap is already loaded by then.
        editorView.setListener(this);
        loadImage();
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Recycled before super.onDestroy. EditorView recycles its own fitted bitmap separately
        // when it is detached.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // fromUser is ignored, so changes made in code are forwarded just like drags.
        switch (seekBar.getId()) {
            case R.id.seekBar_brighness:
                // The int progress widens to float, and EditorView casts it back to int when
                // drawing, so whole values pass through unchanged.
                editorView.setBrightness(progress);
                break;

            case R.id.seekBar_contrast:
                editorView.setContrast(progress);
                break;

            case R.id.seekBar_saturation:
                editorView.setSaturation(progress);
                break;

            default:
                break;
        }
    }

    /**
     * Required by the interface; only onProgressChanged acts on the bars.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
