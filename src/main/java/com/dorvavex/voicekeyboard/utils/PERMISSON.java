/*
 * Checks whether the app holds the microphone (record audio) permission and, when asked to,
 * requests it from the user. The Activity overload may show an explanation dialog before
 * requesting, and it reports the grant state at the moment of the call. The Context overload only
 * reads the state. Requests use REQUEST_PERMISSION_MICROPHONE, so the activity's permission-result
 * callback receives that code.
 */
package com.dorvavex.voicekeyboard.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.dorvavex.voicekeyboard.R;

public class PERMISSON {
    /**
     * Request code passed to requestPermissions; a result handler matches on it to tell this
     * request apart from others.
     */
    public static final int REQUEST_PERMISSION_MICROPHONE = 111;

    public static Boolean hasAudioPermission(final Activity activity, DialogInterface.OnClickListener cancelListener) {
        // Before Android 6.0 there are no runtime permissions, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            // Without a cancel listener the caller only wants to know the state, no request is made
            if (cancelListener != null) {
                // True when the user has denied before, so a dialog explains the need and only its
                // Allow button starts the request.
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    showMessageOKCancel(activity,
                            activity.getString(R.string.app_name) + " need to access your microphone for this feature.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                            REQUEST_PERMISSION_MICROPHONE);
                                }
                            },
                            cancelListener);
                    return false;
                }
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_PERMISSION_MICROPHONE);
            }

            // False even when a request was just started, because the answer arrives later through
            // the permission-result callback, not from this call.
            return false;
        }

        return true;
    }

    public static boolean hasAudioPermission(Context mContext) {
        return (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
    }


    private static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener,
                                            DialogInterface.OnClickListener cancelListener) {
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it; the user must
        // pick Allow or Not Now, and Not Now runs the caller's cancel listener.
        new AlertDialog.Builder(activity)
                .setTitle("Permission Required")
                .setMessage(message)
                .setPositiveButton("Allow", okListener)
                .setNegativeButton("Not Now", cancelListener)
                .setCancelable(false)
                .create()
                .show();
    }
}
