/*
 * Lets the user pick a keyboard height scale with a seek bar and saves it to the default shared
 * preferences through Settings, while a native ad loads into the same layout. The constructor
 * inflates the layout, sets the seek bar from the stored scale and wires the buttons. Only Save
 * and Default write a value; Cancel just closes the dialog. Seek bar progress is a percentage
 * minus 80, and the percentage is stored as a fraction, so progress 20 means 100% and is saved as
 * 1.0f.
 */
package com.dorvavex.voicekeyboard.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.view.NativeTemplateStyle;
import com.dorvavex.voicekeyboard.view.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public class KeyboardHeightDialog {
    private final AlertDialog dialog;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Percentage at seek bar progress 0; every conversion between progress and percentage shifts
     * by this amount.
     */
    private static final int HEIGHT_MIN_SCALE_VALUE = 80;
    private static final float PERCENTAGE_FLOAT = 100f;

    public KeyboardHeightDialog(Context mContext) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_keyboard_height, null, false);
        mBuilder.setView(view);

        dialog = mBuilder.create();
        TextView txtProgress = view.findViewById(R.id.txt_progress);
        SeekBar seekbarHeight = view.findViewById(R.id.seekbar);

        loadAdd(mContext, view);

        // A stored scale of 1.25f becomes 125%, and subtracting 80 gives progress 45; the seek bar
        // holds the value within its own range.
        seekbarHeight.setProgress(getPercentageFromValue((Settings.readKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(mContext), 1f)))- HEIGHT_MIN_SCALE_VALUE);
        // Labels the two ends as Min and Max instead of a number; the change listener repeats the
        // same rule, so the text is right before the first drag.
        if (seekbarHeight.getProgress() == 0 ){
            txtProgress.setText("Min");
        } else if (seekbarHeight.getProgress() == seekbarHeight.getMax()){
            txtProgress.setText("Max");
        }else {
            // Java adds the two ints before appending "%", so progress 20 reads "100%", not
            // "2080%".
            txtProgress.setText(seekbarHeight.getProgress() + HEIGHT_MIN_SCALE_VALUE + "%");
        }

        // Writes 1.0f, which is 100%, wherever the seek bar sits.
        view.findViewById(R.id.btn_default).setOnClickListener(v -> { // Assuming 100% as default
            dialog.dismiss();
            Settings.writeKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(mContext), getValueFromPercentage(100));
        });

        view.findViewById(R.id.btn_save).setOnClickListener(v -> {
            dialog.dismiss();
             // Converts back the same way: progress 45 becomes 125 and is saved as 1.25f.
             Settings.writeKeyboardHeight(PreferenceManager.getDefaultSharedPreferences(mContext), getValueFromPercentage(seekbarHeight.getProgress() + HEIGHT_MIN_SCALE_VALUE));
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        seekbarHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {


                // Reads the bar itself, which gives the same value as the i argument.
                if (seekbarHeight.getProgress() == 0 ){
                    txtProgress.setText("Min");
                } else if (seekbarHeight.getProgress() == seekbarHeight.getMax()){
                    txtProgress.setText("Max");
                }else {
                    txtProgress.setText(seekbarHeight.getProgress() + HEIGHT_MIN_SCALE_VALUE + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Forwards to the listener last passed to dismiss(); while that is null, nothing is
        // notified.
        dialog.setOnDismissListener(dialogInterface -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialogInterface);
            }
        });
    }

    /**
     * Requests one native ad for the unit id in R.string.native_advance and, once it loads, styles
     * the template view in the dialog layout and fills it. A failed load leaves the template
     * untouched.
     */
    private void loadAdd(Context mContext, View view) {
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

        adLoad.loadAd(new AdRequest.Builder().build());

    }

    public void show() {
        dialog.show();
    }

    /**
     * Only stores the listener that the dismiss handler calls; it does not close the dialog.
     */
    public void dismiss(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Rounds to the nearest percent: 1.25f gives 125 and 0.999f gives 100.
     */
    public static int getPercentageFromValue(final float floatValue) {
        return Math.round(floatValue * PERCENTAGE_FLOAT);
    }

    /**
     * Inverse of getPercentageFromValue, without rounding: 125 gives 1.25f.
     */
    private float getValueFromPercentage(final int percentage) {
        return percentage / PERCENTAGE_FLOAT;
    }
}
