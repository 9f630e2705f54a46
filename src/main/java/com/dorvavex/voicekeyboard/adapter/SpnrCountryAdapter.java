/*
 * Backs a spinner of countries and narrows it by a search string. The full list is kept unchanged,
 * and countryListFiltered holds what is shown. Count, item lookup and both row views read the
 * filtered list, and the filter swaps in a new one. Each row shows the native-language name above
 * the country name, with a flag image when one is set.
 */
package com.dorvavex.voicekeyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.model.CountryData;

import java.util.ArrayList;
import java.util.List;

public class SpnrCountryAdapter extends ArrayAdapter<CountryData> implements Filterable {

    private List<CountryData> countryListFiltered;
    private final ArrayList<CountryData> countryList;

    public SpnrCountryAdapter(Context context, int resource, ArrayList<CountryData> countryList) {
        // No items are passed to ArrayAdapter itself, so its own storage stays empty and the
        // overrides below supply count and items.
        super(context, resource);
        this.countryList = countryList;
        // Both fields start as the same list, so before any filtering the caller's list is shown
        // as is.
        countryListFiltered = countryList;
    }


    @Override
    public int getCount() {
        return countryListFiltered.size();
    }

    @Override
    public CountryData getItem(int position) {
        // Positions refer to the current filtered list, so the same index can mean a different
        // country after filtering.
        return countryListFiltered.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup parent) {
        // A new row is inflated on each call, and contentView is not reused.
        @SuppressLint("ViewHolder") View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_country, null);
        TextView name = view.findViewById(R.id.txt_name);
        TextView subName = view.findViewById(R.id.txt_sub_name);
        ImageView square_corner_image_view = view.findViewById(R.id.img_country);

        CountryData item = countryListFiltered.get(i);
        name.setText(item.getCountryNameInNativeLang());
        subName.setText(item.getCountryName());
        // A flag resource of 0 means no flag. The image is hidden as INVISIBLE rather than GONE,
        // so it still takes its space and the names stay aligned.
        if (item.getCountryFlag() == 0) {
            square_corner_image_view.setVisibility(ImageView.INVISIBLE);
            square_corner_image_view.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            square_corner_image_view.setVisibility(View.VISIBLE);
            square_corner_image_view.setImageResource(item.getCountryFlag());
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        @SuppressLint("ViewHolder") View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_country, null);
        TextView name = view.findViewById(R.id.txt_name);
        TextView subName = view.findViewById(R.id.txt_sub_name);
        ImageView square_corner_image_view = view.findViewById(R.id.img_country);

        CountryData item = countryListFiltered.get(position);
        name.setText(item.getCountryNameInNativeLang());
        subName.setText(item.getCountryName());
        if (item.getCountryFlag() == 0) {
            square_corner_image_view.setVisibility(ImageView.INVISIBLE);
            square_corner_image_view.setImageResource(R.mipmap.ic_launcher_round);
        } else {
            square_corner_image_view.setVisibility(View.VISIBLE);
            square_corner_image_view.setImageResource(item.getCountryFlag());
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs performFiltering on a worker thread, so the result is built in a local
                // list. publishResults then runs on the UI thread, swaps in the list the views read
                // and notifies the adapter.
                String charString = constraint.toString();
                List<CountryData> resultList;
                // An empty constraint restores the full list itself, not a copy.
                if (charString.isEmpty()) {
                    resultList = countryList;
                } else {
                    List<CountryData> filteredList = new ArrayList<>();
                    for (CountryData row : countryList) {
                        // Matching is a case-insensitive substring test on either name. For the
                        // constraint "IN", a row named "India" matches because both sides are
                        // lowercased.
                        if (row.getCountryName().toLowerCase().contains(charString.toLowerCase())
                                || row.getCountryNameInNativeLang().toLowerCase()
                                .contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because both the full list and the filtered list are ArrayLists.
                countryListFiltered = (ArrayList<CountryData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

}
