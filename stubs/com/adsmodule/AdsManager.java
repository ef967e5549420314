// Stand-in for the ad service (not served): shows no ad and reports it closed at once.
package com.adsmodule;

import android.app.Activity;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public interface AdCloseListener {
        void onAdClosed();
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void showInterstitialAd(Activity activity, AdCloseListener listener) {
        listener.onAdClosed();
    }

    public void showAd(Activity activity, AdCloseListener listener) {
        listener.onAdClosed();
    }
}
