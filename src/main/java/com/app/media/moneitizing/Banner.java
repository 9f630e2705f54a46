/*
 * Builds the promotion banner for one promoted app. The constructor takes the next app in rotation
 * from PREF.nextPromotionAdd and hides itself when there is none. Otherwise it inflates
 * promo_banner and fills in the name, the first description line and the optional install text.
 * The whole view and the install button share one click handler, which stores the click time and
 * then opens the app's link.
 */
package com.app.media.moneitizing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.media.moneitizing.listener.AdvertiserListener;
import com.app.media.moneitizing.model.AppData;
import com.app.media.moneitizing.utils.PREF;

/**
 * Banner for the keyboard's strip: the next promoted app of the stored advertisement, with its
 * name, a line of description and an install button. A tap opens the app's link and records the
 * time, which PREF.ShouldForceShowPromotionBanner reads. Without a stored advertisement it stays
 * hidden.
 */
public class Banner extends FrameLayout {

    public Banner(final Context context, AdvertiserListener advertiserListener) {
        super(context);
        // Both listener calls run inside the constructor, so the true/false pair brackets only the
        // synchronous lookup and inflation, and the caller sees false again before the constructor
        // returns, whether or not an app was found.
        advertiserListener.isAdLoadingInProgress(true);
        // Each call advances the stored rotation index, so building a banner uses up one app even
        // if the view is never attached.
        final AppData appData = PREF.nextPromotionAdd(context);
        if (appData == null) {
            setVisibility(View.GONE);
        } else {
            LayoutInflater.from(context).inflate(R.layout.promo_banner, this, true);
            ((TextView) findViewById(R.id.txt_banner_title)).setText(appData.getName());
            ((TextView) findViewById(R.id.txt_banner_desc)).setText(appData.getDesc1());
            TextView btnInstall = findViewById(R.id.btn_banner_install);
            // Without install text, the button keeps the label from the layout.
            if (appData.getInstallText() != null)
                btnInstall.setText(appData.getInstallText());

            OnClickListener openLink = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click time is written first, so it is kept even when starting the
                    // activity fails.
                    PREF.SetLastBannerClickTime(context, System.currentTimeMillis());
                    // NEW_TASK is needed because the context need not be an activity; the banner
                    // sits in the keyboard's strip.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appData.getUTPLink()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            };
            setOnClickListener(openLink);
            // The button consumes its own clicks, which would not reach the banner's listener, so
            // it gets the same handler.
            btnInstall.setOnClickListener(openLink);
        }
        advertiserListener.isAdLoadingInProgress(false);
    }
}
