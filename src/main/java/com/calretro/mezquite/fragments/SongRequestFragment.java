/*
 * Shows a paged list of song requests stored as Parse "SongRequest" objects, lets the logged-in
 * user add or take back a vote on each, and filters the list by text locally or on the server.
 * Loading is a callback chain: getAllRequests fetches the current user, getUserSongRequests reads
 * the user's "userRequests" relation into userSongRequests and userObjectIds, getSongRequestsCount
 * stores the server total, and getSongRequests appends pages of ten to songRequests. The adapter
 * draws whatever songRequestsToDisplay points at: the loaded pages, the user's own requests, a
 * local search result or a server search result. Scrolling to the end asks for the next page while
 * fewer rows are loaded than the server total, and the loading flag keeps that to one fetch at a
 * time.
 */
package com.calretro.mezquite.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.LoginActivity;
import com.calretro.mezquite.activities.SongRequestActivity;
import com.calretro.mezquite.activities.SongSelectActivity;
import com.calretro.mezquite.etc.SongRequestHolder;
import com.calretro.mezquite.utils.ParseErrorHandler;
import com.calretro.mezquite.utils.TanoUtils;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Besides being a fragment, it receives search text from its host through onQueryChanged and
 * onSearchCleared. onAttach casts the host to SongSelectActivity, so this fragment can only be
 * placed in that activity.
 */
public class SongRequestFragment extends Fragment implements SongSelectActivity.SearchListener {
    public static final String TAG = "TANO";
    /**
     * Set to true after the first page arrives; onResume starts a full load only while it is still
     * false, so coming back to the screen later keeps the rows already shown.
     */
    public boolean requestsLoaded = false;
    /**
     * Request code for the login screen; onActivityResult matches it and then checks the current
     * user rather than the result code.
     */
    public static final int RC_LOGIN = 2019;
    /**
     * Request code for the new-request screen; a RESULT_OK answer with this code triggers a full
     * reload so the new request appears.
     */
    public static final int RC_NEW_SONG_REQUEST = 5000;

    /**
     * Reads songRequestsToDisplay each time it counts or binds, so every change to that field has
     * to be followed by a notify call to reach the screen.
     */
    public SongRequestRecyclerViewAdapter mSongRequestRecyclerViewAdapter;

    public RecyclerView songRequestRecyclerView;
    /**
     * The first three are refreshed on each downward scroll; loadedRequests is the skip offset for
     * the next page and grows by ten for every page asked for.
     */
    public int visibleItemCount, totalItemCount, pastVisibleItems, loadedRequests = 0;
    /**
     * Total number of SongRequest objects on the server, from the count query. While it is still
     * zero, reaching the end of the list sets finishedLoading instead of fetching another page.
     */
    public int maxSongRequests = 0;
    /**
     * finishedLoading, once set, makes an empty local search show "no results" instead of offering
     * a server search. isShowingMyRequests turns off paging, and isSortingByPopularity selects the
     * server order used for every page.
     */
    public boolean loading = true, finishedLoading = false, isShowingMyRequests = false, isSortingByPopularity = true;

    /**
     * Every page loaded so far, in server order; it is null before the first page and after a
     * reload.
     */
    public ArrayList<ParseObject> songRequests;
    /**
     * Can be the same list object as songRequests or userSongRequests, or a separate copy made by
     * a search, so a change to the aliased list also changes what is shown.
     */
    public ArrayList<ParseObject> songRequestsToDisplay; //songRequestsToDisplay son las songs que se van a mostrar
    /**
     * The user's requests read from the "userRequests" relation; votes add to it and take from it,
     * which changes the "my requests" view directly while it is aliased.
     */
    public ArrayList<ParseObject> userSongRequests;
    /**
     * Object ids of the user's requests; a row whose id is in here is drawn as already voted, with
     * a "- REQUEST" button.
     */
    public ArrayList<String> userObjectIds;

