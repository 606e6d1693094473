/*
 * Supplies the rows of a font picker Spinner. getView and getDropDownView both delegate to
 * buildRow, so the closed spinner and its drop-down list look the same. buildRow inflates
 * spinner_row and shows the trimmed name at the given position. When fromAssets is set, it draws
 * that name in the typeface loaded from fontPaths at the same index.
 */
package com.km.onephotoeditor.createcollage.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.km.onephotoeditor.R;

import java.util.ArrayList;

public class FontSpinnerAdapter extends ArrayAdapter<String> {
    private ArrayList<String> fontNames;
    private boolean fromAssets;
    LayoutInflater inflater;
    private Activity activity;
    private String[] fontPaths = null;

    /**
     * With fromAssets true, fontPaths must match objects index for index and be at least as long.
     * It is never read otherwise.
     */
    public FontSpinnerAdapter(Context ctx, int txtViewResourceId, ArrayList<String> objects, boolean fromAssets, String[] fontPaths) {
        super(ctx, txtViewResourceId, objects);
        this.fontPaths = fontPaths;
        // The cast throws ClassCastException unless ctx is an Activity, and that activity supplies
        // both the inflater and the asset manager.
        activity = (Activity) ctx;
        fontNames = objects;
        this.fromAssets = fromAssets;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildRow(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildRow(position, convertView, parent);
    }

    public View buildRow(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: every call inflates a new row, so nothing carries over from
        // one position to another.
        View rowView = inflater.inflate(R.layout.spinner_row, parent, false);
        String name = fontNames.get(position);
        TextView txtView = (TextView) rowView.findViewById(R.id.textViewFont);
        // Preview each font in its own typeface when the fonts come from assets
        if (fromAssets) {
            // A new Typeface is built from the asset on each call, and nothing is cached between
            // rows.
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontPaths[position]);
            txtView.setTypeface(tf);
        }
        txtView.setText(name.trim());

        return rowView;
    }
}
