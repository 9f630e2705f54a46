/*
 * Callback contract between ad views and their host; Banner, for one, reports loading start and
 * end through isAdLoadingInProgress.
 */
package com.app.media.moneitizing.listener;

/**
 * Implemented by the host of an ad: it hears when the ad closes, with the caller's request code
 * when one was given, and whether an ad is loading.
 */
public interface AdvertiserListener {
    void onAddCloseListener();

    void onAddCloseListener(int REQUEST_CODE);

    void isAdLoadingInProgress(boolean isInProgress);
}
