// Stand-in for the outside text-art library: typed text rendered to a PNG in the cache folder.
package com.km.textartlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A text field and a Done button; Done writes the text as a white, dark-outlined image on a
 * transparent background and returns the PNG's absolute path in the "textimgurl" extra.
 */
public class TextArtLibActivity extends Activity {

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setHint("Type your text");
        layout.addView(editText);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }

    private void onDone() {
        String text = editText.getText().toString();
        if (text.trim().length() == 0) {
            Toast.makeText(this, "Please type some text", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = renderText(text);
        File file = new File(getCacheDir(), "textart_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the text image", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            bitmap.recycle();
        }
        setResult(RESULT_OK, new Intent().putExtra("textimgurl", file.getAbsolutePath()));
        finish();
    }

    /** Draws the text at about 48 px (density scaled), sized to its bounds plus a padding. */
    private Bitmap renderText(String text) {
        float density = getResources().getDisplayMetrics().density;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setTextSize(48 * density);
        fill.setColor(Color.WHITE);
        Paint outline = new Paint(fill);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3 * density);
        outline.setColor(Color.DKGRAY);

        Rect bounds = new Rect();
        fill.getTextBounds(text, 0, text.length(), bounds);
        int pad = (int) (8 * density);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 2 * pad, bounds.height() + 2 * pad,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = pad - bounds.left;
        float y = pad - bounds.top;
        canvas.drawText(text, x, y, outline);
        canvas.drawText(text, x, y, fill);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
