/*
 * Shows a grid of keyboard font samples. When AdMob is active, full-width native ad rows are mixed
 * into the grid. onViewCreated starts the ad request, fills keyboardFontData with a default entry
 * plus one entry per asset font, then inserts empty NativeContainer placeholders at fixed
 * positions. Once the ad loader stops loading, updateAdsInList hands the received ads to the
 * placeholders in list order and refreshes those rows. The activity's listener reaches the adapter
 * either when the adapter is built or later in onActivityCreated.
 */
package com.dorvavex.voicekeyboard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.media.moneitizing.utils.PREF;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.adapter.FontAdapter;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.model.Font;
import com.dorvavex.voicekeyboard.model.NativeContainer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontFragment extends Fragment {
    public static final String TAG = "Fonts";
    private OnFragmentInteractionListener mListener;
    private FontAdapter mAdapter;
    /**
     * Mixed list of Font and NativeContainer items shared by the adapter, the span lookup and the
     * ad code; an index here is also the adapter position.
     */
    private ArrayList<Object> keyboardFontData;
    public static final int NUMBER_OF_ADS = 3;

    /**
     * Ads received so far, in arrival order; the j-th ad goes to the j-th placeholder in the list.
     */
    private List<NativeAd> mNativeAds = new ArrayList<NativeAd>();
    /**
     * Index where the next placeholder is inserted; it grows by offset after each insert.
     */
    int nativeLastIndex;
    int offset;
    private AdLoader adLoader;

    public static FontFragment newInstance() {
        Bundle args = new Bundle();
        FontFragment fragment = new FontFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);

        loadNativeAds();

        keyboardFontData = new ArrayList<>();
        GetFontList(getContext());

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getResources().getBoolean(R.bool.is_landscape) ? 3 : 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new FontAdapter(getContext(), keyboardFontData, mListener);
        recyclerView.setAdapter(mAdapter);

        // Ad rows span the whole row (2 columns in portrait, 3 in landscape), while each font
        // takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (keyboardFontData == null)
                    return 1;
                if (keyboardFontData.get(position) instanceof NativeContainer) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        // These values put every placeholder on a row boundary. In portrait, inserts at 4, 13 and
        // 22 leave two rows of fonts before the first ad and eight fonts (four rows) between ads.
        // In landscape, 3, 13 and 23 leave one row first and then nine fonts (three rows). Each
        // offset is one more than a multiple of the span count, counting the ad itself.
        if (getResources().getBoolean(R.bool.is_landscape)) {
            nativeLastIndex = 3;
            offset = 10;
        } else {
            nativeLastIndex = 4;
            offset = 9;
        }
        if (PREF.isAdMobActive(getContext()))
            insertAdsItems();
    }

    /**
     * Entry 0 is always the "Default" font. Each file under assets/fonts adds its asset path and,
     * as its name, the text before the first '-'; for example "Lobster-Regular.ttf" gives
     * "Lobster". If listing the assets throws IOException, only the default entry remains.
     */
    public void GetFontList(Context mContext) {
        Font keyboardFont = new Font("Default", "Default", "Hello World");
        keyboardFontData.add(keyboardFont);
        try {
            String[] fontFiles = mContext.getAssets().list("fonts");

            for (String fontFile : fontFiles) {
                Font keyboardFont1 = new Font("fonts/" + fontFile,
                        fontFile.split("-")[0], "Hello World");
                keyboardFontData.add(keyboardFont1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds up to NUMBER_OF_ADS placeholders with no ad yet. An index past the list size throws,
     * which stops further inserts, so a short font list gets fewer ad rows.
     */
    private void insertAdsItems() {
        for (int i = 0; i < NUMBER_OF_ADS; i++) {
            try {
                NativeContainer nativeContainer = new NativeContainer(null);
                keyboardFontData.add(nativeLastIndex, nativeContainer);
                nativeLastIndex += offset;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Walks the list with j counting filled placeholders and returns as soon as every received ad
     * is placed. For example, with 3 placeholders and 2 ads, the third placeholder keeps its null
     * ad.
     */
    private void updateAdsInList() {

        for (int i = 0, j = 0; i < keyboardFontData.size(); i++) {
            if (j >= mNativeAds.size()) {
                return;
            }

            if (keyboardFontData.get(i) instanceof NativeContainer) {
                NativeContainer nativeContainer = (NativeContainer) keyboardFontData.get(i);
                nativeContainer.setNativeAd(mNativeAds.get(j));
                mAdapter.notifyItemChanged(i);
                j++;
            }
        }
    }

    /**
     * Asks for NUMBER_OF_ADS ads in one batch. Each success and each failure checks isLoading, so
     * the list is updated once the batch has ended, with whatever ads arrived.
     */
    private void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.native_advance));

        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNativeAds.add(nativeAd);
                        if (!adLoader.isLoading()) {
                            updateAdsInList();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if (!adLoader.isLoading()) {
                            updateAdsInList();
                        }
                    }
                }).build();

        if (PREF.isAdMobActive(getContext()))
            adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
            if (mAdapter != null) {
                mAdapter.setFragmentInteractionListener(mListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference when the fragment is destroyed.
        mListener = null;
    }


}
