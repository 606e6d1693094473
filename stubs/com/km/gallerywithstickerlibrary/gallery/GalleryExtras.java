// Stand-in for the outside gallery picker library: the extras its picker reads.
package com.km.gallerywithstickerlibrary.gallery;

/** Intent extra keys of the gallery picker stand-in. */
public class GalleryExtras {
    public static final String EXTRA_TITLE = "gallery_title";
    public static final String EXTRA_SHOW_STICKERS = "gallery_show_stickers";
    public static final String EXTRA_MULTI_SELECT = "gallery_multi_select";
}
