package com.km.onephotoeditor.createcollage.listener;

/**
 * Callbacks for a pick in the collage's thumbnail row: a sticker or a frame, by its drawable id.
 */
public interface PickListener {
    void onStickerPicked(int drawableId);
    void onFramePicked(int frameId);
}
