/*
 * Shows a grid of keyboard themes with native ad slots mixed in. onViewCreated builds a list of
 * every KeyboardTheme, hands it to a ThemeAdapter and makes any NativeContainer entry span a full
 * row. When PREF reports AdMob active, it also inserts up to NUMBER_OF_ADS empty containers at
 * fixed spacing. loadNativeAds requests the same number of ads; once the loader stops loading,
 * updateAdsInList fills the containers in list order with the ads received and refreshes each
 * changed row. The adapter, the span lookup and both ad methods all read the shared
 * keyboardThemesData list.
 */
package com.dorvavex.voicekeyboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.media.moneitizing.utils.PREF;
import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.adapter.ThemeAdapter;
import com.dorvavex.voicekeyboard.keyboard.KeyboardTheme;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.model.NativeContainer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemeFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    public static final String TAG = "Themes";
    /**
     * Holds the position for the next ad container; insertAdsItems advances it by offset after
     * each insertion.
     */
    int nativeLastIndex;
    int offset;
    private ArrayList<KeyboardTheme> keyboardThemes;
    /**
     * The mixed list shown by the adapter, holding KeyboardTheme items and NativeContainer ad
     * slots.
     */
    private ArrayList<Object> keyboardThemesData;
    private ThemeAdapter mAdapter;
    public static final int NUMBER_OF_ADS = 4;


    public static ThemeFragment newInstance() {
        ThemeFragment fragment = new ThemeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvThemes = view.findViewById(R.id.recyclerview);
        loadNativeAds();

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                getResources().getBoolean(R.bool.is_landscape) ? 3 : 2);
        rvThemes.setLayoutManager(gridLayoutManager);

        keyboardThemesData = new ArrayList<>();
        keyboardThemes = new ArrayList<>(Arrays.asList(KeyboardTheme.KEYBOARD_THEMES));
        for (KeyboardTheme theme : keyboardThemes) {
            keyboardThemesData.add(theme);
        }
        rvThemes.setAdapter(mAdapter = new ThemeAdapter(getContext(), keyboardThemesData, mListener));

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (keyboardThemesData == null)
                    return 1;
                // Ad slots take a whole row and themes take one cell, so in portrait 4 themes fill
                // two rows before the first ad row.
                if (keyboardThemesData.get(i) instanceof NativeContainer) {

                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // Spacing is reset here before insertAdsItems changes nativeLastIndex. Portrait inserts at
        // 4, 25, 46 and 67; each insert shifts later items by one, so 20 themes sit between ads
        // (10 rows of 2). Landscape inserts at 3, 25, 47 and 69, leaving 21 themes between ads (7
        // rows of 3).
        if (getResources().getBoolean(R.bool.is_landscape)) {
            nativeLastIndex = 3;
            offset = 22;
        } else {
            nativeLastIndex = 4;
            offset = 21;
        }
        if (PREF.isAdMobActive(getContext())) {
            insertAdsItems();
        }
    }


    private void insertAdsItems() {
        try {

            // If the list is shorter than the next index, add throws IndexOutOfBoundsException and
            // the catch logs it. The remaining slots are not inserted, while containers already
            // added stay.
            for (int i = 0; i < NUMBER_OF_ADS; i++) {
                // The slot starts without an ad; updateAdsInList attaches one later.
                NativeContainer nativeContainer = new NativeContainer(null);
                keyboardThemesData.add(nativeLastIndex, nativeContainer);
                nativeLastIndex = nativeLastIndex + offset;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the ads received so far; the loader callback adds to it and updateAdsInList uses them
     * in order.
     */
    private List<NativeAd> mNativeAds = new ArrayList<>();

    private void updateAdsInList() {
        int nativeAdCount = 0;

        // Walks the list in order and gives the n-th container the n-th ad; with 2 ads and 4
        // containers, the last two keep no ad.
        for (int i = 0; i < keyboardThemesData.size(); i++) {
            if (nativeAdCount >= mNativeAds.size()) {
                break;
            }

            if (keyboardThemesData.get(i) instanceof NativeContainer) {
                ((NativeContainer) keyboardThemesData.get(i)).setNativeAd(mNativeAds.get(nativeAdCount));
                // Refreshes only the changed row instead of the whole grid.
                mAdapter.notifyItemChanged(i);
                nativeAdCount++;
            }
        }
    }

    private AdLoader adLoader;

    private void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(getContext(),
                getString(R.string.native_advance));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        mNativeAds.add(nativeAd);
                        // With several ads requested, this callback runs once per ad, and the list
                        // is updated only once the loader has finished the batch.
                        if (!adLoader.isLoading()) {
                            updateAdsInList();
                        }
                    }
                }).withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failure also ends the batch, so any ads that did arrive are still placed.
                if (!adLoader.isLoading()) {
                    updateAdsInList();
                }

            }
        }).build();

        // Load the Native ads.
        if (PREF.isAdMobActive(getContext())) {
            adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
            // onViewCreated runs before this, so the adapter was built with a null listener and
            // must be given it now.
            if (mAdapter != null) {
                mAdapter.setFragmentInteractionListener(mListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
    }


}
