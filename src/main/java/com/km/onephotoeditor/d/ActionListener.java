/*
 * Callback with no arguments, fired when some action is triggered.
 */
package com.km.onephotoeditor.d;

public interface ActionListener {
	public void onTriggered();
}
