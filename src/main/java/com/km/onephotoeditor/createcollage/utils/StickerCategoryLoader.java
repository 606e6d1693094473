package com.km.onephotoeditor.createcollage.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.km.onephotoeditor.R;
import com.km.onephotoeditor.createcollage.listener.PickListener;
import com.km.onephotoeditor.createcollage.templates.CollageTemplates;
import com.km.onephotoeditor.d.EffectSelectListener;
import com.km.onephotoeditor.e.TextureViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills the collage's pick row with frame or sticker thumbnails, using the same row builder as the
 * editors (TextureViews); a pick reports the thumbnail's drawable id to the PickListener.
 */
public class StickerCategoryLoader {

	/** The frames CollageTemplates.getLayouts has cells for, two-photo frames first. */
	private static final int[] FRAMES = frameIds();

	private static int[] frameIds() {
		Integer[] others = { R.drawable.collages_three_one, R.drawable.collages_three_two,
				R.drawable.collages_three_three, R.drawable.collages_three_four,
				R.drawable.collages_three_five, R.drawable.collages_three_six,
				R.drawable.collages_three_seven, R.drawable.collages_three_eight,
				R.drawable.collages_four_one, R.drawable.collages_four_two,
				R.drawable.collages_four_three, R.drawable.collages_four_four,
				R.drawable.collages_four_five, R.drawable.collages_four_six,
				R.drawable.collages_four_seven, R.drawable.collages_four_eight };
		List<Integer> frames = new ArrayList<Integer>();
		for (Integer[] list : new Integer[][] { CollageTemplates.twoCollageIds, others,
				CollageTemplates.photoTemplate3Ids, CollageTemplates.photoTemplate4Ids,
				CollageTemplates.photoTemplate5Ids, CollageTemplates.photoTemplate6Ids }) {
			frames.addAll(Arrays.asList(list));
		}
		int[] ids = new int[frames.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = frames.get(i);
		}
		return ids;
	}

	/** A pick calls listener.onFramePicked(frame drawable id). */
	public static void loadFrames(Context context, LinearLayout list, final PickListener listener) {
		TextureViews.populateTextures(context, list, new EffectSelectListener() {
			@Override
			public void onSelected(int id) {
				listener.onFramePicked(id);
			}
		}, FRAMES);
	}

	/** A pick calls listener.onStickerPicked(sticker drawable id). */
	public static void loadStickers(Context context, LinearLayout list, final PickListener listener,
			int[] stickers) {
		TextureViews.populateTextures(context, list, new EffectSelectListener() {
			@Override
			public void onSelected(int id) {
				listener.onStickerPicked(id);
			}
		}, stickers);
	}
}
