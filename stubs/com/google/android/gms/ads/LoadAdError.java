// Stand-in for Google Mobile Ads (not served here): the error an ad load answers with.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** The answer of every load here: nothing to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Takes only a code and message here, while the Google Mobile Ads LoadAdError also carries a
     * domain, a cause and response info.
     */
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
