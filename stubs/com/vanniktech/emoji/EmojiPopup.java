// Stand-in for the vanniktech emoji library (not served here): a PopupWindow shown at the bottom of
// the root view at the size toggle() is given, holding a ViewPager of emoji categories (each a grid
// of Unicode emoji), a row of category tabs and a backspace button.
package com.vanniktech.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

import java.util.ArrayList;
import java.util.List;

public final class EmojiPopup {

    /** Smileys, animals and food; every emoji here is a single code point. */
    private static final String[] CATEGORIES = {
            "😀😃😄😁😆😅😂🤣😊😇🙂🙃😉😌😍🥰😘😗😙😚😋😛😝😜🤪🤨🧐🤓😎🤩🥳😏😒😞😔😟😕🙁😣😖😫😩🥺😢😭😤😠😡",
            "🐶🐱🐭🐹🐰🦊🐻🐼🐨🐯🦁🐮🐷🐸🐵🐔🐧🐦🐤🦆🦅🦉🦇🐺🐗🐴🦄🐝🐛🦋🐌🐞🐜🐢🐍🦎🐙🦑🦀🐠🐟🐬🐳🐋🦈",
            "🍏🍎🍐🍊🍋🍌🍉🍇🍓🍈🍒🍑🥭🍍🥥🥝🍅🍆🥑🥦🥬🥒🌽🥕🥔🍠🥐🍞🥖🧀🥚🍳🥞🥓🥩🍗🍖🌭🍔🍟🍕",
    };

    private final View rootView;
    private final OnEmojiBackspaceClickListener onEmojiBackspaceClickListener;
    private final OnEmojiClickListener onEmojiClickListener;
    private final OnEmojiPopupShownListener onEmojiPopupShownListener;
    private final OnEmojiPopupDismissListener onEmojiPopupDismissListener;
    private final ViewPager.PageTransformer pageTransformer;
    private PopupWindow popupWindow;

    private EmojiPopup(Builder builder) {
        rootView = builder.rootView;
        onEmojiBackspaceClickListener = builder.onEmojiBackspaceClickListener;
        onEmojiClickListener = builder.onEmojiClickListener;
        onEmojiPopupShownListener = builder.onEmojiPopupShownListener;
        onEmojiPopupDismissListener = builder.onEmojiPopupDismissListener;
        pageTransformer = builder.pageTransformer;
    }

    /** Shows the popup at width x height when hidden, hides it when shown. imeOptions do not change it. */
    public void toggle(int imeOptions, int width, int height) {
        if (isShowing()) {
            dismiss();
            return;
        }
        popupWindow = new PopupWindow(createContent(rootView.getContext()), width, height, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.rgb(236, 239, 241)));
        popupWindow.setOnDismissListener(() -> {
            if (onEmojiPopupDismissListener != null) {
                onEmojiPopupDismissListener.onEmojiPopupDismiss();
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        if (onEmojiPopupShownListener != null) {
            onEmojiPopupShownListener.onEmojiPopupShown();
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            PopupWindow shown = popupWindow;
            popupWindow = null;
            shown.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private View createContent(Context context) {
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CATEGORIES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createGrid(container.getContext(), splitEmoji(CATEGORIES[position]));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (pageTransformer != null) {
            pager.setPageTransformer(true, pageTransformer);
        }

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CATEGORIES.length; i++) {
            final int page = i;
            TextView tab = createLabel(context, splitEmoji(CATEGORIES[i]).get(0));
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        TextView backspace = createLabel(context, "⌫");
        // Only the listener runs here, while in the vanniktech library the backspace button also
        // deletes a character from the popup's bound edit text.
        backspace.setOnClickListener(v -> {
            if (onEmojiBackspaceClickListener != null) {
                onEmojiBackspaceClickListener.onEmojiBackspaceClick(v);
            }
        });
        tabs.addView(backspace, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return content;
    }

    private View createGrid(Context context, List<String> emojis) {
        GridView grid = new GridView(context);
        grid.setColumnWidth(dp(context, 44));
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(new ArrayAdapter<String>(context, 0, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : createLabel(context, null);
                cell.setText(getItem(position));
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (onEmojiClickListener != null) {
                onEmojiClickListener.onEmojiClick(emojis.get(position));
            }
        });
        return grid;
    }

    private static TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, dp(context, 6), 0, dp(context, 6));
        return label;
    }

    private static List<String> splitEmoji(String emojis) {
        List<String> list = new ArrayList<>();
        emojis.codePoints().forEach(codePoint -> list.add(new String(Character.toChars(codePoint))));
        return list;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static final class Builder {

        private final View rootView;
        private OnEmojiBackspaceClickListener onEmojiBackspaceClickListener;
        private OnEmojiClickListener onEmojiClickListener;
        private OnEmojiPopupShownListener onEmojiPopupShownListener;
        private OnEmojiPopupDismissListener onEmojiPopupDismissListener;
        private ViewPager.PageTransformer pageTransformer;

        private Builder(View rootView) {
            this.rootView = rootView;
        }

        public static Builder fromRootView(View rootView) {
            return new Builder(rootView);
        }

        public Builder setOnEmojiBackspaceClickListener(OnEmojiBackspaceClickListener listener) {
            onEmojiBackspaceClickListener = listener;
            return this;
        }

        public Builder setOnEmojiClickListener(OnEmojiClickListener listener) {
            onEmojiClickListener = listener;
            return this;
        }

        public Builder setOnEmojiPopupShownListener(OnEmojiPopupShownListener listener) {
            onEmojiPopupShownListener = listener;
            return this;
        }

        public Builder setOnEmojiPopupDismissListener(OnEmojiPopupDismissListener listener) {
            onEmojiPopupDismissListener = listener;
            return this;
        }

        /**
         * The popup shows over the root view itself and watches no separate soft keyboard, so the
         * soft-keyboard listeners are accepted but never called.
         */
        public Builder setOnSoftKeyboardOpenListener(OnSoftKeyboardOpenListener listener) {
            return this;
        }

        /** Accepted but never called, as for setOnSoftKeyboardOpenListener. */
        public Builder setOnSoftKeyboardCloseListener(OnSoftKeyboardCloseListener listener) {
            return this;
        }

        public Builder setPageTransformer(ViewPager.PageTransformer transformer) {
            pageTransformer = transformer;
            return this;
        }

        /**
         * Takes no EditText here, while the vanniktech build binds the popup to an edit text that
         * it types emoji into, so this stub only passes emoji clicks on to the listener.
         */
        public EmojiPopup build() {
            return new EmojiPopup(this);
        }
    }
}
