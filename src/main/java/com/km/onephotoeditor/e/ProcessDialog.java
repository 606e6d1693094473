/*
 * Shows a full-screen translucent, non-cancelable dialog with a frame animation as soon as it is
 * constructed; hide() stops the animation and dismisses it. The imageViewProcess view in
 * process_dialog must hold an AnimationDrawable, or the cast in showDialog throws.
 */
package com.km.onephotoeditor.e;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.km.onephotoeditor.R;

public class ProcessDialog {

	private Activity activity;
	private Dialog dialog;
	AnimationDrawable animation;

	public ProcessDialog(Activity activity) {
		this.activity = activity;

		showDialog();
	}

	private void showDialog() {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.process_dialog, null);
		dialog.setContentView(dialoglayout);

		// Back press cannot close it, so hide() is the only way out.
		dialog.setCancelable(false);

		ImageView iv = (ImageView) dialog.findViewById(R.id.imageViewProcess);
		animation = (AnimationDrawable) iv.getDrawable();
		animation.setCallback(iv);
		animation.setVisible(true, true);
		animation.start();

		dialog.show();
	}

	public void hide() {
		if (animation != null)
			animation.stop();
		dialog.dismiss();

	}
}
