/*
 * Shows the song catalogue as a list of song cards with banner ads mixed in, and lets the user
 * switch between regular songs and scales, sort the list, and search it. The shared `songs` list
 * holds both song JSONObjects and AdView banners. filterSongsByMode rebuilds it from
 * MultitouchView.filteredSongs, sortSongs reorders it, insertAds adds the banners, and
 * onQueryChanged replaces it with search results. SongAdapter reads whatever list `songs`
 * currently points to, so each change ends with notifyDataSetChanged. onActivityCreated must run
 * the first filter and sort and set `tuning` and `language` before any card is bound, because
 * binding reads `language` directly.
 */
package app.practice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.music.SongHelper;
import app.music.SongSchedule;
import com.calretro.mezquite.etc.SongDataHolder;
import app.ui.MultiActionClickListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MultitouchView;
import com.calretro.mezquite.activities.SongSelectActivity;

import app.common.FragmentRef;
import android.preference.PreferenceManager;

import static androidx.core.content.ContextCompat.getColor;
import static androidx.core.content.ContextCompat.getDrawable;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a search listener on SongSelectActivity in onAttach and unregisters in
 * onDestroy, and handles clicks on the sort headings through onClick.
 */
public class SongListFragment extends Fragment implements SongSelectActivity.SearchListener, View.OnClickListener {
    // the fragment initialization parameter
    private static final String ARG_PARAM1 = "param1";
    /**
     * When true, shows regular songs with the sort bar and banner ads. When false, shows only
     * scale entries whose names contain "Escala", with no sort bar and no ads. Read from
     * ARG_PARAM1.
     */
    public boolean songsMode;
    public boolean tuning_panel = false; // Holds whether the tuning panel is open or not
    /**
     * Saved under "searchString" in onSaveInstanceState and read back in onCreate.
     * onActivityCreated replays it when it is not empty, so a recreated fragment shows the same
     * results.
     */
    public String searchQuery=""; // Stores the user query
    /**
     * Stays null unless the showcase preference flag was still unset when the view was created.
     */
    public FragmentRef showcase; // Created the first time the song list is shown
    // Reference to the view's recyclerView
    public RecyclerView recyclerView;
    // Stores a ref to the songs
    public ArrayList songs, newSongNames;
    /**
     * Both are set in onActivityCreated. `tuning` is a key prefix: with the default "GCF", names
     * are read from "GCFName". `language` is the default locale string, for example "es_MX", and
     * only its "es" prefix is checked.
     */
    public String tuning, language;
    // Info needed to determine how and when to sort
    public Comparator<Object> artist_sort = (first, second) -> ((JSONObject) first).optString("SongAuthor").compareTo(((JSONObject) second).optString("SongAuthor"));
    public SongNameComparator song_sort = new SongNameComparator();
    public SongIdComparator newest_sort = new SongIdComparator();
    /**
     * Compares the integer difficulty that SongHelper.parseSongDifficulty extracts from each
     * entry.
     */
    public Comparator<Object> difficulty_sort = (first, second) -> Integer.compare(SongHelper.parseSongDifficulty((JSONObject) first), SongHelper.parseSongDifficulty((JSONObject) second));
    /**
     * Set to true when a new heading is chosen and flipped when the same heading is clicked again.
     */
    public boolean sort_asc = false;
    /**
     * Reapplied when the search is cleared. While it is null, sortSongs returns without changing
     * the list.
     */
    public Comparator <Object>current_sort;
    public static final int DEFAULT_VALUE=0;
    /**
     * Holds the view id of the highlighted heading. Resource ids are never 0, so the first click
     * on any heading counts as a new selection. onActivityCreated sorts by newest without setting
     * this, so the first click on "newest" sorts ascending instead of toggling.
     */
    public int sort_selected_id = DEFAULT_VALUE;
    public SongAdapter adapter;

