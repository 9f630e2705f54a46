/*
 * Lists keyboard themes mixed with native-ad rows and lets the user apply one. Each theme carries
 * its own selected flag. The constructor sets that flag from the saved theme. A tap opens a
 * ThemeDialog, and applying from it moves the flag, saves the new id to default shared preferences
 * and notifies the fragment listener. Non-theme elements are treated as NativeContainer ad rows.
 */
package com.dorvavex.voicekeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.dialog.ThemeDialog;
import com.dorvavex.voicekeyboard.keyboard.KeyboardTheme;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.model.NativeContainer;
import com.dorvavex.voicekeyboard.view.CheckableImageView;
import com.dorvavex.voicekeyboard.view.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Mixed KeyboardTheme and NativeContainer entries; selection state lives on the theme objects,
     * not in the adapter.
     */
    ArrayList<Object> themeList;
    private OnFragmentInteractionListener mListener;
    private static final int TYPE_ADD = 0;
    private static final int TYPE_THEME = 1;

    private Context mContext;

    public ThemeAdapter(Context context, ArrayList<Object> keyboardThemes,
            OnFragmentInteractionListener fragmentInteractionListener) {
        mContext = context;
        themeList = keyboardThemes;
        mListener = fragmentInteractionListener;

        // Marks each theme whose id matches the current theme's id and clears the rest, so flags
        // left on shared theme objects from earlier use do not show.
        KeyboardTheme keyboardTheme = KeyboardTheme.getKeyboardTheme(context);
        for (Object o : themeList) {
            if (o instanceof KeyboardTheme) {
                KeyboardTheme theme = (KeyboardTheme) o;
                if (theme.mThemeId == keyboardTheme.mThemeId) {
                    theme.setSelected(true);
                } else {
                    theme.setSelected(false);
                }
            }
        }

    }

    /**
     * Replaces the listener that later applies notify.
     */
    public void setFragmentInteractionListener(
            OnFragmentInteractionListener fragmentInteractionListener) {
        mListener = fragmentInteractionListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ADD) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.listitem_banner, viewGroup, false);
            return new ADDViewHolder(itemView);
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_theme, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder,
            @SuppressLint("RecyclerView") final int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_THEME:
                KeyboardTheme keyboardTheme = (KeyboardTheme) themeList.get(position);
                ViewHolder themeViewHolder = (ViewHolder) viewHolder;
                // An OutOfMemoryError while loading the thumbnail is swallowed, so the row still
                // gets its check state bound.
                try {
                    Glide.with(mContext)
                            .load(keyboardTheme.mThumbnail)
                            .into(themeViewHolder.mImageView);
                } catch (OutOfMemoryError e) {
                }
                if (keyboardTheme.isSelected()) {
                    themeViewHolder.radioButton.setChecked(true);
                } else {
                    themeViewHolder.radioButton.setChecked(false);
                }
                // Nothing is saved on tap; the theme is only applied through the dialog's onApply
                // callback.
                viewHolder.itemView.setOnClickListener(view -> {
                    ThemeDialog themeDialog = new ThemeDialog(mContext, keyboardTheme);
                    themeDialog.show();
                    themeDialog.dismiss(
                            new ThemeDialog.OnThemeDialogStatusListener() {
                                @Override
                                public void onApply(KeyboardTheme theme) {
                                    // Saving and the listener call happen only when the selection
                                    // actually moved, so applying the theme that is already
                                    // selected changes nothing.
                                    if (notifyDataUpdated(theme)) {
                                        KeyboardTheme.saveKeyboardThemeId(theme.mThemeId,
                                                PreferenceManager.getDefaultSharedPreferences(
                                                        mContext));
                                        if (mListener != null) {
                                            mListener.onThemeSelected();
                                        }
                                    }
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                });
                break;
            case TYPE_ADD:
                // Without a loaded ad, the template view keeps whatever a recycled holder last
                // showed.
                NativeContainer nativeContainer = (NativeContainer) themeList.get(position);
                ADDViewHolder holder1 = (ADDViewHolder) viewHolder;
                NativeAd nativeAd = nativeContainer.getNativeAd();
                if (nativeAd != null) {
                    holder1.getAdView().setNativeAd(nativeAd);
                }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-theme element must be a NativeContainer, or the cast in onBindViewHolder fails.
        if (themeList.get(position) instanceof KeyboardTheme) {
            return TYPE_THEME;
        }
        return TYPE_ADD;
    }

    /**
     * Clears every selected flag while noting the last selected index, finds the row whose theme
     * name equals the applied one, and marks it selected. Example: with the selection at 2,
     * applying the theme at 5 notifies rows 2 and 5 and returns true, while applying the theme at
     * 2 returns false.
     */
    private boolean notifyDataUpdated(KeyboardTheme keyboardTheme) {
        int previousSelectedIndex = -1;
        int currentSelectedIndex = -1;
        for (int i = 0; i < themeList.size(); i++) {
            if (themeList.get(i) instanceof KeyboardTheme) {

                if (((KeyboardTheme) themeList.get(i)).isSelected()) {
                    ((KeyboardTheme) themeList.get(i)).setSelected(false);
                    previousSelectedIndex = i;
                }
                // Matching is by name here, whereas the constructor matches by id.
                if (((KeyboardTheme) themeList.get(i)).mThemeName.equals(
                        keyboardTheme.mThemeName)) {
                    currentSelectedIndex = i;
                }
            }
        }
        ((KeyboardTheme) themeList.get(currentSelectedIndex)).setSelected(true);
        // When no row was selected before, the new flag is set but no row is rebound and false is
        // returned.
        if (previousSelectedIndex != -1 && previousSelectedIndex != currentSelectedIndex) {
            notifyItemChanged(previousSelectedIndex);
            notifyItemChanged(currentSelectedIndex);
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return themeList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public CheckableImageView radioButton;
        public ImageView mImageView;

        ViewHolder(@NonNull View v) {
            super(v);
            mImageView = v.findViewById(R.id.thumbnailImageView);
            radioButton = v.findViewById(R.id.btn_checked);
        }
    }

    public class ADDViewHolder extends RecyclerView.ViewHolder {
        private TemplateView adView;

        public TemplateView getAdView() {
            return adView;
        }

        public ADDViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.adView = itemView.findViewById(R.id.template_view);
        }
    }
}
