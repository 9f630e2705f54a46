/*
 * Splash screen that either goes straight to MainActivity or waits for a native ad first. When
 * AdMob is active, it requests the ad and sets a 5 second fallback. A loaded ad moves the switch
 * to 3 seconds after the ad appears, and a failed load moves it to half a second. One Handler and
 * one Runnable are shared by all of these paths. Each new delay replaces the pending one, and
 * onDestroy clears whatever is still pending.
 */
package com.dorvavex.voicekeyboard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.app.media.moneitizing.utils.PREF;
import com.dorvavex.voicekeyboard.view.NativeTemplateStyle;
import com.dorvavex.voicekeyboard.view.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

public class SplashActivity extends AppCompatActivity {

    Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_splash);
        Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

        // The no-argument Handler uses the looper of the thread running onCreate, the main thread,
        // so the runnable runs on the UI thread.
        handler = new Handler();

        // Created before any delayed post so the fallback timeout has something to run.
        runnable = new Runnable() {
            @Override
            public void run() {

                // finish removes the splash, so pressing back from MainActivity does not return to
                // it.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        };

       AdLoader adLoader = new AdLoader.Builder(SplashActivity.this, getString(R.string.native_advance))
        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // Show the ad.

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                TemplateView adTemplateView = findViewById(R.id.template_view);
                adTemplateView.setStyles(styles);
                adTemplateView.setNativeAd(nativeAd);
                // Once the ad is shown, it stays on screen for 3 seconds. For example, an ad
                // arriving at 1 second moves the switch from 5 seconds to about 4.
                callNextActivity(3000);

            }
        })
        .withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // After a failed load the wait drops to half a second. A failure at 2 seconds
                // moves the switch to about 2.5 seconds.
                callNextActivity(500);

            }
        })
        .build();
        if (PREF.isAdMobActive(SplashActivity.this)) {
            MobileAds.initialize(SplashActivity.this);
            adLoader.loadAd(new AdRequest.Builder().build());
            // The fallback is posted after the request is sent; any later ad callback replaces it.
            callNextActivity(5000);
        }else {
            // With ads off, MainActivity opens at once and nothing is posted to the handler.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }


    private void callNextActivity(long delay){
        try {
            // Posting is skipped once the activity is destroyed, because onDestroy has already
            // cleared pending callbacks and a new post would outlive the screen. A new post
            // replaces the pending one, so an ad's answer also replaces the 5 second fallback.
            if (!isDestroyed()) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, delay);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (handler != null && runnable != null){
                handler.removeCallbacks(runnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
