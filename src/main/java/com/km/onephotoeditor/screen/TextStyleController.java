/*
 * Offers a strip of font styles for text stickers and handles taps on stickers in a StickerView.
 * Each entry previews "Abc" in one asset font. Tapping an entry rebuilds the newest sticker, if it
 * is a TextSticker, with that font while keeping its text, size, colour and gesture. Tapping a
 * sticker opens an option dialog whose first choice removes it. The constructor registers the
 * controller as the tap listener and hides the style panel before filling the list, and onClick
 * toggles the panel or hands completion to the hosting TextOverPhotos.
 */
package com.km.onephotoeditor.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.onephotoeditor.R;
import com.km.onephotoeditor.pinchtozoom.StickerGesture;
import com.km.onephotoeditor.pinchtozoom.Sticker;
import com.km.onephotoeditor.pinchtozoom.StickerView;
import com.km.onephotoeditor.pinchtozoom.TextSticker;

import java.util.Random;

public class TextStyleController implements View.OnClickListener, StickerView.OnStickerTapListener{

	/**
	 * sampleTexts and fontPaths are matched by index, and the list loop runs over sampleTexts, so
	 * fontPaths needs at least as many entries.
	 */
	private String sampleTexts[] = {"Abc", "Abc", "Abc", "Abc", "Abc"};
	private String fontPaths[] = {"fonts/AlexBrush-Regular.ttf", "fonts/Chunkfive.otf", "fonts/KaushanScript-Regular.otf", "fonts/Nobile-Regular.ttf","fonts/Quicksand-Regular.otf",};
	private Context context;
	private StickerView stickerView;
	private Point canvasSize;
	private LinearLayout textStylesLayout;
	private View textStyleOption;
	private float density;
	private View rootView;
	
	private String toHexColor(int color){
		// The mask keeps all 32 bits, so alpha is printed too; for example opaque red 0xFFFF0000
		// becomes "#FFFF0000", and %06X only pads short values.
		return String.format("#%06X", (0xFFFFFFFF & color));
	}
	/**
	 * initViews
	 */
	private void initViews(){
		textStylesLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_text_styles);

		// set the tap listener to the sticker
		stickerView.setOnTapListener(this);

		textStyleOption = rootView.findViewById(R.id.textStyle_option_text_over);
		textStyleOption.setVisibility(View.GONE);

		density = context.getResources().getDisplayMetrics().density;
	}
	private void addTextSticker(String fontPath, int textColor){
		Random rnd = new Random();
		// The left and top edges are drawn at random from the lower-right three quarters of the
		// canvas, keeping 100 px clear. For an 800 px wide canvas, cropLeft is 200, nextInt(500)
		// gives left 200..699 and right 300..799. nextInt needs a positive bound, so the canvas
		// must be at least 134 px in each direction.
		int cropLeft = (int)(canvasSize.x * 0.25);
		int cropTop = (int)(canvasSize.y * 0.25);
		int cropRight = canvasSize.x;
		int cropBottom = canvasSize.y;
		int left = cropLeft + rnd.nextInt(cropRight - cropLeft - 100);
		int top = cropTop + rnd.nextInt(cropBottom - cropTop - 100);
		int right = left + 100;
		Resources res = context.getResources();
		Sticker.StickerGesture oldGesture = null;
		// Only the newest image is looked at; if the list is empty or that image is not a
		// TextSticker, the tap does nothing.
		if (stickerView.getImages().size() > 0){
			Object lastItem = stickerView.getImages().get(stickerView.getImages().size() - 1);
			if (lastItem instanceof TextSticker){
				TextSticker textStickerOld = (TextSticker) lastItem;
				// A colour of 0 or a null font means the old sticker's value is kept; the style
				// list passes 0, so only the font changes there.
				if (textColor == 0){
					textColor = textStickerOld.getTextColor();
				}
				if (fontPath == null){
					fontPath = textStickerOld.getFontPath();
				}
				String text = textStickerOld.getText();
				String hexColor = toHexColor(textColor);
				int textSize = textStickerOld.getTextSize();
				oldGesture = textStickerOld.getGesture();
				// The old sticker is removed before the new one is added, so the replacement takes
				// its place at the end of the list instead of being stacked on it.
				stickerView.getImages().remove(textStickerOld);
				TextSticker textSticker = new TextSticker(text, fontPath, textSize, textColor, hexColor, res, context);
				textSticker.setSelected(true);
				textSticker.setEditable(true);
				stickerView.addImage(textSticker);
				RectF textRect = new RectF(left, top - 50, right, top); // text hack
				stickerView.loadImages(context, textRect);
				// The old gesture is applied after loadImages, so the sticker keeps its
				// previous place and scale instead of the random rect.
				if (oldGesture != null){
					textSticker.setGesture(oldGesture);
				}
				stickerView.invalidate();
			}
		}
	}
	/**
	 * populateStyleList - Populate the styles in the list
	 */
	private void populateStyleList(){
		LayoutInflater inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView.findViewById(R.id.hori_scrl_text_styles).setBackgroundResource(R.drawable.collage_icon_bg);
		for (int i = 0; i < sampleTexts.length; i++){
			RelativeLayout parentLayout = (RelativeLayout) inflater.inflate(R.layout.layout_text_style_item, null);
			parentLayout.setId(i);
			
			// the view id is the index of the font to apply
			parentLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String fontPath = fontPaths[v.getId()];
					addTextSticker(fontPath, 0);
				}
			});
			TextView textView = (TextView) parentLayout.findViewById(R.id.textView_text_style);
			textView.setText(sampleTexts[i]);
			textView.setTextColor(context.getResources().getColor(R.color.textcolor));
			textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[i]));
			textStylesLayout.addView(parentLayout);
		}
	}
	private void toggleStyleOptions(){
		// Hiding uses GONE, so the panel gives up its space while closed.
		if (textStyleOption.isShown()){
			textStyleOption.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right_sticker));
			textStyleOption.setVisibility(View.GONE);
		}else{
			textStyleOption.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_right_anim));
			textStyleOption.setVisibility(View.VISIBLE);
		}
	}
	public TextStyleController(Context context, StickerView stickerView, View rootView,  Point canvasSize) {
		this.context = context;
		this.stickerView = stickerView;
		this.rootView = rootView;
		this.canvasSize = canvasSize;
		// initViews must come first, since populateStyleList adds items to the textStylesLayout
		// that it looks up.
		initViews();
		populateStyleList();
	}
	@Override
	public void onStickerTap(final Object item, StickerGesture.StickerGestureInfo info) {
		// A tap that hits no sticker arrives with a null item and opens no dialog.
		if (item != null){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Choose your option");
			builder.setItems(R.array.Options1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Only the first option removes the tapped sticker; picking any other entry
					// just closes the dialog.
					case 0:
						stickerView.removeImage(item);
						stickerView.invalidate();
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_done:
			((TextOverPhotos)context).onClickDone();
			break;
		case R.id.textView_font:
			toggleStyleOptions();
			break;
		default:
			break;
		}
	}
}
