/*
 * The Builder returns a new, empty style each time; the class has no options to set.
 */
package com.dorvavex.voicekeyboard.view;

/**
 * Styling for TemplateView. The screens use the default style only.
 */
public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
