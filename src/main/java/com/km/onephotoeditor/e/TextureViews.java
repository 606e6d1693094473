/*
 * Fills a LinearLayout with square ImageViews, one per texture drawable, sized by the
 * texture_view_size dimension with 5-pixel margins. Each view's id is its drawable resource id,
 * which is what EffectSelectListener receives on a tap.
 */
package com.km.onephotoeditor.e;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.onephotoeditor.R;
import com.km.onephotoeditor.d.EffectSelectListener;

import java.util.ArrayList;

public class TextureViews {
    public static ArrayList<ImageView> views = new ArrayList<ImageView>();

    /**
     * Clears existing children first, so calling again with a new array replaces the strip rather
     * than appending to it.
     */
    public static void populateTextures(final Context context, final LinearLayout llList,
                                        final EffectSelectListener listener, int[] textures) {
        final int size = (int) context.getResources().getDimension(
                R.dimen.texture_view_size);
        if (llList != null)
            llList.removeAllViewsInLayout();
        for (int i = 0; i < textures.length; i++) {
            final ImageView imageView = new ImageView(context);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    size, size);
            params.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(params);
            imageView.setImageResource(textures[i]);
            imageView.setId(textures[i]);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    listener.onSelected(imageView.getId());
                }
            });
            llList.addView(imageView);
        }
    }
}
