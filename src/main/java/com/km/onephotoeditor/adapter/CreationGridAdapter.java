/*
 * Binds CreationItem objects to grid cells: getView reuses the row the grid recycles or inflates
 * the layout id given to the constructor, then writes the item's bitmap and title into that row's
 * image and text views.
 */
package com.km.onephotoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.onephotoeditor.R;
import com.km.onephotoeditor.model.CreationItem;

import java.util.ArrayList;

/** Shows each creation's image and title in the given item layout. */
public class CreationGridAdapter extends ArrayAdapter<CreationItem> {
	private final int layoutResourceId;

	public CreationGridAdapter(Context context, int layoutResourceId, ArrayList<CreationItem> items) {
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Inflation runs only for new rows, since a recycled row already holds the layout; attach
		// is false so the grid adds the row itself.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		CreationItem item = getItem(position);
		((ImageView) row.findViewById(R.id.imageView_creation)).setImageBitmap(item.getImage());
		((TextView) row.findViewById(R.id.textView_title)).setText(item.getTitle());
		return row;
	}
}
