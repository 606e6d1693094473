/*
 * Stores one color int under the key "setColor" in private preferences named after the app_name
 * string; getColor returns red until setColor has been called. The write uses commit, so it
 * finishes before returning.
 */
package com.km.onephotoeditor.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.km.onephotoeditor.R;

public class ColorPrefs {

    public static int getColor(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getInt("setColor", Color.RED);
    }

    public static void setColor(Context context, int color) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        pref.edit().putInt("setColor", color).commit();
    }
}
