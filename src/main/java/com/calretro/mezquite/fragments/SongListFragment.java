/*
 * Shows the songs in MultitouchView.filteredSongs as a scrolling list, with native ads mixed in,
 * and handles search, song selection and song details for SongSelectActivity. The fragment
 * registers itself as a search listener on the host when it attaches. In onActivityCreated it
 * takes the shared lists, sorts the song entries in place, builds the adapter and reads the tuning
 * and locale used for display names. onQueryChanged swaps mSongInfoArray between the shared list
 * and a filtered copy. Tapping a row returns that song to the caller as the activity result, and
 * the info button opens SongInfoActivity.
 */
package com.calretro.mezquite.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MultitouchView;
import com.calretro.mezquite.activities.SongInfoActivity;
import com.calretro.mezquite.activities.SongSelectActivity;
import com.calretro.mezquite.etc.SongDataHolder;
import com.calretro.mezquite.etc.UnifiedNativeAdViewHolder;
import com.calretro.mezquite.utils.TanoUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SongListFragment extends Fragment implements SongSelectActivity.SearchListener{
    public static final String TAG = "TANO";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public boolean signedIn = false;
    /**
     * Holds either the shared MultitouchView list or a filtered copy made by onQueryChanged;
     * entries are song JSONObjects or UnifiedNativeAd objects, and the adapter reads rows by
     * position from whichever list is current.
     */
    public List<Object> mSongInfoArray;
    /**
     * Song names checked against each row's untranslated "SongName" to set the row's new-song
     * image.
     */
    public List<String> mPlayedSongsArray;
    /**
     * Tuning string from the "pref_tuning" preference after TanoUtils.tuningFromNumber; appending
     * "Name" to it gives the key that holds a scale's name.
     */
    public String mTheTuning;
    public String mParam1;
    public String mParam2;
    /**
     * Stays null unless it is assigned before onActivityCreated; when it is null,
     * sortSongInfoArray returns at once and the list keeps its incoming order.
     */
    public Comparator<Object> mComparator;
    /**
     * Locale.toString() form, such as "es_MX"; only its "es" prefix is tested to choose Spanish or
     * English names.
     */
    public String mTheLocale;
    public RecyclerView mSongRecyclerView;
    public TanoRecyclerViewAdapter mTanoDataAdapter;
    /**
     * Last search text; it is saved in onSaveInstanceState and re-applied in onActivityCreated,
     * and an empty value means the list is not filtered.
     */
    public String mSearchString = "";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SongListFragment() {
    }

    /**
     * These are the same list objects as in MultitouchView, not copies, so sorting mSongInfoArray
     * in place also reorders MultitouchView.filteredSongs.
     */
    private void getSongInfos() {
        mSongInfoArray = MultitouchView.filteredSongs;
        mPlayedSongsArray = MultitouchView.playedSongNames;
    }

    /**
     * Builds the name shown in the selection toast; scale entries, marked by a "GCFName" key, are
     * read through the tuning key and get only the "Escala de " prefix translated, while songs use
     * "SongNameEn" outside Spanish locales when that key exists.
     */
    private String getSongNameLocalized(int position) {
        JSONObject mTheObject = (JSONObject) mSongInfoArray.get(position);

        try {
            if (mTheObject.has("GCFName")) {
                //this means that this song is a scale
                if (mTheLocale.startsWith("es")) {
                    return (mTheObject.getString(mTheTuning + "Name"));
                } else {
                    return (mTheObject.getString(mTheTuning + "Name").replace("Escala de ", "Scale of "));
                }
            } else {
                if (mTheLocale.startsWith("es")) {
                    return mTheObject.getString("SongName");

                } else {
                    if (mTheObject.has("SongNameEn")) {
                        return mTheObject.getString("SongNameEn");
                    } else {
                        return mTheObject.getString("SongName");
                    }
                }

            }
        } catch (JSONException e) {
            // Any missing key makes the toast show this text in place of a name.
            return "ERROR";
        }
    }

    /**
     * Looks the RecyclerView up in the activity's view hierarchy, so the fragment's layout must
     * already be attached; getSongInfos runs first so getItemCount has a list to read.
     */
    private void initView() {
        mSongRecyclerView = getActivity().findViewById(R.id.song_recyclerView);
        mSongRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSongRecyclerView.setVerticalScrollBarEnabled(true);
        mTanoDataAdapter = new TanoRecyclerViewAdapter();
        mSongRecyclerView.setAdapter(mTanoDataAdapter);
    }

    /**
     * param1 is later parsed as a boolean to choose the ad layout.
     */
    public static SongListFragment newInstance(String param1, String param2) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lists are fetched and sorted before the adapter is created, so the first layout already
        // shows sorted rows.
        getSongInfos();
        sortSongInfoArray(mComparator);
        initView();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        mTheTuning = sharedPrefs.getString("pref_tuning", "0");
        mTheTuning = TanoUtils.tuningFromNumber(mTheTuning);

        mTheLocale = Locale.getDefault().toString();

        //re-search if we were searching when screen rotated
        if(!mSearchString.isEmpty()){
            onQueryChanged(mSearchString);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Casts the host to SongSelectActivity, so any other host throws ClassCastException; the
        // listener is removed in onDestroy rather than onDetach.
        super.onAttach(context);
        ((SongSelectActivity)getActivity()).listeners.add(this);
        Log.d(TAG, "onAttach: SLF onAttach!!!!!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
            // Restores the query across recreation such as rotation; it is applied once the views
            // exist.
            mSearchString = savedInstanceState.getString("searchString");
        }
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: SonLiFragment onCreateView!!!!1");
        View view = inflater.inflate(R.layout.song_listview, container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((SongSelectActivity)getActivity()).listeners.remove(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onAttach: SLF onDetach!!!!!");
    }

    // Called to ask the fragment to save its current dynamic state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the current query so a recreated fragment can filter again.
        outState.putString("searchString",mSearchString);
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: Se va a save instate staatee!!!!");
    }

    @Override
    public void onSearchCleared() {
        // Clearing the search goes through the empty-query path, which restores the full shared
        // list.
        onQueryChanged("");
    }

    public void onSearchSubmit(String query) {

    }

    @Override
    public void onQueryChanged(String query) {
        // Stored before filtering so a save of state during a search keeps the latest text.
        mSearchString = query;

        if (query.isEmpty()) {
            // An empty query points mSongInfoArray back at the shared list, so the ads return with
            // it.
            getSongInfos();
            getActivity().findViewById(R.id.song_noResults_textView).setVisibility(View.GONE);
            getActivity().findViewById(R.id.song_recyclerView).setVisibility(View.VISIBLE);
            mTanoDataAdapter.notifyDataSetChanged();

        } else {
            //REMOVE ACCENTS
            query = removeDiacriticalMarks(query).trim();
            // The query is stripped of accents and trimmed, and the results start as a full copy
            // from which non-matches are removed; a query of only spaces trims to "", which every
            // song contains, so only the ads drop out.
            ArrayList<Object> results = new ArrayList<>(MultitouchView.filteredSongs);

            for (Object object : MultitouchView.filteredSongs) {

                String songName = "";
                String songAuthor = "";

                // Matching is a case-insensitive substring test on the accent-stripped "SongName"
                // or "SongAuthor"; for example "cancion" matches "Canción". The English name is
                // not searched.
                if (object instanceof JSONObject) {
                    JSONObject theObject = (JSONObject) object;

                    try {
                        songName = theObject.getString("SongName");
                        songAuthor = theObject.optString("SongAuthor");

                        songName = removeDiacriticalMarks(songName);
                        songAuthor = removeDiacriticalMarks(songAuthor);

                    } catch (JSONException e) {

                    }

                    if (!songName.toLowerCase().contains(query.toLowerCase())
                            && !songAuthor.toLowerCase().contains(query.toLowerCase())) {
                        results.remove(object);
                    }

                } else {
                    // Entries that are not JSONObjects, which are the ads, are always excluded
                    // from search results.
                    results.remove(object);
                }


            }

            // The adapter reads mSongInfoArray, so this assignment is what makes the filtered rows
            // appear.
            mSongInfoArray = results;

            // With no matches, the list is hidden and the no-results text is shown without
            // notifying the adapter; the next non-empty change notifies it.
            if (results.isEmpty()) {
                getActivity().findViewById(R.id.song_noResults_textView).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.song_recyclerView).setVisibility(View.GONE);
            } else {
                getActivity().findViewById(R.id.song_noResults_textView).setVisibility(View.GONE);
                getActivity().findViewById(R.id.song_recyclerView).setVisibility(View.VISIBLE);
                mTanoDataAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes every field as an Intent extra to SongInfoActivity; songNameTheOriginal is the
     * untranslated name and songName is the name shown in the row.
     */
    public void songInfoHandler(String songNameTheOriginal, String songName, String songAuthor, String songAlbum, String songTuning, String songYear, String songRecordLabel) {

        Intent i = new Intent(getActivity(), SongInfoActivity.class);
        i.putExtra("extra_songNameOriginal", songNameTheOriginal);
        i.putExtra("extra_songName", songName);
        i.putExtra("extra_songAuthor", songAuthor);
        i.putExtra("extra_songAlbum", songAlbum);
        i.putExtra("extra_songYear", songYear);
        i.putExtra("extra_songRecordLabel", songRecordLabel);
        i.putExtra("extra_songTuning", songTuning);

        startActivity(i);
    }

    private void updateRating(int rating) {
        if (!signedIn) {

        }
    }

    /**
     * Binds mSongInfoArray by position, using view type 1 for UnifiedNativeAd entries and 0 for
     * every other entry, which is cast to JSONObject.
     */
    public class TanoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
        public static final int MENU_ITEM_VIEW_TYPE = 0;

        private TanoRecyclerViewAdapter() {
            Log.d(TAG, "Se creo un recyclerViewAdapter!!!");
        }

        /**
         * Fills each asset view from the ad and then calls setNativeAd as the last step, after
         * every view holds its value.
         */
        private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            // Set other ad assets.
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            // A missing icon, star rating or advertiser leaves the view INVISIBLE and keeps its
            // space, while a missing price or store uses GONE and frees it.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);
        }

        /**
         * Reads the song fields, fills the row and attaches two click listeners; the info button
         * uses values captured now, but the row click reads the entry again when it is tapped.
         */
        private void populateSongDataHolder(final SongDataHolder mholder, final int position) {
            // Initialize variables
            String songName = "", songNameLocalized = "", songAuthor = "", songAlbum = "", songRecordLabel = "", songYear = "", songTuning = "";
            JSONObject theObject = (JSONObject) mSongInfoArray.get(position);
            // a missing key leaves it and every later field empty
            try {
                songName = theObject.getString("SongName");

                // For scales, non-Spanish locales get a chain of word replacements; for example
                // "Escala de Do Mayor" becomes "Scale of Do Major".
                if (theObject.has("GCFName")) {
                    //this means that this song is a scale
                    if (mTheLocale.startsWith("es")) {
                        songNameLocalized = theObject.getString(mTheTuning + "Name");
                    } else {
                        songNameLocalized = (theObject.getString(mTheTuning + "Name").replace("Escala de ", "Scale of "));
                        songNameLocalized = songNameLocalized.replace("Escala Cromática", "Chromatic Scale");
                        songNameLocalized = songNameLocalized.replace("Terceras", "Thirds");
                        songNameLocalized = songNameLocalized.replace("Sextas", "Sixths");
                        songNameLocalized = songNameLocalized.replace("Mayor", "Major");
                        songNameLocalized = songNameLocalized.replace("Menor", "Minor");
                    }
                    // Scales show the current tuning, while songs show their own
                    // "SongAccordionTone".
                    songTuning = mTheTuning;
                } else {
                    if (mTheLocale.startsWith("es")) {
                        songNameLocalized = theObject.getString("SongName");

                    } else {
                        if (theObject.has("SongNameEn")) {
                            songNameLocalized = theObject.getString("SongNameEn");
                        } else {
                            songNameLocalized = theObject.getString("SongName");
                        }
                    }
                    songTuning = theObject.getString("SongAccordionTone");
                }

                songAuthor = theObject.getString("SongAuthor");
                songRecordLabel = theObject.getString("RecordLabel");
                songYear = theObject.getString("SongYear");
                songAlbum = theObject.getString("SongAlbum");

            } catch (JSONException ignored) {
            }


            final String finalSongName = songName;
            final String finalSongAuthor = songAuthor;
            final String finalSongAlbum = songAlbum;
            final String finalSongYear = songYear;
            final String finalSongRecordLabel = songRecordLabel;
            final String finalSongTuning = songTuning;
            final String finalSongNameLocalized = songNameLocalized;

            mholder.setSongNameTV(finalSongNameLocalized);
            mholder.setSongAuthorTV(finalSongAuthor);
            mholder.setSongTuningTV(finalSongTuning);
            // The lookup uses the untranslated name, so it works the same in every locale.
            mholder.setNewSongIV(mPlayedSongsArray.contains(finalSongName));

            mholder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured when the row was bound, so the entry is read from
                    // whatever list is current when the row is tapped.
                    JSONObject songInfo = (JSONObject) mSongInfoArray.get(position);
                    String songTuning = "";
                    String songName = "";

                    try {
                        songName = songInfo.getString("SongName");
                        songTuning = songInfo.getString("SongAccordionTone");
                        String toastSongText = getString(R.string.toast_loaded_song) + getSongNameLocalized(position);

                        Toast.makeText(getActivity(), toastSongText, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The caller receives the tuning and untranslated name before this
                        // activity finishes; if either key is missing, the exception is swallowed
                        // and the activity stays open.
                        intent.putExtra("songAccordionTuning", songTuning);
                        intent.putExtra("songName", songName);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } catch (JSONException ignored) {
                    }

                }
            });


            //info button stuff
            mholder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the untranslated name, the displayed name and the other fields as they
                    // were read at bind time.
                    songInfoHandler(finalSongName, finalSongNameLocalized, finalSongAuthor, finalSongAlbum, finalSongTuning, finalSongYear, finalSongRecordLabel);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts ads as well as songs, since both sit in the same list.
            return mSongInfoArray.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (mSongInfoArray.get(position) instanceof UnifiedNativeAd) {
                return UNIFIED_NATIVE_AD_VIEW_TYPE;
            }
            return MENU_ITEM_VIEW_TYPE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The default branch needs a JSONObject at this position; populateSongDataHolder casts
            // it and fails on any other type.
            int viewType = getItemViewType(position);

            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    // fall through
                default:
                    SongDataHolder mholder = (SongDataHolder) holder;
                    populateSongDataHolder(mholder, position);
                    break;
                case UNIFIED_NATIVE_AD_VIEW_TYPE:
                    UnifiedNativeAd nativeAd = (UnifiedNativeAd) mSongInfoArray.get(position);
                    UnifiedNativeAdViewHolder adViewHolder = (UnifiedNativeAdViewHolder) holder;
                    UnifiedNativeAdView adView = adViewHolder.getAdView();

                    // Call a method to populate the ad view.
                    populateNativeAdView(nativeAd, adView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            int layoutResource;

            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    // fall through
                default:
                    // Call a method to create the regular menu item views.
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.song_item, parent, false);
                    return new SongDataHolder(view);
                // Only a param1 of "true", in any letter case, selects the compact layout; any
                // other value, including null, gives the large layout.
                case UNIFIED_NATIVE_AD_VIEW_TYPE:
                    // Select the ad layout from the first fragment parameter.
                    if (Boolean.parseBoolean(mParam1)) {
                        layoutResource = R.layout.ad_unified;
                    } else {
                        layoutResource = R.layout.ad_unified_large;
                    }


                    view = LayoutInflater.from(parent.getContext())
                            .inflate(layoutResource, parent, false);
                    return new UnifiedNativeAdViewHolder(view);
            }
        }
    }

    // AUTHOR COMPARATOR
    public Comparator<Object> authorComparator = new Comparator<Object>() {
        @Override
        public int compare(Object left, Object right) {
            // Only called by sortSongInfoArray on JSONObject entries; a missing author on either
            // side counts as equal.
            JSONObject songInfo1 = (JSONObject) left;
            JSONObject songInfo2 = (JSONObject) right;
            int compare = 0;

            try {
                // String.compareTo is case-sensitive and goes by UTF-16 code units, so "Zeta"
                // sorts before "alba".
                compare = songInfo1.getString("SongAuthor").compareTo(songInfo2.getString("SongAuthor"));

            } catch (JSONException ignored) {

            }

            return compare;
        }
    };

    // SONG COMPARATOR
    public Comparator<Object> songComparator = new Comparator<Object>() {
        @Override
        public int compare(Object left, Object right) {
            // Same pattern as authorComparator, but keyed on the untranslated "SongName"; a
            // missing name on either side counts as equal.
            JSONObject songInfo1 = (JSONObject) left;
            JSONObject songInfo2 = (JSONObject) right;
            int compare = 0;

            try {
                compare = songInfo1.getString("SongName").compareTo(songInfo2.getString("SongName"));

            } catch (JSONException ignored) {

            }
            return compare;
        }

    };

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex removes
     * the marks; for example "Canción" becomes "Cancion".
     */
    public static String removeDiacriticalMarks(String string) {

        return Normalizer.normalize(string, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Sorts only the JSONObject entries and writes them back in place, so the ads keep their
     * positions and MultitouchView.filteredSongs is reordered too.
     */
    private void sortSongInfoArray(Comparator<Object> comparator) {
        if (comparator == null) {
            return;
        }

        ArrayList<Object> arrayListToSort = new ArrayList<>();

        for (int i = 0; i < mSongInfoArray.size(); i++) {
            if (mSongInfoArray.get(i) instanceof JSONObject) {
                arrayListToSort.add(mSongInfoArray.get(i));
            }
        }

        Collections.sort(arrayListToSort, comparator);

        //refresh mSongInfoArray
        int exception_counter = 0;
        // Each slot skips the ads passed so far; for example [C, ad, B, A] sorts to [A, B, C], and
        // slot 2 takes sorted[2-1], which gives [A, ad, B, C].
        for (int i = 0; i < mSongInfoArray.size(); i++) {
            if (!(mSongInfoArray.get(i) instanceof JSONObject)) {
                exception_counter++;
            } else {
                mSongInfoArray.set(i, arrayListToSort.get(i - exception_counter));
            }
        }
    }
}
