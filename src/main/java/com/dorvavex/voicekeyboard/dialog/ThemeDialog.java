/*
 * Lets the user step through the thumbnails in KeyboardTheme.KEYBOARD_THEMES with previous and
 * next buttons and report a choice through OnThemeDialogStatusListener. currentPos is the state
 * shared by the constructor and the three button handlers. It starts at the theme passed in, moves
 * by one per click within the array bounds, and selects the theme handed to onApply. A native ad
 * is requested only when PREF.isAdMobActive is true. On Apply the listener gets onApply and then,
 * through the dismiss handler, onDismiss; any other way of closing gives only onDismiss.
 */
package com.dorvavex.voicekeyboard.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.app.media.moneitizing.utils.PREF;
import com.bumptech.glide.Glide;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.keyboard.KeyboardTheme;
import com.dorvavex.voicekeyboard.view.NativeTemplateStyle;
import com.dorvavex.voicekeyboard.view.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

public class ThemeDialog {
    private final AlertDialog dialog;
    private final Context mContext;
    /**
     * Index into keyboardThemes; stays 0 when no theme name matches.
     */
    private int currentPos;
    private OnThemeDialogStatusListener dialogStatusListener;
    /**
     * Refers to the shared static array rather than a copy, and it must hold at least one theme
     * for the first thumbnail load to work.
     */
    KeyboardTheme[] keyboardThemes = KeyboardTheme.KEYBOARD_THEMES;
    public ThemeDialog(Context mContext, KeyboardTheme theme) {

        this.mContext = mContext;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_theme, null, false);
        mBuilder.setView(view);

        dialog = mBuilder.create();

        AdLoader adLoad = new AdLoader.Builder(mContext, mContext.getString(R.string.native_advance))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                        TemplateView template = view.findViewById(R.id.template_view);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                })
                .build();


        // MobileAds.initialize runs before the request. When the flag is off, the loader is built
        // but never used and the template stays empty.
        if (PREF.isAdMobActive(mContext)){
            MobileAds.initialize(mContext);

            adLoad.loadAd(new AdRequest.Builder().build());
        }

        // Matches by mThemeName, so theme and its name must be non-null; the first match wins.
        for (int i = 0; i < keyboardThemes.length; i++) {
            if (keyboardThemes[i].mThemeName.equals(theme.mThemeName)) {
                this.currentPos = i;
                break;
            }
        }

        ImageView imgTheme = view.findViewById(R.id.img_theme);

        {  // Setup initial keyboard theme image
            Glide.with(mContext).load(keyboardThemes[currentPos].mThumbnail)
                    .into(imgTheme);
        }

        // pre button clicked
        view.findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setup previous keyboard theme image

                currentPos -= 1;
                // Clamps instead of wrapping: at the first theme, previous stays on it.
                if (currentPos < 0) {
                    currentPos = 0;
                }

                Glide.with(mContext).load(keyboardThemes[currentPos].mThumbnail)
                        .into(imgTheme);
            }
        });

        // next button clicked
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setup next keyboard theme image
                currentPos += 1;
                // With 5 themes at position 4, next gives 5, which is set back to 4.
                if (currentPos == keyboardThemes.length) {
                    currentPos = keyboardThemes.length - 1;
                }

                Glide.with(mContext).load(keyboardThemes[currentPos].mThumbnail)
                        .into(imgTheme);
            }
        });

        view.findViewById(R.id.btn_apply).setOnClickListener(v -> {
           // onApply sees the theme before the dialog closes; dismiss then fires onDismiss through
           // the handler below.
           if (dialogStatusListener != null ) dialogStatusListener.onApply(keyboardThemes[currentPos]);
           dialog.dismiss();
        });



        dialog.setOnDismissListener(dialogInterface -> {
            dialogInterface.dismiss();
            if (dialogStatusListener != null) {
                dialogStatusListener.onDismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Sets the listener for both callbacks; with none set, Apply just closes the dialog.
     */
    public void dismiss(OnThemeDialogStatusListener onDismissListener) {
        this.dialogStatusListener = onDismissListener;
    }

    public interface OnThemeDialogStatusListener {
        public void onApply(KeyboardTheme theme);
        public void onDismiss();
    }
}
