// Stand-in for the outside colour-picker library: red, green and blue bars with a preview swatch.
package com.km.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** An AlertDialog whose view picks an opaque colour; the caller sets the title and buttons. */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    private final View swatch;
    private final SeekBar red, green, blue;
    private int color;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        color = initialColor | 0xFF000000;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        swatch = new View(context);
        swatch.setBackgroundColor(color);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * padding));
        red = addBar(layout, "Red", Color.red(color));
        green = addBar(layout, "Green", Color.green(color));
        blue = addBar(layout, "Blue", Color.blue(color));
        setView(layout);
    }

    private SeekBar addBar(LinearLayout layout, String label, int value) {
        TextView text = new TextView(getContext());
        text.setText(label);
        layout.addView(text);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(255);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
        layout.addView(bar);
        return bar;
    }

    /** The chosen colour, always opaque. */
    public int getColor() {
        return color;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        color = Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
        swatch.setBackgroundColor(color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
