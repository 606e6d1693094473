/*
 * Callback receiving the resource id of the effect or texture picked.
 */
package com.km.onephotoeditor.d;

public interface EffectSelectListener {

	void onSelected(int id);
}
