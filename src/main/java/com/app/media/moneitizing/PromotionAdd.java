/*
 * Mutable public statics, so any code may reassign them at runtime; Facebook is skipped while its
 * id stays null.
 */
package com.app.media.moneitizing;

/**
 * The host app's advertising settings: the package whose advertisement the ad-settings server is
 * asked for, and the interstitial unit ids. Facebook is tried only when its id is set.
 */
public class PromotionAdd {
    public static String packageName = "com.dorvavex.voicekeyboard";
    public static String interstitialAddID = "ca-app-pub-3940256099942544/1033173712";
    public static String facebookInterstitialAdd = null;
}
