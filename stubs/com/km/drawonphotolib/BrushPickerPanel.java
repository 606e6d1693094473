// Stand-in for the outside brush-panel library: a panel to choose a brush's colour, size and opacity.
package com.km.drawonphotolib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.drawonphotolib.brush.DrawingBrush;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.settings.BrushSettings;

/**
 * Colour swatches, a size bar (1-50 px) and an opacity bar (0-255) with OK and Cancel. The caller
 * adds getView() to its layout; OK hands the colour and a DrawingBrush to the listeners, and
 * either button takes the view away again.
 */
public class BrushPickerPanel {

    /** Told when the panel is closed. */
    public interface OnPickListener {
        void onCancel(BrushPickerPanel panel);

        void onColorPicked(BrushPickerPanel panel, int color);
    }

    private static final int[] SWATCHES = { Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.BLUE };

    private final OnPickListener listener;
    private final BrushStyleListener styleListener;
    private final BrushSettings settings;
    private final LinearLayout view;
    private final View preview;
    private final SeekBar sizeBar;
    private final SeekBar alphaBar;
    private final Button cancelButton;
    private int color;
    private boolean showing;

    /** showAll is accepted for the callers' signature; the stand-in has a single layout. */
    public BrushPickerPanel(Context context, int color, boolean showAll, OnPickListener listener,
            BrushStyleListener styleListener, BrushSettings settings) {
        this.color = color | 0xFF000000;
        this.listener = listener;
        this.styleListener = styleListener;
        this.settings = settings != null ? settings : new BrushSettings();
        int unit = (int) (8 * context.getResources().getDisplayMetrics().density);

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.DKGRAY);
        view.setPadding(unit, unit, unit, unit);
        view.setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(params);

        preview = new View(context);
        view.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * unit));
        LinearLayout swatchRow = new LinearLayout(context);
        for (final int swatch : SWATCHES) {
            View swatchView = new View(context);
            swatchView.setBackgroundColor(swatch);
            swatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrushPickerPanel.this.color = swatch;
                    updatePreview();
                }
            });
            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(0, 4 * unit, 1);
            swatchParams.setMargins(unit / 2, unit, unit / 2, unit);
            swatchRow.addView(swatchView, swatchParams);
        }
        view.addView(swatchRow);
        sizeBar = addLabelledBar(context, "Size", 50, this.settings.getProgress());
        alphaBar = addLabelledBar(context, "Opacity", 255, this.settings.getAlpha());

        LinearLayout buttons = new LinearLayout(context);
        cancelButton = addButton(buttons, "Cancel");
        addButton(buttons, "OK");
        view.addView(buttons);
        updatePreview();
    }

    private SeekBar addLabelledBar(Context context, String label, int max, int value) {
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(Color.WHITE);
        view.addView(labelView);
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.addView(bar);
        return bar;
    }

    private void updatePreview() {
        preview.setBackgroundColor((color & 0x00FFFFFF) | (alphaBar.getProgress() << 24));
    }

    private Button addButton(LinearLayout row, String text) {
        Button button = new Button(row.getContext());
        button.setText(text);
        button.setOnClickListener(buttonListener);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** Cancel calls onCancel; OK hands the colour and the brush to the listeners. */
    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (v == cancelButton) {
                listener.onCancel(BrushPickerPanel.this);
                return;
            }
            listener.onColorPicked(BrushPickerPanel.this, color);
            styleListener.onBrushStyleSelected(new DrawingBrush(color, alphaBar.getProgress(),
                    Math.max(1, sizeBar.getProgress()), settings.getBrushType(),
                    settings.getBrushStyle(), settings.getBrushFlag()));
        }
    };

    /** The panel's view, for the caller to add to its layout. */
    public View getView() {
        return view;
    }

    public void show() {
        showing = true;
    }

    /** Takes the view out of its parent; the panel stops showing. */
    public void dismiss() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
