// Stand-in for the outside ad service library: no ad is ever ready and nothing is shown.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

/** Ad service stand-in: every readiness check is false and every show call does nothing. */
public class AdManager {

    public static void init(Application application) {
    }

    public static boolean isExitAdReady(Application application) {
        return false;
    }

    public static void showExitAd(Activity activity) {
    }

    public static boolean isAdReady(Application application) {
        return false;
    }

    public static void showAd() {
    }

    public static boolean isInterstitialReady(Application application) {
        return false;
    }

    public static void showInterstitial() {
    }

    public static boolean isAdAvailable(Application application) {
        return false;
    }
}
