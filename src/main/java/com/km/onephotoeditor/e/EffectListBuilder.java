/*
 * Fills a LinearLayout with one inflated item per effect, showing its drawable and label, and
 * reports taps through EffectSelectListener. Each item's view id is set to the effect's drawable
 * resource id, so the listener receives that resource id rather than a list position.
 */
package com.km.onephotoeditor.e;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.km.onephotoeditor.R;
import com.km.onephotoeditor.d.EffectSelectListener;

import java.util.ArrayList;

public class EffectListBuilder {

    public static ArrayList<ImageView> views = new ArrayList<ImageView>();

    /**
     * effects and labels are parallel arrays, so labels needs at least effects.length entries.
     * Existing children are removed first, so repeated calls replace the list instead of
     * appending.
     */
    public static void populateEffectList(final Context context, LinearLayout llList,
                                          final EffectSelectListener listener,
                                          final int[] effects, String[] labels) {
        if (llList != null)
            llList.removeAllViewsInLayout();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < effects.length; i++) {

            final RelativeLayout rl = (RelativeLayout) inflater.inflate(
                    R.layout.layout_effect_list_item, null);
            rl.setId(effects[i]);
            final TextView tv = (TextView) rl.findViewById(R.id.textView_cat_name);
            tv.setText(labels[i]);
            final ImageView iv = (ImageView) rl
                    .findViewById(R.id.imageViewCategoryIcon);
            iv.setImageResource(effects[i]);

            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    listener.onSelected(rl.getId());
                }
            });

            llList.addView(rl);
        }
    }

}