    public SongListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads songsMode and any saved query before the view exists, because onViewCreated and
        // onActivityCreated depend on both.
        super.onCreate(savedInstanceState);
        // Without arguments, songsMode keeps its default of false.
        if (getArguments() != null) {
            songsMode = getArguments().getBoolean(ARG_PARAM1);
        }
        if(savedInstanceState != null)
            searchQuery = savedInstanceState.getString("searchString");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.song_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sort bar is only visible when songsMode is set
        LinearLayoutCompat song_sort = view.findViewById(R.id.songListSortLinear);
        // songsMode is already set in onCreate, so the bar's visibility is fixed for the life of
        // this view.
        if(songsMode)
            song_sort.setVisibility(View.VISIBLE);
        else
            song_sort.setVisibility(View.GONE);

        // Set up the recycler view
        recyclerView = view.findViewById(R.id.song_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager( getActivity()));
        recyclerView.setVerticalScrollBarEnabled(true);
        adapter = new SongAdapter();
        recyclerView.setAdapter(adapter);

        // Set up the listeners for the sort options
        TextView newest_sort = view.findViewById(R.id.song_sort_newest_textview);
        TextView song_name_sort = view.findViewById(R.id.song_sort_songname_textview);
        TextView artist_sort = view.findViewById(R.id.song_sort_artist_textview);
        TextView tuning_sort = view.findViewById(R.id.song_sort_tuning_textview);
        TextView difficulty_sort = view.findViewById(R.id.song_sort_difficulty_textview);

        newest_sort.setOnClickListener(this);
        song_name_sort.setOnClickListener(this);
        artist_sort.setOnClickListener(this);
        tuning_sort.setOnClickListener(this);
        difficulty_sort.setOnClickListener(this);

