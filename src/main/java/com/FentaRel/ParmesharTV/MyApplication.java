/*
 * Sets up the process before any activity runs: onCreate fills baseUrl, which BackgroundService
 * uses to build its request URL, and publishes the application context and ad app id through
 * static getters. It forces the "hi" locale when the device language differs and reads the
 * prefShowAds setting from AdPrefs. onConfigurationChanged reapplies that forced locale, since a
 * system configuration change would otherwise bring back the device language.
 */
package com.FentaRel.ParmesharTV;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Both statics stay null until onCreate runs.
     */
    private static Context appContext;
    private static String adAppIdValue;

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAdAppId() {
        return adAppIdValue;
    }

    /**
     * Stays null unless onCreate changed the language, so onConfigurationChanged reapplies only a
     * language this class forced.
     */
    private Locale locale = null;
    private AdPrefs adPrefs;
    private boolean adsEnabled = false;
    public String adMobAppId = "YOUR_ADMOB_APP_ID";

    private String bannerAdUnitId = "YOUR_AD_UNIT_ID_1";
    private String nativeAdUnitId = "YOUR_AD_UNIT_ID_2";
    private String rewardedAdUnitId = "YOUR_AD_UNIT_ID_3";
    private String interstitialAdUnitId = "YOUR_AD_UNIT_ID_4";
    public String videoAdUnitId = "YOUR_AD_UNIT_ID_5";
    private String openAdUnitId = "YOUR_AD_UNIT_ID_6";
    public String splashAdUnitId = "YOUR_AD_UNIT_ID_6";

    private ArrayList<String> adUnitIds = new ArrayList<String>();
    public String baseUrl;
    public String mediaBaseUrl;
    public String websiteUrl = "https://www.sample-org.example";

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (locale != null)
        {
            // Works on a copy so the Configuration passed in is left unchanged.
            Configuration newConfig = new Configuration(config);
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On API 22 or lower this only logs, and the value logged is the LOLLIPOP_MR1 constant
        // itself.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.e("VERSION", "SDK INT: " + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
        }

        baseUrl = "https://www.sample-org.example";
        mediaBaseUrl = "https://www.sample-org.example";
        appContext = getApplicationContext();
        adAppIdValue = adMobAppId;

        String language="hi";
        Configuration config = getBaseContext().getResources().getConfiguration();
        Configuration newConfig = new Configuration(config);
        // Example: a device set to "en" differs from "hi", so the locale switches and is kept for
        // later; a device already on "hi" skips this and locale stays null. An empty language
        // string turns the override off.
        if (!"".equals(language)  &&  !newConfig.locale.getLanguage().equals(language)) {
            locale = new Locale(language);
            Locale.setDefault(locale);
            newConfig.locale = locale;
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }

        adPrefs =  new AdPrefs(getApplicationContext());
        // Only a stored value of 1 turns ads on; any other value leaves them off.
        if(adPrefs.getInt("prefShowAds",0)==1) {
            adsEnabled = true;
        } else {
            adsEnabled = false;
        }

        // The list order is native, banner, rewarded, interstitial, video, app-open;
        // splashAdUnitId is not added.
        adUnitIds.add(nativeAdUnitId);
        adUnitIds.add(bannerAdUnitId);
        adUnitIds.add(rewardedAdUnitId);
        adUnitIds.add(interstitialAdUnitId);
        adUnitIds.add(videoAdUnitId);
        adUnitIds.add(openAdUnitId);

    }

}
