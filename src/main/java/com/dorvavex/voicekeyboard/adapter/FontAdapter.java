/*
 * Lists fonts mixed with native-ad rows in a RecyclerView and keeps one selected font in step with
 * the saved preference. The constructor finds the saved font's row by name. Binding checks the
 * radio of that row only. A tap moves the selection, rebinds the old row, persists the font and
 * tells the fragment listener. Rows are typed by their element: Font entries use the font layout,
 * and any other entry is cast to NativeContainer for the ad layout.
 */
package com.dorvavex.voicekeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.keyboard.KeyboardTheme;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.model.Font;
import com.dorvavex.voicekeyboard.model.NativeContainer;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.dorvavex.voicekeyboard.view.CheckableImageView;
import com.dorvavex.voicekeyboard.view.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Mixed Font and NativeContainer entries; indices here are adapter positions.
     */
    ArrayList<Object> fontList;
    private static final int TYPE_ADD = 0;
    private static final int TYPE_FONT = 1;
    private final Font currentFont;
    private OnFragmentInteractionListener mListener;
    /**
     * Adapter position of the checked font row, or -1 when the saved font has no row.
     */
    private int lastSelectedPosition = -1;

    private Context mContext;

    public FontAdapter(Context context, ArrayList<Object> fontDataList,
            OnFragmentInteractionListener onFragmentInteractionListener) {
        mListener = onFragmentInteractionListener;
        mContext = context;
        fontList = fontDataList;

        currentFont = PREF.GetCurrentFont(context);
        // Matching is by font name and the first match wins. With no saved font, row 0 is treated
        // as selected.
        if (currentFont != null) {
            KeyboardTheme.getKeyboardTheme(context);
            for (int i = 0; i < fontList.size(); i++) {
                if (fontList.get(i) instanceof Font) {
                    if (((Font) fontList.get(i)).getFontName().equals(currentFont.getFontName())) {
                        lastSelectedPosition = i;
                        break;
                    }
                }
            }
            for (int i = 0; i < fontList.size(); i++) {
            }
        } else {
            lastSelectedPosition = 0;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ADD) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.listitem_banner, viewGroup, false);
            return new ADDViewHolder(itemView);
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_font, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder,
            @SuppressLint("RecyclerView") final int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_FONT:
                final ViewHolder holder = (ViewHolder) viewHolder;
                final Font item = (Font) fontList.get(position);
                // Compares against the holder's live position rather than the bound index, so the
                // check follows the row if items shift.
                holder.radioButton.setChecked(
                        lastSelectedPosition == viewHolder.getAbsoluteAdapterPosition());
                holder.txtFontName.setText(item.getFontName());
                holder.txtHint.setText(item.getFontTxtToDisplay());
                // Row 0 is drawn with system typefaces instead of its own font; every other row
                // previews its text in the font it offers.
                if(position>0) {
                    Typeface typeface = item.getFont(mContext);
                    holder.txtHint.setTypeface(typeface);
                    holder.txtFontName.setTypeface(typeface);
                }else{
                    holder.txtHint.setTypeface(Typeface.SANS_SERIF);
                    holder.txtFontName.setTypeface(Typeface.DEFAULT_BOLD);
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped row's radio is toggled directly, and the previously selected
                        // row is rebound so onBindViewHolder clears its check. Example: with row 3
                        // selected, tapping row 7 notifies row 3 and then sets
                        // lastSelectedPosition to 7. Tapping the selected row unchecks it, but the
                        // notify rebinds it as checked because the position is unchanged.
                        if (holder.radioButton.isChecked()) {
                            holder.radioButton.setChecked(false);
                        } else {
                            holder.radioButton.setChecked(true);
                        }
                        if (lastSelectedPosition >= 0) {
                            notifyItemChanged(lastSelectedPosition);
                        }
                        lastSelectedPosition = viewHolder.getAbsoluteAdapterPosition();
                        // Saved before the listener runs, so onFontSelected can read the new font
                        // from preferences.
                        PREF.SetCurrentFont(mContext, item);

                        if (mListener != null) {
                            mListener.onFontSelected();
                        }
                    }
                });

                break;

            case TYPE_ADD:
                NativeContainer nativeContainer = (NativeContainer) fontList.get(position);
                ADDViewHolder holder1 = (ADDViewHolder) viewHolder;
                NativeAd nativeAd = nativeContainer.getNativeAd();
                // Without a loaded ad, the template view keeps whatever a recycled holder last
                // showed.
                if (nativeAd != null) {
                    holder1.getAdView().setNativeAd(nativeAd);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-Font element is an ad row and must be a NativeContainer, or the cast in
        // onBindViewHolder fails.
        if (fontList.get(position) instanceof Font) {
            return TYPE_FONT;
        }
        return TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public CheckableImageView radioButton;
        private final TextView txtFontName;
        public TextView txtHint;

        ViewHolder(@NonNull View v) {
            super(v);
            txtHint = v.findViewById(R.id.txt_hint);
            txtFontName = v.findViewById(R.id.txt_font_name);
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

    /**
     * Replaces the listener that later taps notify.
     */
    public void setFragmentInteractionListener(
            OnFragmentInteractionListener fragmentInteractionListener) {
        mListener = fragmentInteractionListener;
    }
}
