/*
 * A short-lived activity. It finishes at once when RECORD_AUDIO is already granted; otherwise it
 * stays open until the permission result or the passed listener ends it. A toast follows a
 * refusal.
 */
package com.dorvavex.voicekeyboard;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvavex.voicekeyboard.utils.PERMISSON;

/**
 * Started by the keyboard, which can't ask for a permission itself: asks for RECORD_AUDIO and
 * closes with the answer.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns false, the activity stays open, and only onRequestPermissionsResult or
        // the listener given here finishes it.
        if (PERMISSON.hasAudioPermission(this, (dialog, which) -> denied())) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are not read; the permission is checked again with the one-argument
        // form.
        if (PERMISSON.hasAudioPermission(this)) {
            finish();
        } else {
            denied();
        }
    }

    private void denied() {
        Toast.makeText(this, R.string.wont_able_to_speak, Toast.LENGTH_LONG).show();
        finish();
    }
}
