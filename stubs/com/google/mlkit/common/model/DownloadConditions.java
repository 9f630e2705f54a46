// Stand-in for ML Kit (not served here): download conditions; the stand-in's downloads need none.
package com.google.mlkit.common.model;

public class DownloadConditions {

    private DownloadConditions() {
    }

    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
