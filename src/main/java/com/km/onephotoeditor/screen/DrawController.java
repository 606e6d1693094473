/*
 * Sets up free-hand drawing over a StickerView: a brush-size seek bar, a colour picker, and click
 * handling for done, undo and redo. The drawing colour is kept in default shared preferences under
 * "color_1". It is read into the StickerView when the controller is built and written back each
 * time the picker's OK button is pressed. The constructor wires the controls at once, so rootView
 * must already contain the seek bar, its layout and the colour icon.
 */
package com.km.onephotoeditor.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.km.colorpickerview.dialog.ColorPickerDialog;
import com.km.onephotoeditor.R;
import com.km.onephotoeditor.pinchtozoom.StickerView;

public class DrawController implements View.OnClickListener{

	private SeekBar brushSizeBar;
	private RelativeLayout  brushSizeLayout;
	private Context context;
	private StickerView stickerView;
	private View rootView;
	/**
	 * initBrushControls  - Initialize the seekbar to change brush size
	 */
	private void initBrushControls(){
		brushSizeBar = (SeekBar) rootView.findViewById(R.id.seekBar_brush_size);
		// The bar runs from 0 to 50 and starts at 10, which matches the smallest brush size
		// allowed below.
		brushSizeBar.setMax(50);
		brushSizeBar.setProgress(10);
		brushSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress under 10 is clamped, so brush sizes stay in 10..50; for example
				// progress 3 gives size 10 and progress 25 gives 25.
				int size = progress < 10 ? 10 : progress;
				stickerView.setBrushSize(size);
			}
		});
		// Uses the same key that pickColor writes, so a colour chosen earlier carries over to new
		// controllers, with white as the default.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int color = prefs.getInt("color_1", Color.WHITE);
		stickerView.setDrawColor(color);
		stickerView.setFreeHandDrawMode(true);
		brushSizeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_seekbar);
		// In the shown code only the colour icon is registered with this listener; the other ids
		// in onClick respond only if their views are given this listener.
		rootView.findViewById(R.id.imageView_color).setOnClickListener(this);
	}
	/**
	 * toggleBrushSize - Toggle the brush size layout
	 */
	private void toggleBrushSize(){
		// isShown is false if the layout or any ancestor is hidden; hiding uses INVISIBLE, so the
		// bar keeps its space in the layout.
		if (brushSizeLayout.isShown()){
			brushSizeLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left_seekbar));
			brushSizeLayout.setVisibility(View.INVISIBLE);
		}else{
			brushSizeLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_to_left));
			brushSizeLayout.setVisibility(View.VISIBLE);
		}
	}
	public DrawController(Context context, StickerView stickerView, View rootView) {
		this.context = context;
		this.stickerView = stickerView;
		this.rootView = rootView;
		// Must run last, because initBrushControls reads rootView, stickerView and context.
		initBrushControls();
	}

	public void pickColor(){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int color = prefs.getInt("color_1", Color.WHITE);
		// The dialog opens on the last saved colour so the user starts from the current one.
		final ColorPickerDialog picker = new ColorPickerDialog(context, color);
		picker.setTitle("Pick a Color!");
		picker.setButton(ColorPickerDialog.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putInt("color_1", picker.getColor());
				// commit writes to storage synchronously before the colour is applied, so a picker
				// opened right after sees the new value; cancelling leaves both the preference and
				// the view unchanged.
				prefsEditor.commit();
				stickerView.setDrawColor(picker.getColor());
			}
		});
		picker.setButton(ColorPickerDialog.BUTTON_NEGATIVE,context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		picker.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_done:
			((DrawOverPhotos)context).onClickDone();
			break;
		case R.id.imageView_brush_size:
			// This button both shows or hides the size bar and opens the colour picker.
			toggleBrushSize();
			pickColor();
			break;
		case R.id.imageView_color:
			pickColor();
			break;
		case R.id.imageView_undo:
			stickerView.undo();
			break;
		case R.id.imageView_redo:
			stickerView.redo();
			break;
		default:
			break;
		}
	}
}
