package com.dorvavex.voicekeyboard;

/**
 * Opened by SplashActivity: the hub, which is SettingsActivity's screen.
 */
public class MainActivity extends SettingsActivity {
}
