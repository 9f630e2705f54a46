/*
 * Shows suggestion strings in a RecyclerView and sends the tapped row's paired object to an
 * OnCustomSuggestionListener. Display strings and payload objects are two lists matched by index,
 * so the setter that takes both replaces them together before rebinding. The text colour is
 * resolved once from the theme in the constructor and applied on each bind.
 */
package com.dorvavex.voicekeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.listener.OnCustomSuggestionListener;

import java.util.ArrayList;
import java.util.List;

public class CustomSuggestionAdapter extends RecyclerView.Adapter<CustomSuggestionAdapter.CustomViewHolder> {

    /**
     * Held by reference, so clearData also empties the list the caller passed in; getItemCount
     * treats null as empty.
     */
    private ArrayList<String> listSuggestion;
    /**
     * Payloads parallel to listSuggestion: the object at index i is sent when row i is tapped. It
     * starts empty, so taps do nothing until the two-list setter runs.
     */
    private List<Object> listObject;
    private final Context mContext;
    private int textColor = Color.WHITE;
    private final OnCustomSuggestionListener suggestionListener;

    public CustomSuggestionAdapter(Context context, ArrayList<String> suggestionList,
            OnCustomSuggestionListener listener) {
        this.listSuggestion = suggestionList;
        this.listObject = new ArrayList<>();
        this.suggestionListener = listener;
        mContext = context;
        // Resolves the colour from the theme's suggestionStyle attribute, falling back to the
        // SuggestionLayout style; the array is recycled in finally even if the read throws.
        TypedArray typedArray =
                context.obtainStyledAttributes(null,
                        R.styleable.SuggestionLayout,
                        R.attr.suggestionStyle,
                        R.style.SuggestionLayout);
        try {
            // The text colour is read with -888 as a marker for "no color resolved". In that
            // case the default white is kept.
            int sColor = typedArray.getColor(R.styleable.SuggestionLayout_suggestionTextColor, -888);
            if (sColor != -888) {
                textColor = sColor;
            }
        } finally {
            typedArray.recycle();
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_suggestion, parent, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder,
            @SuppressLint("RecyclerView") final int position) {
        try {
            String suggestion = listSuggestion.get(position);
            holder.textSuggestion.setText(suggestion);
            holder.textSuggestion.setTextColor(textColor);
            // The listener captures position at bind time. Any exception from the lookup or the
            // callback is swallowed, so a tap past the end of listObject does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        suggestionListener.onSelectSuggestion(listObject.get(position));
                    } catch (Exception except) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void updateSuggestionColor(){
        // Rebinds every row so each one applies the current textColor.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listSuggestion == null ? 0 : listSuggestion.size();
    }


    public void setSuggestionsList(ArrayList<Object> linkList) {
    }


    public void clearData() {
        // Only the display list is cleared; listObject keeps its old payloads until the next
        // two-list set.
        listSuggestion.clear();
        notifyDataSetChanged();
    }


    public void setSuggestionsList(final ArrayList<String> displayList,
            final List<Object> objectList) {
        this.listSuggestion = displayList;
        this.listObject = objectList;
        notifyDataSetChanged();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {

        public TextView textSuggestion;

        public CustomViewHolder(View itemView) {
            super(itemView);
            try {
                // A missing view id leaves textSuggestion null, and onBindViewHolder then swallows
                // the resulting exception.
                textSuggestion = itemView.findViewById(R.id.text_suggestion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
