package com.app.media.moneitizing.utils;

/**
 * The app's Constants already holds IsNetworkAvailable; this package reaches it under its own name.
 */
public class Constants extends com.dorvavex.voicekeyboard.utils.Constants {
}
