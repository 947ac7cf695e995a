/*
 * Shows a full-screen, two-tab pager of song and scale lists with a toolbar search box, and
 * forwards every query change or submission to the SearchListener objects held in listeners. A
 * single banner view shared through MultitouchView.singleAdView is placed in the bottom frame on
 * create and resume and taken out on pause, unless the remove-ads preference is set. When a child
 * activity started with request code 444444 returns OK, the chosen song's extras are copied into
 * this activity's own result and it finishes, passing the pick back to its caller.
 */
package com.calretro.mezquite.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.calretro.mezquite.R;

import app.practice.SongListFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class SongSelectActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener{

    public ViewPager2 viewPager;
    /**
     * Page index of the songs tab; both the tab title and the fragment's param1 argument compare
     * the position against it, so position 1 is the scales page.
     */
    public static final int DEFAULT_INDEX = 0;
    public SongPagerAdapter pagerAdapter;
    public SearchView searchView;
    /**
     * Raw list created empty in each onCreate; dispatchQuery casts every element to SearchListener
     * while iterating, so only SearchListener objects may be put in it.
     */
    public ArrayList listeners;

    public interface SearchListener{
        void onQueryChanged(String text);
        void onSearchCleared();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this stays ahead of
        // setContentView.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.song_tabview);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.search_menu);
        getDelegate().setSupportActionBar(toolbar);

        // The action bar can be null; when present, its up arrow is routed to onSupportNavigateUp.
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }

        listeners = new ArrayList();

        Lifecycle lifecycle = getLifecycle();
        // Create an adapter that knows which fragment should be shown on each page
        pagerAdapter = new SongPagerAdapter(getSupportFragmentManager(), lifecycle);

        // Set the adapter onto the view pager
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        // Give the TabLayout the viewPager
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab titles come from the position: 0 gives the songs label, and any other position, here
        // only 1, gives the scales label.
        TabLayoutMediator layoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(position == DEFAULT_INDEX ? R.string.tab_songs : R.string.tab_scales));
        layoutMediator.attach();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean removeAds = prefs.getBoolean("pref_iap_remove_ads",false);
        // Unlike onResume, this does not check for an existing parent, so the shared banner must
        // already be detached when this activity is created or addView throws.
        if(MultitouchView.singleAdView!=null && !removeAds) {
            FrameLayout adFrame = findViewById(R.id.tabView_bottom_adView);
            adFrame.addView(MultitouchView.singleAdView);
        }
    }

    public final class SongPagerAdapter extends FragmentStateAdapter {

        public SongPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        // Page 0 lists the songs, page 1 the scales: the fragment keeps songs when param1 is set
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            SongListFragment fragment = new SongListFragment();
            Bundle args = new Bundle();
            args.putBoolean("param1", position == DEFAULT_INDEX);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onPause takes the banner out; it comes back here unless onCreate has just put it in
        FrameLayout adFrame = findViewById(R.id.tabView_bottom_adView);
        // The preference is read again here, so a remove-ads purchase made while this activity was
        // paused keeps the banner out on return.
        if(MultitouchView.singleAdView!=null && MultitouchView.singleAdView.getParent()==null
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_iap_remove_ads",false)) {
            adFrame.addView(MultitouchView.singleAdView);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu and add it to the Toolbar
        super.getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_searchView);

        // Kept in a field so onPause can collapse the search box; it stays null until the menu is
        // created.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.search_hint));
        // Plain text input that capitalises the first letter of each word.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        return true;
    }

    @Override
    public final boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 444444 that is OK and carries data is relayed; missing int
        // extras default to 0 and missing string extras arrive as null. setResult must come before
        // finish so the caller receives these four extras.
        if(requestCode == 444444){
            if(resultCode == RESULT_OK && data != null){
                String songName = data.getStringExtra("songName");
                int songID = data.getIntExtra("extra_song_id", 0);
                int transposeQty = data.getIntExtra("extra_transpose_qty", 0);
                String selectedTuningString = data.getStringExtra("extra_selected_tuning");

                Intent returnIntent = new Intent();
                returnIntent.putExtra("extra_selected_tuning", selectedTuningString);
                returnIntent.putExtra("extra_transpose_qty", transposeQty);
                returnIntent.putExtra("songName", songName);
                returnIntent.putExtra("extra_song_id", songID);

                setResult(RESULT_OK,returnIntent);
                finish();
            }
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Typing and submitting take the same path; returning true marks the event as handled.
        dispatchQuery(newText);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        dispatchQuery(query);
        return true;
    }

    /**
     * Synchronized on the activity; calls onQueryChanged on each listener in insertion order and
     * does nothing when the list is empty.
     */
    public final synchronized void dispatchQuery(String query){
        Iterator<SearchListener> itr = listeners.iterator();
        while(itr.hasNext()){
            SearchListener nextListener = itr.next();
            nextListener.onQueryChanged(query);
        }
    }

    @Override
    public final void onPause(){
        super.onPause();
        // searchView is null until onCreateOptionsMenu runs, hence the check; collapsing and
        // iconifying leaves the search closed when the screen comes back.
        if(searchView!=null){
            searchView.onActionViewCollapsed();
            searchView.setIconified(true);
        }
        FrameLayout adFrame = findViewById(R.id.tabView_bottom_adView);
        // Removing every child detaches the shared banner so it has no parent, which lets onResume
        // or another screen attach it again.
        adFrame.removeAllViews();

    }
}
