// Stand-in for the SmartRate library (not served here): a rating prompt in an AlertDialog with five
// stars and continue / later / never buttons. Continue with enough stars opens the app's store page,
// with fewer it thanks the user. The choices are kept in the "SmartRate" preferences.
package guy4444.smartrate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class SmartRate {

    private static final String PREFERENCES = "SmartRate";
    private static final String KEY_NEVER = "never";
    private static final String KEY_LAST_SHOWN = "last_shown";
    private static final String KEY_LATER = "later";
    private static final long HOUR = 60L * 60L * 1000L;

    private SmartRate() {
    }

    /**
     * The prompt shows on the first call. It never shows again once "never" was chosen or a rating
     * was given with continue. Otherwise it shows again only when hoursBetweenCalls hours passed
     * since it last showed and, after "later", hoursDelayToActivate hours passed since that choice.
     */
    public static void Rate(Activity activity, String title, String content, String continueText,
                            String googlePlayText, String clickHere, String laterText, String neverText,
                            String cancelText, String thanksText, int mainColor, int openStoreFromXStars,
                            int hoursBetweenCalls, int hoursDelayToActivate) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (preferences.getBoolean(KEY_NEVER, false)
                || (preferences.contains(KEY_LAST_SHOWN)
                && now < preferences.getLong(KEY_LAST_SHOWN, 0) + hoursBetweenCalls * HOUR)
                || (preferences.contains(KEY_LATER)
                && now < preferences.getLong(KEY_LATER, 0) + hoursDelayToActivate * HOUR)) {
            return;
        }
        preferences.edit().putLong(KEY_LAST_SHOWN, now).apply();

        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        TextView contentView = new TextView(activity);
        contentView.setText(content);
        layout.addView(contentView);

        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(mainColor));
        LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(ratingBar, ratingParams);

        // Shown once the stars reach openStoreFromXStars: a direct way to the store page.
        TextView storeView = new TextView(activity);
        storeView.setText(googlePlayText + " " + clickHere);
        storeView.setTextColor(mainColor);
        storeView.setVisibility(View.GONE);
        layout.addView(storeView);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) ->
                storeView.setVisibility(rating >= openStoreFromXStars ? View.VISIBLE : View.GONE));

        TextView cancelView = new TextView(activity);
        cancelView.setText(cancelText);
        cancelView.setTextColor(mainColor);
        cancelView.setPadding(0, padding, 0, 0);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.END;
        layout.addView(cancelView, cancelParams);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(continueText, (d, which) -> {
                    preferences.edit().putBoolean(KEY_NEVER, true).apply();
                    if (ratingBar.getRating() >= openStoreFromXStars) {
                        openStore(activity);
                    } else {
                        Toast.makeText(activity, thanksText, Toast.LENGTH_LONG).show();
                    }
                })
                .setNeutralButton(laterText, (d, which) ->
                        preferences.edit().putLong(KEY_LATER, System.currentTimeMillis()).apply())
                .setNegativeButton(neverText, (d, which) ->
                        preferences.edit().putBoolean(KEY_NEVER, true).apply())
                .create();
        storeView.setOnClickListener(v -> {
            preferences.edit().putBoolean(KEY_NEVER, true).apply();
            dialog.dismiss();
            openStore(activity);
        });
        cancelView.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mainColor);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(mainColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mainColor);
    }

    private static void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
