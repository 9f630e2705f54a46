/*
 * Shows a full-screen dialog promoting the app data returned by PREF.nextPromotionAdd, but only
 * when a server advertisement was passed in. newInstance stores the advertisement and request
 * code, onCreate reads them back, and onCreateView builds the views. onCreateView also starts a
 * description-rotation loop and a bounce loop, which onPause and onDestroy stop. Show counts and
 * install taps are sent to the server through RetrofitHandler. onDestroy tells the hosting
 * activity, cast in onAttach, that the ad closed.
 */
package com.app.media.moneitizing.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.media.moneitizing.PromotionAdd;
import com.app.media.moneitizing.R;
import com.app.media.moneitizing.listener.AdvertiserListener;
import com.app.media.moneitizing.model.Advertisement;
import com.app.media.moneitizing.model.AppData;
import com.app.media.moneitizing.retrofit.RetrofitHandler;
import com.app.media.moneitizing.utils.PREF;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.willy.ratingbar.ScaleRatingBar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionInterstitial extends DialogFragment {

    private AdvertiserListener advertiserListener;
    private Advertisement advertisement;
    private AppData targetAppData;

    private TextView txtADD, txtTitle, txtDesc;
    private ImageView btnCancel, imgIcon, imgBanner, animInstall;
    private FloatingActionButton btnInstall;
    private ScaleRatingBar btnRating;

    private Animation myAnim;
    private int REQUEST_CODE = 0;

    /**
     * The values go into fragment arguments rather than fields, so the framework restores them if
     * it recreates the fragment. A request code of 0 later means the close is reported with no
     * code.
     */
    public static PromotionInterstitial newInstance(Advertisement advertisement, int REQUEST_CODE) {
        Bundle args = new Bundle();
        args.putParcelable("advertisement", advertisement);
        args.putInt("REQUEST_CODE", REQUEST_CODE);
        PromotionInterstitial fragment = new PromotionInterstitial();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance. Then
        // advertisement stays null and REQUEST_CODE stays 0, so the dialog shows no app data.
        if (getArguments() != null) {
            this.advertisement = getArguments().getParcelable("advertisement");
            this.REQUEST_CODE = getArguments().getInt("REQUEST_CODE");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is not shown as a dialog. The window exists
        // only from this point, so the full-screen size, transparent background and fullscreen
        // flag are set here rather than in onCreateView.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with no parent, so the dialog window's MATCH_PARENT size set in
        // onStart decides the final size.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View dialogView = layoutInflater.inflate(R.layout.promotion_interstitial, null);

        imgBanner = dialogView.findViewById(R.id.img_banner);
        imgIcon = dialogView.findViewById(R.id.img_icon);
        txtTitle = dialogView.findViewById(R.id.txt_title);
        txtADD = dialogView.findViewById(R.id.txt_add);
        btnInstall = dialogView.findViewById(R.id.btn_install);
        animInstall = dialogView.findViewById(R.id.btn_install_anim);
        btnRating = dialogView.findViewById(R.id.ratingBar);
        txtDesc = dialogView.findViewById(R.id.txt_desc);
        btnCancel = dialogView.findViewById(R.id.btn_cross);
        TextView txtInstall = dialogView.findViewById(R.id.txt_install);

        // With no advertisement, targetAppData stays null and the text loop never starts. The
        // install handler also returns early for the same case.
        if (advertisement != null) {
            targetAppData = PREF.nextPromotionAdd(getContext());
            targetAppData.getPackageName();
            targetAppData.getIcon();
            targetAppData.getBanner();
            String appTitle = targetAppData.getName();
            String desc = targetAppData.getDesc1();
            String installBtnText = targetAppData.getInstallText();
            if (appTitle != null)
                txtTitle.setText(appTitle);
            if (desc != null)
                txtDesc.setText(desc);
            if (installBtnText != null)
                txtInstall.setText(installBtnText);

            AnimateText();

            // The show is counted before the daily send check, so any counter sent below already
            // includes this display.
            PREF.showRateCounterInterstitial(getContext(), targetAppData.getId());

            //Send the Show rate counter to the server
            if (!PREF.isShowRateSentTodayInterstitial(getContext()) && PREF.getShowRateCounterInterstitial(getContext()) != null) {
                RetrofitHandler.create().updateShowRate(advertisement.getId(),
                        PromotionAdd.packageName,
                        PREF.getShowRateCounterInterstitial(getContext()), 1, System.currentTimeMillis()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            PREF.updateShowRateSentTimeInterstitial(getContext(), System.currentTimeMillis());
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
            }

        }
        // A tap anywhere on the dialog's root view is handled exactly like a tap on the install
        // button.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnInstall.performClick();
            }
        });
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertisement == null) return;
                //handle install button click

                PREF.SET_ADVERTISEMENT_DATA(getContext(), advertisement.getId(), targetAppData.getPackageName(),targetAppData.getId(), 1);
                RetrofitHandler.create().updateClicks(advertisement.getId(),
                        PromotionAdd.packageName,
                        targetAppData.getId(),
                        1, System.currentTimeMillis()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });

                // If no installed app can open the UTP link, the catch opens the store's details
                // page for the target package instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(targetAppData.getUTPLink())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + targetAppData.getPackageName())));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The bounce plays once per start. Restarting it in onAnimationEnd makes it loop until
        // onPause or onDestroy cancels it.
        myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        animInstall.startAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animInstall.startAnimation(myAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return dialogView;
    }

    /**
     * The handler is created lazily by AnimateText and shared with onPause and onDestroy, which
     * remove pending runs of textRunnable.
     */
    private Handler textHandler;
    int indexer = 0;
    /**
     * indexer cycles from 0 to 4 and picks which description to show. Index 0 shows desc1, 1 shows
     * desc2 and 2 shows desc3. Index 3 shows desc4, or desc1 if desc4 is null or empty. Index 4
     * shows desc5, or desc2 if desc5 is null or empty. After index 4, ++ gives 5 and 5 % 5 brings
     * it back to 0.
     */
    Runnable textRunnable = new Runnable() {
        @Override
        public void run() {
            switch (indexer) {
                case 1:
                    txtDesc.setText(targetAppData.getDesc2());
                    break;
                case 2:
                    txtDesc.setText(targetAppData.getDesc3());
                    break;
                case 3:
                    if (targetAppData.getDesc4() != null && !targetAppData.getDesc4().isEmpty())
                        txtDesc.setText(targetAppData.getDesc4());
                    else txtDesc.setText(targetAppData.getDesc1());
                    break;
                case 4:
                    if (targetAppData.getDesc5() != null && !targetAppData.getDesc5().isEmpty())
                        txtDesc.setText(targetAppData.getDesc5());
                    else txtDesc.setText(targetAppData.getDesc2());
                    break;
                case 0:
                    txtDesc.setText(targetAppData.getDesc1());
            }
            ++indexer;
            indexer %= 5;

            // Each run posts the next one, so the description changes every 1.5 seconds until the
            // callbacks are removed.
            AnimateText();
        }
    };

    private void AnimateText() {
        try {
            // new Handler() binds to the calling thread's looper. The first call comes from
            // onCreateView on the main thread, so the runnable can touch txtDesc.
            if (textHandler == null)
                textHandler = new Handler();
            textHandler.postDelayed(textRunnable, 1500);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting activity must implement AdvertiserListener, or attaching throws, because
            // onDestroy always calls the listener.
            advertiserListener = (AdvertiserListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Must implement AdvertiserListener");
        }
    }


    @Override
    public void onPause() {
        // Both loops are stopped here but not restarted on resume, because only onCreateView
        // starts them.
        if (myAnim != null) myAnim.cancel();
        if (textRunnable != null && textHandler != null)
            textHandler.removeCallbacks(textRunnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (myAnim != null) myAnim.cancel();
        if (textRunnable != null && textHandler != null)
            textHandler.removeCallbacks(textRunnable);

        // onDestroy also runs when the activity is recreated, for example on rotation, and the
        // close callback fires then as well. Codes above zero go to the overload that takes the
        // request code.
        if (REQUEST_CODE > 0)
            advertiserListener.onAddCloseListener(REQUEST_CODE);
        else advertiserListener.onAddCloseListener();
        super.onDestroy();
    }
}
