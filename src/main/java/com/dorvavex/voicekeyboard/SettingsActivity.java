/*
 * Shows a settings menu of five entries and opens the screen each entry leads to, possibly after
 * an interstitial ad. Every click passes a fixed code from 1 to 5 to displayInterstitial. When
 * that call returns false, the click calls onAddCloseListener with the same code. That method maps
 * the code to a screen: 5 opens TranslatorActivity, and any other code opens HomeActivityNew with
 * the code as its fragmentType extra. Separately, when AdMob is active, a native ad is loaded and
 * shown in template_view.
 */
package com.dorvavex.voicekeyboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.media.moneitizing.Interstitial;
import com.app.media.moneitizing.listener.AdvertiserListener;
import com.app.media.moneitizing.utils.PREF;
import com.dorvavex.voicekeyboard.view.NativeTemplateStyle;
import com.dorvavex.voicekeyboard.view.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

public class SettingsActivity extends AppCompatActivity implements AdvertiserListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final View btnTraslate = findViewById(R.id.btn_traslate);
        final View btnThemes = findViewById(R.id.layout_themes);
        final View btnFonts = findViewById(R.id.layout_fonts);
        final View btnSettings = findViewById(R.id.layout_settings);
        final View btnMoreKeyboard = findViewById(R.id.layout_more);


        // One interstitial helper is shared by all five click handlers; it is final so the
        // anonymous listeners can capture it.
        final Interstitial interstitial = new Interstitial(SettingsActivity.this);
        // The loader is always built, but it only sends a request inside the AdMob check below. A
        // loaded ad fills template_view using the default template style.
        AdLoader adLoader = new AdLoader.Builder(SettingsActivity.this, getString(R.string.native_advance))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Show the ad.
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                        TemplateView adTemplateView = findViewById(R.id.template_view);
                        adTemplateView.setStyles(styles);
                        adTemplateView.setNativeAd(nativeAd);

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                    }
                })
                .build();
        // MobileAds is initialized right before the first request, and only when ads are active.
        if (PREF.isAdMobActive(SettingsActivity.this)) {
            MobileAds.initialize(SettingsActivity.this);
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        btnTraslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 1 to 5 must match the cases in onAddCloseListener(int); renumbering one
                // side without the other sends a click to the wrong screen.
                if (!interstitial.displayInterstitial(SettingsActivity.this, getSupportFragmentManager(), 5)) {
                    onAddCloseListener(5);
                }
            }
        });

        btnThemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!interstitial.displayInterstitial(SettingsActivity.this, getSupportFragmentManager(), 1)) {
                    onAddCloseListener(1);
                }
            }
        });
        btnFonts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!interstitial.displayInterstitial(SettingsActivity.this, getSupportFragmentManager(), 2)) {
                    onAddCloseListener(2);
                }

            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!interstitial.displayInterstitial(SettingsActivity.this, getSupportFragmentManager(), 3)) {
                    onAddCloseListener(3);
                }

            }
        });
        btnMoreKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!interstitial.displayInterstitial(SettingsActivity.this, getSupportFragmentManager(), 4)) {
                    onAddCloseListener(4);
                }

            }
        });

    }

    @Override
    public void isAdLoadingInProgress(boolean isInProgress) {

    }

    /**
     * This no-argument callback does nothing here; routing needs a code, so it only happens
     * through onAddCloseListener(int).
     */
    @Override
    public void onAddCloseListener() {

    }

    /**
     * Example: code 3 builds an intent to HomeActivityNew with fragmentType 3. An unknown code
     * such as 0 still opens HomeActivityNew, but with no fragmentType extra.
     */
    @Override
    public void onAddCloseListener(int position) {
        if (position == 5) {
            startActivity(new Intent(SettingsActivity.this, TranslatorActivity.class));
        } else {
            Intent intent = new Intent(SettingsActivity.this, HomeActivityNew.class);
            // Each case stores a value equal to the code, so the extra simply carries the clicked
            // entry's number.
            switch (position) {
                case 1:
                    intent.putExtra("fragmentType", 1);
                    break;
                case 2:
                    intent.putExtra("fragmentType", 2);
                    break;
                case 3:
                    intent.putExtra("fragmentType", 3);
                    break;
                case 4:
                    intent.putExtra("fragmentType", 4);
                    break;
            }
            startActivity(intent);
        }
    }
}
