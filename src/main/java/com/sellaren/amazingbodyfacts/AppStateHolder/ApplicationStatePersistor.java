/*
 * Keeps app-wide mutable state in static fields and uses it to decide when ads are shown. SetupAds
 * must run first: it loads the banner and creates the shared interstitial, and
 * shouldDisplayInterstitial dereferences that interstitial without a null check. The interstitial
 * is shown once stateChanges reaches addFrequency times one more than the shown count, and closing
 * an ad starts loading the next one. The same state also holds the image-hiding flag, which
 * decides the two-item landscape layout, and a one-time guard for scheduling the notification
 * alarm.
 */
package com.sellaren.amazingbodyfacts.AppStateHolder;

import android.content.Context;
import android.content.res.Configuration;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sellaren.amazingbodyfacts.NotificationAlarmReceiver;
import com.sellaren.amazingbodyfacts.R;

public class ApplicationStatePersistor {

    public static final String TAG = "State Persistor";
    public static String sLastItemSelected = "";
    public static String item_id_postoned_by_interstitial_ad;
    private static boolean alarmSet = false;

    public static boolean hideImages = false;
    public static int stateChanges = 0;
    public static int sInterstitialAdShown = 0;
    public static int addFrequency = 1;
    public static InterstitialAd mInterstitialAd;
    public static boolean onReturning = false;
    public static boolean onNotification = false;
    public static boolean onStartScreen = false;
    public static boolean lastEventLeftItem = true;

    /**
     * Shows the ad only when it exists and the threshold check passes; each show raises the
     * threshold for the next one by addFrequency.
     */
    public static void canShowInterstitial() {
        if (mInterstitialAd != null) {
            if (shouldDisplayInterstitial()) {
                mInterstitialAd.show();
                sInterstitialAdShown++;
            }
        }
    }

    public static void SetupAds(AdView bannerAdView, Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();

        if (bannerAdView != null) {
            bannerAdView.loadAd(adRequest);
        }

        // Each call replaces the shared interstitial with a new instance tied to the given
        // context.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.ad_articledetail));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading a fresh ad as soon as one closes keeps one ready for the next threshold.
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();
    }

    private static void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Example: with addFrequency 1 and sInterstitialAdShown 2, stateChanges must be at least 3. A
     * set onNotification flag blocks one check and is then cleared. If the threshold is met but no
     * ad is loaded, a load starts unless one is already in progress, and false is returned.
     */
    public static boolean shouldDisplayInterstitial(){
        boolean bShouldLoadInterstitial = false;

        if (onNotification){
            bShouldLoadInterstitial = false;
            onNotification = false;
        } else  if (stateChanges >= (addFrequency * (sInterstitialAdShown + 1))) {
            if (mInterstitialAd.isLoaded()){
                bShouldLoadInterstitial = true;
            } else if (mInterstitialAd.isLoading() == false) {
                requestNewInterstitial();
            }
        }

        return bShouldLoadInterstitial;
    }

    public static void toogleImages() {
        hideImages = !hideImages;
    }

    public static void setAlarm(Context context) {
        // alarmSet is static, so only the first call in a process schedules the alarm.
        if (!alarmSet) {
            NotificationAlarmReceiver.setAlarm(context, true);
            alarmSet = true;
        }
    }

    /**
     * True only in landscape with images shown; MainListAdapter uses this to pick two-item rows.
     */
    public static boolean isDoubleView(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !hideImages;
    }
}
