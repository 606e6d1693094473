/*
 * Names the layout and distortion effects a collage edit can request.
 */
package com.km.onephotoeditor.createcollage.effect;

public enum EffectType {
    LEFT, TOP, BOTTOM, RIGHT, FOUR_D, INVERT_4_D,
    LEFT_HALF, RIGHT_HALF, SWIRL, SPHERE, WAVE, WARP,TOP_BOTTOM,LEFT_RIGHT
}
