package com.km.onephotoeditor.createcollage.templates;

import com.km.onephotoeditor.R;

/**
 * Drawable lists for the sticker tabs and the collage textures.
 */
public class ShapeResources {
    public static final int[] LOVE_STICKERS = { R.drawable.sticker_love_1,
            R.drawable.sticker_love_2, R.drawable.sticker_love_3 };
    public static final int[] DOODLE_STICKERS = { R.drawable.sticker_doodle_1,
            R.drawable.sticker_doodle_2, R.drawable.sticker_doodle_3 };
    public static final int[] BABY_STICKERS = { R.drawable.sticker_baby_1,
            R.drawable.sticker_baby_2, R.drawable.sticker_baby_3 };
    /** Tileable textures laid over the collage frame. */
    public static final int[] TEXTURES = { R.drawable.texture_1, R.drawable.texture_2,
            R.drawable.texture_3, R.drawable.texture_4 };
}