    public SongRequestFragment() {
    }

    /**
     * Neither parameter is read; the fragment gets an empty arguments bundle.
     */
    public static SongRequestFragment newInstance(String param1, String param2) {
        SongRequestFragment fragment = new SongRequestFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_song_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button is looked up in the activity's view tree, not the fragment's. It is hidden
        // when pressed and shown again by getUserSongRequests when the relation query fails.
        final Button reloadButton = getActivity().findViewById(R.id.songRequest_reload_button);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadButton.setVisibility(View.GONE);
                if (ParseUser.getCurrentUser() != null) {
                    getAllRequests();
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), RC_LOGIN);
                }
            }
        });

        // The scroll listener below reads its counts from this layout manager, which is why it is
        // kept in a local that the listener captures.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        songRequestRecyclerView = view.findViewById(R.id.songRequest_recyclerView);
        songRequestRecyclerView.setLayoutManager(mLayoutManager);
        mSongRequestRecyclerViewAdapter = new SongRequestRecyclerViewAdapter();
        songRequestRecyclerView.setAdapter(mSongRequestRecyclerViewAdapter);

        songRequestRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can start a page fetch; scrolling back up never
                // does.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    // loading works as a one-shot latch: it is cleared here so further scroll
                    // events cannot start a second page fetch, and getSongRequests sets it back
                    // to true once a page has arrived or failed.
                    if (loading && !isShowingMyRequests) {
                        // The end has been reached when the visible rows reach the last loaded
                        // item. Example: 10 rows loaded, 6 visible, first visible at 4, so 6 + 4 =
                        // 10 >= 10.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            Log.d(TAG, "onScrolled: Loading = false!!!");
                            loading = false;
                            // Example: with maxSongRequests at 23 and 10 rows loaded, 23 > 10
                            // fetches the page at skip 10; once 30 positions exist, 23 > 30 fails
                            // and loading is marked finished.
                            if (maxSongRequests > totalItemCount) {
                                Log.d(TAG, "onScrolled: maxsSongReqs = " + maxSongRequests + "  toalItemcout = " + totalItemCount);
                                showLoading();
                                getSongRequests();
                            } else {
                                finishedLoading = true;
                            }
                        }
                    }
                }
            }
        });

        // Only picks which cards are visible; the actual loading starts from onResume, which runs
        // after this.
        if (ParseUser.getCurrentUser() == null) {
            //Mostramos los cards de "No estás logeado"
            showUserLoggedOut();
        } else {
            showUserLoggedIn();
        }
    }

    /**
     * Registers itself with the host's listener list so typed search text arrives here; the cast
     * throws if the host is not a SongSelectActivity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((SongSelectActivity) getActivity()).listeners.add(this); //Registramos el fragment en la activity para que cuando se actualice la query, me mande el texto
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // onDestroy runs before onDetach, so getActivity() still returns the host and the listener
        // can be taken out of its list.
        super.onDestroy();
        ((SongSelectActivity) getActivity()).listeners.remove(this); //Nos des-registramos
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login result is handled whatever its result code; a user present after login means
        // success and the full load is started.
        if (requestCode == RC_LOGIN) {
            Log.d(TAG, "onActivityResult: vengo del login!");
            if (ParseUser.getCurrentUser() != null) {
                showUserLoggedIn();
                getAllRequests();
            }
        } else if (requestCode == RC_NEW_SONG_REQUEST && resultCode == Activity.RESULT_OK) {
            reloadSongRequests();
            Log.d(TAG, "onActivityResult: SE VA A RELIADEADR TODO EL PEX!!!!!");
        }
        Log.d(TAG, "onActivityResult: ACTIVITY RESYULT!!!!!!!!!!!!");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: FRAGMENT ON RESUME!!!!!!!!!!!!!!!!!!!!!!!!!");
        // After one page has loaded this does nothing; later reloads come from reloadSongRequests,
        // the reload button or a login.
        if (!requestsLoaded) {
            getAllRequests();
        }
    }

    /**
     * Swaps the sign-in button for the list and the new-request card, and wires the new-request,
     * sort and my-requests buttons; all views come from the activity's view tree.
     */
    private void showUserLoggedIn() {
        getActivity().findViewById(R.id.songRequest_signin_button).setVisibility(View.GONE);
        getActivity().findViewById(R.id.songRequest_recyclerView).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.songRequest_new_song_cardview).setVisibility(View.VISIBLE);
        // Opening the new-request screen with RC_NEW_SONG_REQUEST lets onActivityResult reload the
        // list when it returns RESULT_OK.
        getActivity().findViewById(R.id.songRequest_new_song_button).setOnClickListener(view -> startActivityForResult(new Intent(getActivity(), SongRequestActivity.class), RC_NEW_SONG_REQUEST));
        getActivity().findViewById(R.id.songRequest_newest_button).setOnClickListener(view -> sortByNewest());
        getActivity().findViewById(R.id.songRequest_my_requests_button).setOnClickListener(view -> showMyRequests());
    }


    /**
     * Hides the list and the new-request card and points the sign-in button at the login screen,
     * whose result comes back as RC_LOGIN.
     */
    private void showUserLoggedOut() {
        getActivity().findViewById(R.id.songRequest_signin_button).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.songRequest_recyclerView).setVisibility(View.GONE);
        getActivity().findViewById(R.id.songRequest_new_song_cardview).setVisibility(View.GONE);
        getActivity().findViewById(R.id.songRequest_signin_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), RC_LOGIN);
            }
        });
    }

    /**
     * Binds one row from songRequestsToDisplay; songAuthor and songName must be set on each
     * object, since toString is called on them directly.
     */
    private void populateSongRequestHolder(SongRequestHolder holder, int position) {
        final ParseObject songRequest = songRequestsToDisplay.get(position);
        holder.setSongAuthorTV(songRequest.get("songAuthor").toString());
        holder.setSongNameTV(songRequest.get("songName").toString());
        holder.setNumRequestsTV(songRequest.getInt("numRequests"));
        // Worked out at bind time and captured by the click listener; after a vote the adapter is
        // notified, the row is bound again and the next click sees the new state.
        final boolean yaVoto = userObjectIds.contains(songRequest.getObjectId());
        if (yaVoto) {
            holder.plusRequestButton.setText("- REQUEST");
            Log.d(TAG, "populateSongRequestHolder: userObject Ids = " + userObjectIds);
            Log.d(TAG, "populateSongRequestHolder: userObjectids contains = " + songRequest.getObjectId());
            Log.d(TAG, "populateSongRequestHolder: contiene la cancion " + songRequest.get("songName"));
            Log.d(TAG, "populateSongRequestHolder: userobjectids = " + userObjectIds);
        } else {
            holder.plusRequestButton.setText("+ REQUEST");
        }

        holder.plusRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si ya voto => la quitamos (decrementando 1) y la sacamos de la relation userRequests
                // Si no voto => incrementamos y agregamos a la relation userRequests

                holder.plusRequestButton.setVisibility(View.GONE);
                // The button stays hidden behind the progress bar until the save chain ends, so
                // one row cannot start a second vote while the first is still being saved.
                holder.requestProgressBar.setVisibility(View.VISIBLE);
                // Adding a vote takes three saves in order. Example: numRequests goes from 4 to 5
                // locally and is saved, the request is added to the user's relation and the user
                // is saved, then the request is saved again before the button comes back.
                if (!yaVoto) {
                    // Nosotros NO votamos y entonces quiere decir que podemos votar
                    // Primero guardamos la songRequest (increment numRequests) y luego guardamos el user con la songRequest agregada a su relation userRequests
                    songRequest.increment("numRequests");
                    // The user is only changed after the request's save succeeds; if that save
                    // fails the relation is left as it was and an alert is shown.
                    songRequest.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.d(TAG, "done: Vote++");
                                ParseUser.getCurrentUser().getRelation("userRequests").add(songRequest);
                                ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            Log.d(TAG, "done: saved user request!");
                                            // Adding the id makes the rebind that follows draw
                                            // this row with "- REQUEST".
                                            userObjectIds.add(songRequest.getObjectId());

                                            userSongRequests.add(songRequest);
                                            mSongRequestRecyclerViewAdapter.notifyDataSetChanged();

                                            // The button is shown again only in this last
                                            // callback, whatever the outcome of this save.
                                            songRequest.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    holder.plusRequestButton.setVisibility(View.VISIBLE);
                                                    holder.requestProgressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        } else {
                                            TanoUtils.showErrorAlert(getActivity(), "Error " + e.getMessage());
                                            holder.plusRequestButton.setVisibility(View.VISIBLE);
                                            holder.requestProgressBar.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } else {
                                TanoUtils.showErrorAlert(getActivity(), "Error " + e.getMessage());
                                holder.plusRequestButton.setVisibility(View.VISIBLE);
                                holder.requestProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // Taking back a vote uses the same three-save order with a step of -1.
                    // Example: numRequests goes from 5 to 4, then the request is removed from the
                    // relation and the user is saved.
                    songRequest.increment("numRequests", -1);
                    songRequest.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                Log.d(TAG, "done: Vote--");
                                ParseUser.getCurrentUser().getRelation("userRequests").remove(songRequest);
                                ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            Log.d(TAG, "done: saved user request removed!");
                                            // remove(Object) on the id list takes out the first
                                            // equal string, so the rebind draws this row with "+
                                            // REQUEST" again.
                                            userObjectIds.remove(songRequest.getObjectId());

                                            userSongRequests.remove(songRequest);
                                            Log.d(TAG, "done: quite la cancion ID = " + songRequest.getObjectId() + " que se llama " + songRequest.get("songName"));
                                            mSongRequestRecyclerViewAdapter.notifyDataSetChanged();

                                            // As in the add path, the button comes back only when
                                            // this last save reports, whether or not it failed.
                                            songRequest.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    holder.plusRequestButton.setVisibility(View.VISIBLE);
                                                    holder.requestProgressBar.setVisibility(View.GONE);
                                                }
                                            });
                                        } else {
                                            holder.plusRequestButton.setVisibility(View.VISIBLE);
                                            holder.requestProgressBar.setVisibility(View.GONE);
                                            TanoUtils.showErrorAlert(getActivity(), e.getMessage());
                                        }
                                    }
                                });
                            } else {
                                TanoUtils.showErrorAlert(getActivity(), "Error " + e.getMessage());
                                holder.plusRequestButton.setVisibility(View.VISIBLE);
                                holder.requestProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Flips between the two server orders and reloads from the start; the button label always
     * names the order a press would switch to.
     */
    private void sortByNewest() {
        if (isSortingByPopularity) {
            isSortingByPopularity = false;
            ((Button) getActivity().findViewById(R.id.songRequest_newest_button)).setText("MOST POPULAR");
            reloadSongRequests();
        } else {
            isSortingByPopularity = true;
            ((Button) getActivity().findViewById(R.id.songRequest_newest_button)).setText("NEWEST");
            reloadSongRequests();
        }
    }


    /**
     * Sorts the display list in place by creation date, oldest first, because Date.compareTo
     * orders earlier dates first.
     */
    private void sortNewest() {
        Collections.sort(songRequestsToDisplay, new Comparator<ParseObject>() {
            @Override
            public int compare(ParseObject songRequest, ParseObject t1) {
                return songRequest.getCreatedAt().compareTo(t1.getCreatedAt());
            }
        });
    }

    /**
     * Sorts the display list in place by numRequests, smallest first; for example a request with 3
     * votes comes before one with 7.
     */
    private void sortMostPopular() {
        Collections.sort(songRequestsToDisplay, new Comparator<ParseObject>() {
            @Override
            public int compare(ParseObject songRequest, ParseObject t1) {
                return ((Integer) songRequest.getInt("numRequests")).compareTo((t1.getInt("numRequests")));
            }
        });
    }

    /**
     * Switches the display between the user's own requests and all loaded pages by pointing at
     * those lists, not copying them. Paging is off while the user's requests are shown, because
     * the scroll check tests isShowingMyRequests.
     */
    private void showMyRequests() {
        if (!isShowingMyRequests) {
            isShowingMyRequests = true;
            ((Button) getActivity().findViewById(R.id.songRequest_my_requests_button)).setText("ALL REQUESTS");
            songRequestsToDisplay = userSongRequests;
            mSongRequestRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            isShowingMyRequests = false;
            ((Button) getActivity().findViewById(R.id.songRequest_my_requests_button)).setText("MY REQUESTS");
            songRequestsToDisplay = songRequests;
            mSongRequestRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops every list and resets the pager so the next page starts at skip 0. Sort order and
     * my-requests mode are kept, so the reloaded list uses them.
     */
    private void reloadSongRequests() {
        userSongRequests = null;
        songRequests = null;
        songRequestsToDisplay = null;
        userObjectIds = null;
        loadedRequests = 0;
        loading = true;
        finishedLoading = false;
        // With songRequestsToDisplay null the adapter counts zero rows, so this empties the screen
        // before the network round starts.
        mSongRequestRecyclerViewAdapter.notifyDataSetChanged();
        getAllRequests();
    }

    /**
     * Starts the load chain with the progress bar showing; each step hides it when it fails, and
     * getSongRequests hides it at the end.
     */
    private void getAllRequests() {
        showLoading();

        if (ParseUser.getCurrentUser() != null) {
            // Fetches the user's data only when it is not yet present, so termsAccepted and the
            // relation can be read in getUserSongRequests.
            ParseUser.getCurrentUser().fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (getActivity() == null) return; // the list has gone before the answer came
                    if (e == null) {
                        // Obtuvimos el usuario correctamente!, seguimos procesando el request
                        getUserSongRequests();
                    } else {
                        hideLoading();
                        TanoUtils.showErrorAlert(getActivity(), e.getMessage());
                    }
                }
            });
        } else {
            //El usuario está logged out
            showUserLoggedOut();
        }
    }

    /**
     * Counts every SongRequest on the server; the scroll check compares that count with the rows
     * loaded to decide whether another page exists.
     */
    private void getSongRequestsCount() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("SongRequest");
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (getActivity() == null) return;
                if (e == null) {
                    // The first page is asked for before the count is stored; that page's result
                    // arrives in a later callback, and the scroll check only reads the count after
                    // that.
                    getSongRequests();
                    maxSongRequests = count;
                    Log.d(TAG, "done: maxSongReqCount = " + count);
                } else {
                    hideLoading();
                    TanoUtils.showErrorAlert(getActivity(), "Error " + e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches one page of 10 in the current server order and appends it; every successful page
     * resets songRequestsToDisplay to the full list (to the user's own in my-requests mode), which
     * discards any active search filter.
     */
    private void getSongRequests() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("SongRequest");
        // Both orders are descending, so the first page has either the most-voted or the newest
        // requests.
        if (isSortingByPopularity) {
            query.orderByDescending("numRequests");
        } else {
            query.orderByDescending("createdAt");
        }
        query.setLimit(10);
        // Example: on the third page loadedRequests is 20, so the query skips 20 and returns at
        // most 10, and the counter becomes 30.
        query.setSkip(loadedRequests);
        // loadedRequests advances by the page size before the query returns; a failed page takes it
        // back, so the next scroll asks for the same page again.
        loadedRequests += 10;

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (getActivity() == null) return;
                if (e == null) {
                    Log.d(TAG, "done: got SongRequests objects = " + objects.size());
                    // Obtuvimos las requests!
                    if (songRequests == null) {
                        // The first page creates the list; later pages append, so rows already
                        // shown keep their positions.
                        songRequests = new ArrayList<>(objects);
                    } else {
                        songRequests.addAll(objects);
                    }
                    // Picks the list for the current mode again, so the view follows the mode even
                    // after a reload.
                    songRequestsToDisplay = isShowingMyRequests ? userSongRequests : songRequests;
                    mSongRequestRecyclerViewAdapter.notifyDataSetChanged();
                    // Marks the first load done for onResume and opens the latch, so the next
                    // scroll to the end can ask for another page.
                    requestsLoaded = true;
                    loading = true;
                } else {
                    // e es el exception con el error del query.
                    Log.d(TAG, "done: Query failed! e = " + e.getMessage());
                    loadedRequests -= 10;
                    loading = true;
                    TanoUtils.showErrorAlert(getActivity(), e.getMessage());
                }
                // Runs on success and on failure alike, so the progress bar never stays up after a
                // page query returns.
                hideLoading();
            }
        });
    }


    /**
     * Adds each non-null object id to userObjectIds, creating the list if needed. Objects not yet
     * saved have no id and are skipped; the caller sets the list to null first so ids from an
     * earlier load do not remain.
     */
    private void getUserObjectIds(List<ParseObject> objects) {
        if (userObjectIds == null) {
            userObjectIds = new ArrayList<>();
        }
        for (int i = 0; i < objects.size(); i++) {
            ParseObject request = objects.get(i);
            if (request.getObjectId() != null) {
                userObjectIds.add(request.getObjectId());
            }
        }
    }

    /**
     * A user without a true termsAccepted value is logged out and shown the sign-in card.
     * Otherwise the user's relation is read, and only then are the count and pages loaded.
     */
    private void getUserSongRequests() {
        final ParseObject currentUser = ParseUser.getCurrentUser();
        boolean termsOk = currentUser.getBoolean("termsAccepted");
        if (termsOk) {
            ParseRelation<ParseObject> userRequestRelation = ParseUser.getCurrentUser().getRelation("userRequests");
            ParseQuery<ParseObject> query = userRequestRelation.getQuery();
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> relationsList, ParseException e) {
                    if (getActivity() == null) return;
                    if (e == null) {
                        if (relationsList != null) {
                            // Lista de relaciones del usuario
                            Log.d(TAG, "done: Got relations = " + relationsList.size());
                            Log.d(TAG, "done: Got relations objects = " + relationsList);
                            for (ParseObject r : relationsList) {
                                Log.d(TAG, "done: Song " + r.get("songName"));
                            }
                            // The relation holds all of the user's requests, so a second load
                            // (after login, onResume starts one too) replaces the lists' contents.
                            if (userSongRequests == null) {
                                userSongRequests = new ArrayList<>(relationsList);
                            } else {
                                userSongRequests.clear();
                                userSongRequests.addAll(relationsList);
                            }
                            // The ids are rebuilt before the count and page queries start, so rows
                            // bound from the first page already show the right vote label.
                            userObjectIds = null;
                            getUserObjectIds(userSongRequests);
                            getSongRequestsCount();
                        }
                    } else {
                        Log.d(TAG, "done: Error could not query = " + e.getMessage());
                        Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        // The reload button is the way back after this failure; pressing it runs
                        // getAllRequests again.
                        getActivity().findViewById(R.id.songRequest_reload_button).setVisibility(View.VISIBLE);
                        hideLoading();
                        ParseErrorHandler.handleParseError(e);
                    }
                }
            });
        } else {
            // This branch hides the progress bar directly, because the chain stops here and no
            // later step would hide it.
            TanoUtils.showErrorAlert(getActivity(), "Error please login again and accept terms to use this feature.");
            ParseUser.logOut();
            showUserLoggedOut();
            getActivity().findViewById(R.id.songRequest_progressbar).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress bar that getAllRequests, the scroll pager and onSearchSubmit show while a
     * query runs.
     */
    private void showLoading() {
        getActivity().findViewById(R.id.songRequest_progressbar).setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        getActivity().findViewById(R.id.songRequest_progressbar).setVisibility(View.GONE);
    }

    private void hideSearchOnServer() {
        getActivity().findViewById(R.id.songRequest_search_on_server_button).setVisibility(View.GONE);
    }

    /**
     * Shows a button that runs a server search for the given text; the string is captured when the
     * button is set up, so a later query does not change what it searches for.
     */
    private void showSearchOnServer(final String searchString) {
        Button searchOnServerButton = getActivity().findViewById(R.id.songRequest_search_on_server_button);

        searchOnServerButton.setVisibility(View.VISIBLE);
        searchOnServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchOnServer();
                onSearchSubmit(searchString);
            }
        });
    }

    /**
     * Swaps the list for the "no results" layout; hideNoResults swaps them back.
     */
    private void showNoresults() {
        getActivity().findViewById(R.id.songRequest_recyclerView).setVisibility(View.GONE);
        getActivity().findViewById(R.id.songRequest_no_results_linearlayout).setVisibility(View.VISIBLE);
    }

    private void hideNoResults() {
        getActivity().findViewById(R.id.songRequest_recyclerView).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.songRequest_no_results_linearlayout).setVisibility(View.GONE);
    }

    /**
     * NFD splits each accented letter into its base letter and a combining mark, and the regex
     * removes the marks, so "canción" becomes "cancion".
     */
    public static String removeDiacriticalMarks(String string) { //Funcion para quitar los acentos
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    @Override
    public void onQueryChanged(String searchString) {
        // An empty query restores a copy of every loaded request, and the list in place of what the
        // search showed; if nothing is loaded yet, the display list is left as it is.
        if (searchString.isEmpty()) {
            //Ponemos la lista de todo de nuevo
            if (songRequests != null) {
                songRequestsToDisplay = new ArrayList<>(songRequests);
                mSongRequestRecyclerViewAdapter.notifyDataSetChanged();
                hideNoResults();
                hideSearchOnServer();
            }
        } else {
            // Both hints are hidden before searching, so one left over from an earlier query is
            // gone even when this search finds matches.
            hideNoResults();
            hideSearchOnServer();
            //Realizamos el search
            Log.d(TAG, "onSearchUpdate SongRequest: SearcString received = " + searchString);
            searchList(searchString);
        }
    }

    /**
     * Builds a new display list so songRequests itself is never filtered. The query and each
     * song's name and author have accents removed and are lower-cased, then matched as substrings;
     * the name is checked first, so a song matching on both is added once. Example: "jose" matches
     * the author "José".
     */
    private void searchList(String searchString) {
        // Vaciamos la lista que se va a mostrar:
        songRequestsToDisplay = new ArrayList<>();
        searchString = removeDiacriticalMarks(searchString).trim();

        //Recorremos toda la lista songs para checar si en cada uno de estos contiene el searchString.
        if (songRequests != null) {
            for (ParseObject song : songRequests) {
                //Buscamos por nombre y por autor.
                String songName = song.get("songName").toString();
                String songAuthor = song.get("songAuthor").toString();
                //Quitar los acentos de los dos
                String songNameWithourD = removeDiacriticalMarks(songName);
                String songAuthorWithoutD = removeDiacriticalMarks(songAuthor);

                //Si el songNameWithourD contiene el searchString entnces agregar, si no no.
                if (songNameWithourD.toLowerCase().contains(searchString.toLowerCase())) {
                    songRequestsToDisplay.add(song);
                } else if (songAuthorWithoutD.toLowerCase().contains(searchString.toLowerCase())) {
                    //Idem pero por autor
                    songRequestsToDisplay.add(song);
                }
            }
        }

        mSongRequestRecyclerViewAdapter.notifyDataSetChanged();
        // An empty local result offers a server search while more pages may exist, and shows "no
        // results" once paging has reached the server total.
        if (songRequestsToDisplay.isEmpty()) {
            //No hubo ninguna cancion.
            if (!finishedLoading) {
                //Mostrar boton de buscar en ParseServer si no lo encuentra local
                showSearchOnServer(searchString);
            } else {
                showNoresults();
            }
        }
    }

    @Override
    public void onSearchCleared() {
        // Clearing the search acts the same as an empty query, putting back a copy of every loaded
        // request.
        onQueryChanged("");
    }

    /**
     * Searches the server instead of only the loaded pages. The text has accents removed and is
     * lower-cased before matching against the songName_search and songAuthor_search fields.
     */
    public void onSearchSubmit(final String searchString) {
        showLoading();
        hideSearchOnServer();
        hideNoResults();

        String finalSearchString = removeDiacriticalMarks(searchString).trim();

        ParseQuery<ParseObject> songNameQuery = ParseQuery.getQuery("SongRequest");
        // Pattern.quote makes the text match as literal characters, so input such as "." or "(" is
        // not read as regex syntax.
        songNameQuery.whereMatches("songName_search", "" + Pattern.quote(finalSearchString.toLowerCase()));

        ParseQuery<ParseObject> songAuthorQuery = ParseQuery.getQuery("SongRequest");
        songAuthorQuery.whereMatches("songAuthor_search", "" + Pattern.quote(finalSearchString.toLowerCase()));

        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
        queries.add(songNameQuery);
        queries.add(songAuthorQuery);

        // The or query returns requests matching either the name or the author, most-voted first,
        // at most 100 of them.
        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
        mainQuery.orderByDescending("numRequests");

        mainQuery.setLimit(100);

        mainQuery.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (getActivity() == null) return;
                if (e != null) {
                    TanoUtils.showErrorAlert(getActivity(), "Error " + e.getMessage());
                    hideLoading();
                    return;
                }
                Log.d(TAG, "done: Found " + objects.size() + " songs = " + objects);
                for (ParseObject o : objects) {
                    Log.d(TAG, "done: songName = " + o.get("songName") + "  songAuthor = " + o.get("songAuthor"));
                }
                if (objects.size() > 0) {
                    // The results replace the display list without touching songRequests, so
                    // clearing the search brings the loaded pages back.
                    songRequestsToDisplay = new ArrayList<>(objects);
                    mSongRequestRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    showNoresults();
                    // With no match, the request-new button opens the new-request screen with the
                    // searched text as "songName"; a RESULT_OK answer then reloads the list.
                    getActivity().findViewById(R.id.songRequest_request_new_song_button).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent requestActivity = new Intent(getActivity(), SongRequestActivity.class);
                                    requestActivity.putExtra("songName", finalSearchString);
                                    startActivityForResult(requestActivity, RC_NEW_SONG_REQUEST);
                                    hideNoResults();
                                    hideNoResults();
                                }
                            }
                    );
                }

                hideLoading();
            }
        });
    }

    /**
     * Every row uses the song_request_item layout wrapped in a SongRequestHolder, and binding is
     * left to populateSongRequestHolder.
     */
    public class SongRequestRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_request_item, parent, false);
            return new SongRequestHolder(inflatedView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates SongRequestHolder
            // instances.
            populateSongRequestHolder((SongRequestHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null display list, before the first page or right after a reload, counts as zero
            // rows instead of throwing.
            if (songRequestsToDisplay != null) {
                return songRequestsToDisplay.size();
            } else {
                return 0;
            }
        }
    }
}
