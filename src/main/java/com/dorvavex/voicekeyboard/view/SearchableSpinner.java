/*
 * Replaces the spinner's dropdown with a dialog that holds a search field and a list bound to the
 * same adapter. The adapter must therefore implement both Filterable and ListAdapter, or the casts
 * in performClick throw ClassCastException. Each keystroke reruns the adapter's filter. A pick and
 * a cancel both end by clearing the filter and selecting the item, matched by identity, in the
 * full list. Because the dialog list and the spinner share one adapter, filtering changes what
 * both show until the filter is cleared.
 */
package com.dorvavex.voicekeyboard.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

/**
 * A Spinner whose tap opens a dialog with a search field. Typing filters the spinner's own adapter
 * through its Filter; picking a row clears the filter and selects that item in the full list.
 */
public class SearchableSpinner extends Spinner {
    /**
     * Null until setTitle is called, and then the dialog gets a null title.
     */
    private String title;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        // Casting first means an adapter without a Filter fails here, before any view is built.
        final Filterable adapter = (Filterable) getAdapter();
        final EditText search = new EditText(getContext());
        search.setHint(android.R.string.search_go);
        final ListView list = new ListView(getContext());
        // Positions in this list are positions in the adapter's current, possibly filtered,
        // contents.
        list.setAdapter((ListAdapter) getAdapter());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter.filter works asynchronously, so the list changes only when the adapter
                // publishes the results.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // While the list is filtered the spinner may move its own selection, so a cancel selects
        // again the item that was selected when the dialog opened.
        final Object selected = getSelectedItem();
        // The item is read at its filtered position before the filter is reset, because afterwards
        // that position names a different item.
        list.setOnItemClickListener((parent, view, position, id) -> {
            final Object picked = getAdapter().getItem(position);
            // The listener is removed first; otherwise dismiss would also run it and select again
            // the item saved when the dialog opened.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            select(adapter, picked);
        });
        // Covers cancel, back and tapping outside: each of them dismisses the dialog and restores
        // the selection saved above.
        dialog.setOnDismissListener(d -> select(adapter, selected));
        dialog.show();
        // Returns true without calling super, so the spinner's own dropdown never opens.
        return true;
    }

    /**
     * A filtered position means nothing in the full list, so the item is looked up again once the
     * filter is cleared.
     */
    private void select(Filterable adapter, Object item) {
        // The loop runs in the filter's completion callback, once the full list is back. Matching
        // uses ==, so only the same instance is found; if it is no longer in the adapter, the
        // selection stays as it is.
        adapter.getFilter().filter("", count -> {
            for (int i = 0; i < getAdapter().getCount(); i++) {
                if (getAdapter().getItem(i) == item) {
                    setSelection(i);
                    break;
                }
            }
        });
    }
}
