package com.km.onephotoeditor.createcollage.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.km.onephotoeditor.R;
import com.km.onephotoeditor.createcollage.listener.StepListener;
import com.km.onephotoeditor.createcollage.templates.CollageTemplates;
import com.km.onephotoeditor.d.EffectSelectListener;
import com.km.onephotoeditor.e.TextureViews;

/**
 * Fills the collage's pick row with frame or sticker thumbnails, using the same row builder as the
 * editors (TextureViews); a pick reports the thumbnail's drawable id to the StepListener.
 */
public class StickerCategoryLoader {

	/** The frames CollageTemplates.getLayouts has cells for, two-photo frames first. */
	private static final int[] FRAMES = frameIds();

	private static int[] frameIds() {
		int[] others = { R.drawable.collages_three_one, R.drawable.collages_three_two,
				R.drawable.collages_three_three, R.drawable.collages_three_four,
				R.drawable.collages_three_five, R.drawable.collages_three_six,
				R.drawable.collages_three_seven, R.drawable.collages_three_eight,
				R.drawable.collages_four_one, R.drawable.collages_four_two,
				R.drawable.collages_four_three, R.drawable.collages_four_four,
				R.drawable.collages_four_five, R.drawable.collages_four_six,
				R.drawable.collages_four_seven, R.drawable.collages_four_eight,
				R.drawable.photo_template_6_3, R.drawable.photo_template_6_4,
				R.drawable.photo_template_6_5, R.drawable.photo_template_6_6 };
		Integer[] two = CollageTemplates.twoCollageIds;
		int[] frames = new int[two.length + others.length];
		for (int i = 0; i < two.length; i++) {
			frames[i] = two[i];
		}
		System.arraycopy(others, 0, frames, two.length, others.length);
		return frames;
	}

	/** A pick calls listener.onStepFinished(frame drawable id). */
	public static void loadFrames(Context context, LinearLayout list, final StepListener listener) {
		TextureViews.populateTextures(context, list, new EffectSelectListener() {
			@Override
			public void onSelected(int id) {
				listener.onStepFinished(id);
			}
		}, FRAMES);
	}

	/** A pick calls listener.onStepChanged(sticker drawable id). */
	public static void loadStickers(Context context, LinearLayout list, final StepListener listener,
			int[] stickers) {
		TextureViews.populateTextures(context, list, new EffectSelectListener() {
			@Override
			public void onSelected(int id) {
				listener.onStepChanged(id);
			}
		}, stickers);
	}
}
