/*
 * Static help screen that only inflates activity_help, with no state or logic of its own.
 */
package com.dorvavex.voicekeyboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * How to turn the keyboard on and choose it.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
