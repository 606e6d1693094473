package com.km.onephotoeditor.constants;

import com.km.onephotoeditor.R;

/**
 * Intent extra keys shared by the home screen and the editors, and the lists the editors show.
 */
public class IntentExtras {
    /** true when IMAGE_PATH holds the picked file's path. */
    public static final String IS_FROM_GALLERY = "is_from_gallery";
    public static final String IMAGE_PATH = "image_path";

    /** The filter list: each icon is a drawable FilterActivity.onSelected switches on. */
    public static final int[] STICKER_ICONS = { R.drawable.btn_original_normal,
            R.drawable.btn_bw_normal, R.drawable.btn_old_normal, R.drawable.btn_sepia_normal,
            R.drawable.effect_earlybird, R.drawable.effect_lomofi, R.drawable.effect_amaro };
    public static final String[] STICKER_NAMES = { "Original", "B&W", "Old", "Sepia",
            "Early Bird", "Lomo-fi", "Amaro" };

    /** The stickers the sticker screen lists first. */
    public static final int[] DEFAULT_STICKERS = { R.drawable.sticker_default_1,
            R.drawable.sticker_default_2, R.drawable.sticker_default_3 };
}