        // Warn the user the first time he enters the song config
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The flag is written before the showcase appears, so an interrupted first display is
        // never repeated. The ShowcaseLayoutListener waits for the recycler view's layout pass
        // before acting.
        boolean shown_config = prefs.getBoolean("shown_song_config_showcase", false);
        if (!shown_config) {
            // Mark it as shown right away
            prefs.edit().putBoolean("shown_song_config_showcase", true).apply();
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ShowcaseLayoutListener(this));
            this.showcase = new FragmentRef(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The key must match the one read in onCreate.
        outState.putString("searchString",searchQuery);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // If the clicked heading is already selected, only the direction flips. Clicking the
        // tuning heading also takes the highlight and resets sort_asc, even though it opens a
        // panel instead of sorting.
        if(sort_selected_id != view.getId()) {
            // A new sort was selected: start ascending and highlight it
            sort_selected_id = view.getId();
            sort_asc = true;
            TextView newest_sort = (TextView)getActivity().findViewById(R.id.song_sort_newest_textview);
            TextView song_name_sort = (TextView)getActivity().findViewById(R.id.song_sort_songname_textview);
            TextView artist_sort = (TextView)getActivity().findViewById(R.id.song_sort_artist_textview);
            TextView tuning_sort = (TextView)getActivity().findViewById(R.id.song_sort_tuning_textview);
            TextView difficulty_sort = (TextView)getActivity().findViewById(R.id.song_sort_difficulty_textview);

            // Easier to have the same padding for all
            int pHorizontal = newest_sort.getPaddingStart();
            // setBackground can reset a view's padding to the new drawable's own padding, so the
            // original values are read here first and reapplied below.
            int pVertical = newest_sort.getPaddingTop();

            // Reset all the other textviews
            newest_sort.setBackground(getDrawable(getContext(), R.drawable.rounded_corner_stroke));
            song_name_sort.setBackground(getDrawable(getContext(), R.drawable.rounded_corner_stroke));
            artist_sort.setBackground(getDrawable(getContext(), R.drawable.rounded_corner_stroke));
            tuning_sort.setBackground(getDrawable(getContext(), R.drawable.rounded_corner_stroke));
            difficulty_sort.setBackground(getDrawable(getContext(), R.drawable.rounded_corner_stroke));
            newest_sort.setTextColor(getColor(getContext(), R.color.colorWhite));
            song_name_sort.setTextColor(getColor(getContext(), R.color.colorWhite));
            artist_sort.setTextColor(getColor(getContext(), R.color.colorWhite));
            tuning_sort.setTextColor(getColor(getContext(), R.color.colorWhite));
            difficulty_sort.setTextColor(getColor(getContext(), R.color.colorWhite));
            view.setBackground(getDrawable(getContext(), R.drawable.rounded_corner_stroke_selected));
            ((TextView) view).setTextColor(getColor(getContext(), R.color.colorPrimary));

            // Re-set all the paddings
            newest_sort.setPadding(pHorizontal, pVertical, pVertical, pVertical);
            song_name_sort.setPadding(pHorizontal, pVertical, pVertical, pVertical);
            artist_sort.setPadding(pHorizontal, pVertical, pVertical, pVertical);
            tuning_sort.setPadding(pHorizontal, pVertical, pHorizontal, pVertical);
            difficulty_sort.setPadding(pHorizontal, pVertical, pVertical, pVertical);
        } else // Else switch the sort order!!
            sort_asc = !sort_asc;

        if(view.getId() == R.id.song_sort_newest_textview)
        {
            // sortSongs runs before current_sort is updated, and updateSortArrow reads sort_asc as
            // it was just set above.
            sortSongs(newest_sort, sort_asc);
            current_sort = newest_sort;
            updateSortArrow(view);

            // Keep track of used sorts.
            Bundle bundle = new Bundle();
            bundle.putString("sort_type", "NEWEST");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            // Every heading logs the same "songlist_sort" event and differs only in the
            // "sort_type" value.
            mFirebaseAnalytics.logEvent("songlist_sort", bundle);
        }

        else if(view.getId() == R.id.song_sort_songname_textview)
        {
            sortSongs(song_sort, sort_asc);
            current_sort = song_sort;
            updateSortArrow(view);

            // Keep track of used sorts.
            Bundle bundle = new Bundle();
            bundle.putString("sort_type", "SONG NAME");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("songlist_sort", bundle);
        }

        else if(view.getId() == R.id.song_sort_artist_textview)
        {
            sortSongs(artist_sort, sort_asc);
            current_sort = artist_sort;
            updateSortArrow(view);

            // Keep track of used sorts.
            Bundle bundle = new Bundle();
            bundle.putString("sort_type", "ARTIST NAME");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("songlist_sort", bundle);
        }

        else if(view.getId() == R.id.song_sort_tuning_textview) // Open the tuning panel or close it..
        {
            // Only toggles the tuning panel; the order of the songs and current_sort are left
            // unchanged.
            tuning_panel = !tuning_panel;
            LinearLayoutCompat tuning_linear = getActivity().findViewById(R.id.song_tuning_linearlayout);
            if(tuning_panel)
                tuning_linear.setVisibility(View.VISIBLE);
            else
                tuning_linear.setVisibility(View.GONE);
            // Keep track of used sorts.
            Bundle bundle = new Bundle();
            bundle.putString("sort_type", "TUNING");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("songlist_sort", bundle);
        }

        else if(view.getId() == R.id.song_sort_difficulty_textview)
        {
            sortSongs(difficulty_sort, sort_asc);
            current_sort = difficulty_sort;
            updateSortArrow(view);

            // Keep track of used sorts.
            Bundle bundle = new Bundle();
            bundle.putString("sort_type", "DIFFICULTY");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("songlist_sort", bundle);
        }

        // Runs after every click, including the tuning toggle where the list did not change.
        adapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so each callback reads the fragment's current `songs` reference and sees any
     * replacement list once it is notified.
     */
    public final class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final SongListFragment fragment = SongListFragment.this;

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks an AdView banner and type 0 a song. onCreateViewHolder routes every
            // value other than 1 to the song layout.
            if(songs.get(position) instanceof AdView)
                return 1;
            else
                return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View view;

            switch(viewType)
            {
                default:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.song_item, parent, false);
                    viewHolder = new SongDataHolder(view);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.song_banner_ad, parent, false);
                    viewHolder = new AdViewHolder(view);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast below assumes that every non-ad entry is a JSONObject.
            if(getItemViewType(position) != 1)
            {
                SongDataHolder songHolder = (SongDataHolder) holder;
                JSONObject song = (JSONObject) songs.get(position);
                String songName = "";
                String displayName = "";
                String songAuthor = "";
                String songTone = "";
                String songAlbum = "";
                String songYear = "";
                String songLabel = "";

                String songDifficulty = "";
                try {
                    songName = song.getString("SongName");

                    // Entries with "GCFName" are scales whose name depends on the tuning: the text
                    // comes from the "<tuning>Name" key, and the tone shown is the tuning itself.
                    if (song.has("GCFName")) {

                        if(language.startsWith("es")) {
                            displayName = song.getString(tuning + "Name");
                        }else {
                            // Turns Spanish words into English one replacement at a time. For
                            // example, "Escala de Do Mayor" becomes "Scale of Do Mayor" and then
                            // "Scale of Do Major". The order matters for any phrase that later
                            // replacements would also match.
                            displayName = song.getString(tuning + "Name").replace("Escala de ", "Scale of ");
                            displayName = displayName.replace("Escala Cromática", "Chromatic Scale");
                            displayName = displayName.replace("Terceras", "Thirds");
                            displayName = displayName.replace("Sextas", "Sixths");
                            displayName = displayName.replace("Mayor", "Major");
                            displayName = displayName.replace("Menor", "Minor");
                        }
                        songTone = tuning;

                    } else {

                        if(language.startsWith("es")) {
                            displayName = song.getString("SongName");
                        }else if(song.has("SongNameEn")) {
                            displayName = song.getString("SongNameEn");
                        }else {
                            displayName = song.getString("SongName");
                        }
                        songTone = song.getString("SongAccordionTone");
                    }

                    if(song.has("SongAuthor"))
                        songAuthor = song.getString("SongAuthor");

                    if(song.has("RecordLabel"))
                        songLabel = song.getString("RecordLabel");

                    if(song.has("SongAlbum"))
                        songAlbum = song.getString("SongAlbum");

                    if(song.has("SongYear"))
                        songYear = song.getString("SongYear");

                    // Set last in the try block, so a JSONException on an earlier key leaves it
                    // empty and the card shows no stars.
                    songDifficulty = String.valueOf(SongHelper.parseSongDifficulty(song));

                }catch (JSONException e) {
                    e.printStackTrace();
                }

                String difficultyStars = "";
                if(!songDifficulty.isEmpty())
                {
                    // A difficulty of 3 gives "★★★". Zero or a negative value gives no stars,
                    // because the loop never runs.
                    int stars = Integer.parseInt(songDifficulty);
                    for(int i = 0; i < stars; i++)
                    {
                        difficultyStars += "★";
                    }
                }

                //set holder contents
                songHolder.songNameTV.setText(displayName);
                songHolder.songAuthorTV.setText(songAuthor);
                // The code "FBE_S" is shown as "F#BE"; every other tone is shown as stored.
                String toneLabel = songTone.equals("FBE_S") ? "F#BE" : songTone;
                songHolder.songTuningTV.setText(toneLabel);
                songHolder.difficultyView.setText(difficultyStars);

                // A name found among the played songs hides the "new" tag, so only unplayed songs
                // are marked as new.
                if(newSongNames.contains(songName))
                {
                    songHolder.newSongTV.setVisibility(View.GONE);
                }else {
                    songHolder.newSongTV.setVisibility(View.VISIBLE);
                }

                // Show the Friday and featured tags only on songs where need be
                int songId = SongHelper.parseSongId(song);
                // An id of zero or less matches no schedule, so both tags are hidden. The tags are
                // shown or hidden explicitly in every case because recycled holders keep the
                // visibility they had before.
                if(songId > 0) {
                    if (SongSchedule.songIdsLastWeek.contains(songId)) {
                        songHolder.fridaySongView.setVisibility(View.VISIBLE);
                    } else {
                        songHolder.fridaySongView.setVisibility(View.GONE);
                    }

                    if (SongSchedule.extraSongIds.contains(songId)) {
                        songHolder.featuredView.setVisibility(View.VISIBLE);
                    } else {
                        songHolder.featuredView.setVisibility(View.GONE);
                    }
                }else{
                    songHolder.fridaySongView.setVisibility(View.GONE);
                    songHolder.featuredView.setVisibility(View.GONE);
                }
                // click listener for the song card
                songHolder.cardView.setOnClickListener(new SongLoadClickListener(this, position));
                // The wrench is only enabled for mez2 songs
                boolean isMez2Song = false;
                try {
                    // A missing "SongType" throws and falls into the catch block, which treats the
                    // entry as not mez2.
                    String songType = song.getString("SongType");
                    if (songType.equals("mez2")) {
                        songHolder.configButton.setImageDrawable(getDrawable(getContext(), R.drawable.wrench));
                        isMez2Song = true;
                    } else {

                        songHolder.configButton.setImageDrawable(getDrawable(getContext(), R.drawable.wrench_disabled));
                        isMez2Song = false;
                    }
                } catch (JSONException je) {

                    songHolder.configButton.setImageDrawable(getDrawable(getContext(), R.drawable.wrench_disabled));
                    isMez2Song = false;
                }

                if(isMez2Song) {
                    // Only mez2 songs get the config listener with the song's details. All other
                    // songs get a MultiActionClickListener with code 3.
                    songHolder.configButton.setOnClickListener(new SongConfigClickListener(this, songName, songId, songAuthor, songTone, displayName, songAlbum, songYear, songLabel));
                }else{
                    songHolder.configButton.setOnClickListener(new MultiActionClickListener(this, 3));
                }
            }
            else{
                // Put AdView into the ViewHolder
                AdViewHolder adHolder = (AdViewHolder) holder;
                AdView adView = (AdView) songs.get(position);
                // The holder's root view is the container the banner is placed into.
                ViewGroup adCardView = (ViewGroup) adHolder.itemView;

                // If there is already an AdView in the container, then remove it
                if(adCardView.getChildCount() > 0) {
                    // Clears any banner left in this recycled container by a previous binding.
                    adCardView.removeAllViews();
                }

                // If there is already an AdView in one container, remove it from previous parent
                if(adView.getParent() != null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }

                // Put AdView into the container
                adCardView.addView(adView);
            }
        }


        /* ViewHolder for a banner ad */
        public final class AdViewHolder extends RecyclerView.ViewHolder {
            public AdViewHolder(View itemView) {
                super(itemView);
            }
        };
    }

    @Override
    public void onQueryChanged(String newQuery) {
        // An empty query restores the normal list. Sorting and ads are applied only in songsMode,
        // matching the state built in onActivityCreated.
        this.searchQuery=newQuery;
        if(searchQuery.isEmpty()) {
            filterSongsByMode();
            if(songsMode) {
                sortSongs(current_sort, sort_asc);
                insertAds();
            }
            // A previous search with no results may have hidden the list, so it is shown again
            // here.
            getView().findViewById(R.id.song_noResults_textView).setVisibility(View.GONE);
            getView().findViewById(R.id.song_recyclerView).setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return;
        }

        // A query made only of spaces becomes "" after trim. Every name contains "", so all JSON
        // entries are kept.
        String normalizedQuery = stripAccents(searchQuery).trim();
        // The search runs over the full MultitouchView.filteredSongs, not over the mode-filtered list.
        // Its results keep the original order and contain no ads.
        ArrayList<Object> foundSongs = new ArrayList<>(MultitouchView.filteredSongs);

        for (final Object song : MultitouchView.filteredSongs) {
            // Anything that is not a JSONObject, such as a banner, is dropped from the results.
            if (!(song instanceof JSONObject)) {
                foundSongs.remove(song);
                continue;
            }
            JSONObject jsonSong = (JSONObject) song;

            String name = "", author = "";
            try {
                // A missing "SongAuthor" reads as empty, so the name is still stripped.
                name = jsonSong.getString("SongName");
                author = jsonSong.optString("SongAuthor");
                name = stripAccents(name);
                author = stripAccents(author);
            } catch (JSONException ignored) {
            }

            // Both sides are accent-stripped and lower-cased with the default locale, so the query
            // "nino" matches the song "Niño". An entry without "SongName" throws before `author`
            // is read, leaves both strings empty, and so matches only an empty query.
            if (name.toLowerCase().contains(normalizedQuery.toLowerCase()) || author.toLowerCase().contains(normalizedQuery.toLowerCase()))
                continue;

            foundSongs.remove(song);
        }

        // Replaces `songs` outright, which discards any sort and ads until the query is cleared.
        songs = foundSongs;

        // When nothing matches, the list is hidden and the adapter is not notified. It is notified
        // again when a later query or an empty query shows the list.
        if(foundSongs.isEmpty()) {
            getView().findViewById(R.id.song_noResults_textView).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.song_recyclerView).setVisibility(View.GONE);
        }
        else{
            getView().findViewById(R.id.song_noResults_textView).setVisibility(View.GONE);
            getView().findViewById(R.id.song_recyclerView).setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing here; the list is rebuilt only when onQueryChanged receives an empty query.
     */
    @Override
    public void onSearchCleared() {
    }

    /**
     * Returns the display name of the entry at `position`, following the same language and tuning
     * rules as the card binding. The entry must be a JSONObject: a banner at that position throws
     * ClassCastException. If a needed key is missing, the "ERROR" placeholder is returned.
     */
    public static String getSongName(SongListFragment fragment, int position){

        JSONObject song = (JSONObject) fragment.songs.get(position);
        String songName = "ERROR: No song name";

        try{
            if(!song.has("GCFName")) {
                if(fragment.language.startsWith("es")) {
                    songName = song.getString("SongName");
                }else // Select the english name for this song when there is one
                {
                    if(song.has("SongNameEn")) {
                        songName = song.getString("SongNameEn");
                    }
                    else{
                        songName = song.getString("SongName");
                    }
                }
            }else {
                if(fragment.language.startsWith("es")) {
                    songName = song.getString(fragment.tuning + "Name");
                }else {
                    // Only the "Escala de " prefix is replaced here, so a name like "Escala de Do
                    // Mayor" comes back as "Scale of Do Mayor".
                    songName = song.getString(fragment.tuning + "Name").replace("Escala de ", "Scale of ");
                }
            }
        }catch (JSONException e){

        }

        return songName;
    }

    // This helps us avoid accents problems on searches.. for example, "Panamá" will match "Panama" and viceversa
    public static String stripAccents(String s) {
        // NFD splits a letter like "ñ" into "n" plus a combining tilde, and the regex removes
        // those combining marks, leaving "n".
        return Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    // Keeps either the scales or the regular songs, depending on the mode
    public void filterSongsByMode()
    {
        // The list is copied, so later sorting and ad insertion never touch
        // MultitouchView.filteredSongs.
        songs = new ArrayList<>(MultitouchView.filteredSongs); // Copy the list, so the original is left untouched
        // Refreshed together with `songs`, so the "new" tags follow the latest played list.
        newSongNames = new ArrayList<>(MultitouchView.playedSongNames);
        ArrayList tempSongs = new ArrayList(), tempScaleSongs = new ArrayList();
        for(int i = 0; i < songs.size(); i++)
        {
            // Every entry must be a JSONObject with "SongName", otherwise the cast fails or a
            // RuntimeException is thrown.
            JSONObject currentSong = (JSONObject) songs.get(i);
            try {
                // The match is case-sensitive. A name containing both "Escala" and "Freeplay"
                // counts as a scale, because this check comes first. Non-scale names containing
                // "Freeplay" are left out of both lists.
                if(currentSong.getString("SongName").contains("Escala")) {
                    tempScaleSongs.add(currentSong);
                }else if(!currentSong.getString("SongName").contains("Freeplay")){
                    tempSongs.add(currentSong);
                }
            }catch (JSONException e){
                throw new RuntimeException(e);
            }
        }
        // Entries go to tempSongs or tempScaleSongs and are selected from those by songsMode.
        if(songsMode)
            songs  = tempSongs;
        else
            songs = tempScaleSongs;
    }

    // Adds an up or down arrow to the textview-like heading of the sort
    // depending on the current sort
    public void updateSortArrow(View new_arrow)
    {
        // Only swaps the arrow character in the clicked heading. Other headings keep whatever
        // arrow they last showed, and a heading without an arrow is unchanged.
        TextView new_textview = (TextView) new_arrow;
        String text = new_textview.getText().toString();

        if(sort_asc)
            new_textview.setText(text.replace("▼","▲"));
        else
            new_textview.setText(text.replace("▲","▼"));
    }

    public void insertAds() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference is checked on each call, so ads dropped during a sort stay out once this
        // flag is set.
        boolean remove_ads = prefs.getBoolean("pref_iap_remove_ads", false);

        // Add the ads
        if(!remove_ads) {
            int file_count = songs.size();
            int ad_number = MultitouchView.bannerAds.size();

            if(ad_number == 0)
                return;

            // Spread the ads evenly over the list
            int items_per_ad = file_count / ad_number;
            for (int i = 0; i < ad_number; i++) {
                songs.add(items_per_ad * i, MultitouchView.bannerAds.get(i));
            }
        }
    }

    // Sorts the current songs object using the given comparator.
    // also takes care of ads
    public void sortSongs(final Comparator<Object> comparator, boolean asc)
    {
        if(comparator==null)
            return;

        ArrayList <Object> temp_songs = new ArrayList<>();

        // Remove the AdViews before sort, we will add them later :D
        boolean ads_present=false; // only reinsert if they were present in the first place
        // Keeps only the song JSONObjects so the comparators can cast safely, and records whether
        // any banner was present.
        for(int i = 0; i < songs.size(); i++) {
            if(songs.get(i) instanceof JSONObject) {
                temp_songs.add(songs.get(i));
            }else{
                ads_present = true;
            }
        }

        Collections.sort(temp_songs, comparator);
        // Assigned before the reverse, but both refer to the same list, so `songs` ends up
        // reversed too.
        songs = temp_songs;

        if(!asc)
            Collections.reverse(temp_songs);

        // The banners are reinserted from MultitouchView.bannerAds, not from the removed entries,
        // so their positions are recomputed for the new order.
        if(ads_present)
            insertAds();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the list here rather than in onCreate, after the activity exists. The initial
        // view is newest first: sorted descending, with sort_asc and current_sort set to match.
        filterSongsByMode();
        if(songsMode) {
            sortSongs(newest_sort, false);
            sort_asc = false;
            current_sort = newest_sort;
            insertAds();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // Both values are needed by onBindViewHolder and getSongName. They are set before the
        // saved query is replayed, and before the adapter binds any card.
        tuning = prefs.getString("preference_accordion_tuning", "GCF");
        language = Locale.getDefault().toString();
        if(!searchQuery.isEmpty()) onQueryChanged(searchQuery); // restore the last query
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // attach itself to activity
        SongSelectActivity a = (SongSelectActivity) getActivity();
        // Locks on the activity so that adding and removing listeners from this and other
        // fragments does not interleave on the shared list. A null list is skipped.
        synchronized (a) {
            if (a.listeners != null)
                a.listeners.add(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detach itself from listeners
        SongSelectActivity a = (SongSelectActivity) getActivity();
        // Removes the listener that onAttach added, so the activity stops sending queries to a
        // destroyed fragment.
        synchronized (a) {
            if (a.listeners != null)
                a.listeners.remove(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
