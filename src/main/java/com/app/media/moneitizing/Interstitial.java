package com.app.media.moneitizing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.media.moneitizing.dialog.PromotionInterstitial;
import com.app.media.moneitizing.listener.AdvertiserListener;
import com.app.media.moneitizing.model.Advertisement;
import com.app.media.moneitizing.retrofit.RetrofitHandler;
import com.app.media.moneitizing.utils.Constants;
import com.app.media.moneitizing.utils.PREF;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * this class is responsible for loading Interstitial Ad at startup
 * this class loads an ad based on the advertisement settings from the server;
 * if no ad is loaded, it shows a promotion ad for a promoted app on interstitial position
 *
 */

public class Interstitial {

    /**
     * Only the three-argument displayInterstitial sets this value, and it stays on the instance
     * after that. Zero or below means the listener's no-argument close callback is used.
     */
    private final Context mContext;
    private int REQUEST_CODE;

    //Admob Interstitial object
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAdAdMob;
    //facebook ad object
    private InterstitialAd fbInterstitialAd;

    //Reference to AdvertiserListener (interface must and should implemented in caller activity)
    //this notifies the caller when the ad is closed
    private AdvertiserListener advertiserListener;

    //object of advertisement or promotion add
    private Advertisement advertisement;

    /**
     * The activity must implement AdvertiserListener, or a ClassCastException is thrown before any
     * loading starts. Loading begins as soon as the object is built, so an ad can be ready before
     * the first display call.
     */
    public Interstitial(Activity context) {

        //initializing activity listener for callbacks
        if (context instanceof AdvertiserListener) {
            advertiserListener = (AdvertiserListener) context;
        } else {
            throw new ClassCastException("Must implement AdvertiserListener");
        }

        //initializing context
        mContext = context;

        // The server is asked only when no status was saved today or no advertisement is cached.
        // Otherwise the cached advertisement picks the ad network without a network call.
        try {
            //if ad load state is already checked today and saved ad object is not null then load state will be same as was previously
            if (!PREF.isAdvertStatusCheckedToday(mContext) || PREF.getAdvertInfo(mContext) == null) {
                // Without a network nothing is requested and advertisement stays null. If no ad
                // loads either, displayInterstitial then returns false and the caller carries on.
                if (Constants.IsNetworkAvailable(mContext))
                {
                    RetrofitHandler.create().getAdvertById(PromotionAdd.packageName).enqueue(new Callback<Advertisement>() {
                        @Override
                        public void onResponse(Call<Advertisement> call, Response<Advertisement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    advertisement = response.body();
                                    // An add state of 1 selects AdMob and 2 selects Facebook. Any
                                    // other value loads nothing, but that advertisement is still
                                    // cached below.
                                    if (advertisement.getAddState() == 1) {
                                        loadGoogleInterstitial();
                                    } else if (advertisement.getAddState() == 2) {
                                        loadFacebookInterstitial();
                                    }
                                    // The check time and the advertisement are saved only after a
                                    // successful response. A failed request leaves the cache as it
                                    // was, so the next construction or reload asks again.
                                    PREF.updateAdvertStatusCheckedTime(context, System.currentTimeMillis());
                                    PREF.setAdvertInfo(context, advertisement);
                                } else loadGoogleInterstitial();
                            } catch (Exception e) {
                                // Any exception while reading the response falls back to AdMob. A
                                // throw before the two PREF writes leaves the status uncached.
                                loadGoogleInterstitial();
                            }
                        }

                        @Override
                        public void onFailure(Call<Advertisement> call, Throwable t) {
                            try {
                                t.getMessage();
                                // A request failure also falls back to AdMob, so an ad can still
                                // load when the settings server is unreachable.
                                loadGoogleInterstitial();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            } else {
                advertisement = PREF.getAdvertInfo(mContext);
                if (advertisement.getAddState() == 1) {
                    loadGoogleInterstitial();
                } else if (advertisement.getAddState() == 2) {
                    loadFacebookInterstitial();
                }
            }
        } catch (Exception ignored) {
        }

    }
    private void loadFacebookInterstitial()
    {
    }

    private void loadGoogleInterstitial()
    {
        // This loads asynchronously. Until onAdLoaded runs, mInterstitialAdAdMob stays null and
        // display falls through to the next option.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(mContext,PromotionAdd.interstitialAddID,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        mInterstitialAdAdMob = interstitialAd;
                        // The callback is attached as soon as the ad loads, so that dismissing it
                        // reaches the caller and starts the next load.
                        initGoogleInterstitialListener();
                        Log.i("TAG", "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("TAG", loadAdError.getMessage());
                        mInterstitialAdAdMob = null;
                        // Facebook is tried only when PromotionAdd.facebookInterstitialAdd is set.
                        if (PromotionAdd.facebookInterstitialAdd!=null)
                            loadFacebookInterstitial();
                    }
                });
    }
    private void initGoogleInterstitialListener()
    {
        mInterstitialAdAdMob.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // displayInterstitial already returned true, so the caller still waits for a close;
                // the failed ad is dropped and a new one loads, as after a dismissal.
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // REQUEST_CODE picks the listener overload in the same way as
                // displayPromotionInterstitial, so the caller sees one kind of close whichever ad
                // was shown.
                if (REQUEST_CODE > 0)
                    advertiserListener.onAddCloseListener(REQUEST_CODE);
                else advertiserListener.onAddCloseListener();

                // An AdMob interstitial object is shown only once. Clearing it stops
                // displayInterstitial from showing it again while the replacement loads.
                mInterstitialAdAdMob=null;
                loadGoogleInterstitial();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });

    }

    /**
     * This repeats the constructor's selection so that a caller can start loading again for the
     * existing listener and context.
     */
    public void reload()
    {
        try {
            //if ad load state is already checked today and saved ad object is not null then load state will be same as was previously
            if (!PREF.isAdvertStatusCheckedToday(mContext) || PREF.getAdvertInfo(mContext) == null) {
                if (Constants.IsNetworkAvailable(mContext))
                {
                    RetrofitHandler.create().getAdvertById(PromotionAdd.packageName).enqueue(new Callback<Advertisement>() {
                        @Override
                        public void onResponse(Call<Advertisement> call, Response<Advertisement> response) {
                            try {
                                if (response.isSuccessful()) {
                                    advertisement = response.body();
                                    if (advertisement.getAddState() == 1) {
                                        loadGoogleInterstitial();
                                    } else if (advertisement.getAddState() == 2) {
                                        loadFacebookInterstitial();
                                    }
                                    PREF.updateAdvertStatusCheckedTime(mContext, System.currentTimeMillis());
                                    PREF.setAdvertInfo(mContext, advertisement);
                                } else loadGoogleInterstitial();
                            } catch (Exception e) {
                                loadGoogleInterstitial();
                            }
                        }

                        @Override
                        public void onFailure(Call<Advertisement> call, Throwable t) {
                            try {
                                t.getMessage();
                                loadGoogleInterstitial();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            } else {
                advertisement = PREF.getAdvertInfo(mContext);
                if (advertisement.getAddState() == 1) {
                    loadGoogleInterstitial();
                } else if (advertisement.getAddState() == 2) {
                    loadFacebookInterstitial();
                }
            }
        } catch (Exception ignored) {
        }

    }
    /**
     * Order of preference: forced promotion, then AdMob, then Facebook, then promotion. It returns
     * false only when nothing could be shown, and then no close callback fires.
     */
    public boolean displayInterstitial(AppCompatActivity activity, FragmentManager fragmentManager) {
        if (PREF.ShouldForceShowPromotionBanner(activity))
            return displayPromotionInterstitial(fragmentManager);

        if (mInterstitialAdAdMob!=null)
        {
            mInterstitialAdAdMob.show(activity);
            return true;
        } else {
            if (fbInterstitialAd!=null && fbInterstitialAd.isAdLoaded())
            {
                fbInterstitialAd.show();
                return true;
            }
            else {
                return displayPromotionInterstitial(fragmentManager);
            }
        }
    }
    public boolean displayInterstitial(AppCompatActivity activity, FragmentManager fragmentManager, int REQUEST_CODE) {

        // Stored before any branch, so the dismissal callback and the promotion dialog both
        // receive this code. Later two-argument calls keep using it.
        this.REQUEST_CODE = REQUEST_CODE;
        if (PREF.ShouldForceShowPromotionBanner(activity))
            return displayPromotionInterstitial(fragmentManager);

        if (mInterstitialAdAdMob!=null)
        {
            mInterstitialAdAdMob.show(activity);
            return true;
        } else {
            if (fbInterstitialAd!=null && fbInterstitialAd.isAdLoaded())
            {
                fbInterstitialAd.show();
                return true;
            }
            else {
                return displayPromotionInterstitial(fragmentManager);
            }
        }

    }

    /**
     * The promotion needs the server advertisement. Without one, false tells the caller to carry
     * on itself. When the dialog is shown, it reports the close itself in onDestroy.
     */
    private boolean displayPromotionInterstitial(FragmentManager fragmentManager) {
        if (advertisement != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            PromotionInterstitial promotionInterstitial = PromotionInterstitial.newInstance(advertisement, REQUEST_CODE);
            promotionInterstitial.show(fragmentTransaction, "dialog");
            return true;
        } else {
            return false;
        }
    }

}
