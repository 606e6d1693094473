// Stand-in for the outside cross-promotion service: it shows nothing.
package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;

/** Cross-promotion stand-in: leaves the given layout as it is. */
public class AppPromotion {

    public static void showPromotedApps(Application application, LinearLayout layout, int count,
            String[] keys, String[] titles, String[] packages, Integer[] images) {
    }
}
