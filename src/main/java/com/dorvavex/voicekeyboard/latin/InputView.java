/*
 * The window's root view. After inflation it gives the voice strip's "listening" label a pixel
 * text size from the theme's voice style, when the style sets one.
 */
package com.dorvavex.voicekeyboard.latin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavex.voicekeyboard.R;

/**
 * Root of the keyboard's window: banner, strip and keyboard, one under the other.
 */
public class InputView extends LinearLayout {
    public InputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The "listening" label of the voice strip takes its size from the theme's voice style.
     */
    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation has finished, so the lookup of txt_listening must
        // happen here.
        super.onFinishInflate();
        // The attributes come from the theme's voiceStyle, falling back to R.style.VoiceLayout
        // when the theme does not set it.
        final TypedArray a = getContext().obtainStyledAttributes(null, R.styleable.VoiceLayout,
                R.attr.voiceStyle, R.style.VoiceLayout);
        final TextView listening = findViewById(R.id.txt_listening);
        if (listening != null && a.hasValue(R.styleable.VoiceLayout_voiceListeningTextSize)) {
            // getDimension already converts to pixels, so the size is applied in COMPLEX_UNIT_PX
            // to avoid scaling it twice.
            listening.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.VoiceLayout_voiceListeningTextSize, 0));
        }
        a.recycle();
    }
}
