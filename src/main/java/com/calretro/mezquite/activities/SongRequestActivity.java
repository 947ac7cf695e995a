/*
 * Lets the user submit a song name and artist as a request stored in the Parse backend. onCreate
 * fills the song field from the launching intent and wires the buttons. The send button checks and
 * trims the input, then sendSongRequest runs a chain of background saves: first the request
 * object, then the current user with a relation to it, then the user's request counter. Only when
 * every save succeeds does the activity hand the song name and author back to its caller with
 * RESULT_OK and close. Any failure shows an error alert and leaves the screen open.
 */
package com.calretro.mezquite.activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calretro.mezquite.R;
import com.calretro.mezquite.fragments.OkDialogFragment;
import com.calretro.mezquite.utils.TanoUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.Normalizer;

/**
 * Allows Users to request a song to be added to the library
 * Song name, song artist
 */
public class SongRequestActivity extends AppCompatActivity {
    /**
     * Log tag shared by the debug messages of the request chain.
     */
    public final static String TAG = "TANO";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_request);

        // check if we were passed a songName in the extras.  If so use that as default in search box
        Bundle extras = getIntent().getExtras();
        // Extras are optional; with no bundle the field keeps its layout default. A bundle without
        // songName passes null to setText, which leaves the field empty.
        if (extras != null) {
            String songName = extras.getString("songName");
            EditText songNameEditText = this.findViewById(R.id.songRequest_songNameEditText);
            songNameEditText.setText(songName);
        }

        initButtons();
    }


    private void initButtons() {

        final FloatingActionButton fab_send_request = findViewById(R.id.songRequest_send_fab);
        final EditText songNameEditText = findViewById(R.id.songRequest_songNameEditText);
        final EditText artistNameEditText = findViewById(R.id.songRequest_songArtistEditText);

        // add the NO_EXTRACT_UI ime flag to these EditText fields (no full screen edit input mode)
        songNameEditText.setImeOptions(songNameEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        artistNameEditText.setImeOptions(artistNameEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // SEND BUTTON ACTION
        fab_send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                String songName = songNameEditText.getText().toString();
                String artistName = artistNameEditText.getText().toString();

                // ensure the user has inputted a song name and artist before allowing them send the request
                if (songName.trim().isEmpty() || artistName.trim().isEmpty()) {
                    // Whitespace-only input, such as "   " for the artist, trims to empty and is
                    // rejected here before any network call.
                    TanoUtils.showErrorAlert(SongRequestActivity.this, "Please enter song and artist before submitting");
                } else {
                    // The trimmed values are what get stored, so " Song " is saved as "Song".
                    sendSongRequest(songName.trim(), artistName.trim());
                }

                // Runs on both branches, so the keyboard is hidden whether the request was sent or
                // rejected.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fab_send_request.getWindowToken(), 0);
            }

        });

        final ImageButton swapImageButton = findViewById(R.id.songRequest_swap_imageButton);
        swapImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String songName = songNameEditText.getText().toString();
                String artistName = artistNameEditText.getText().toString();
                // There is nothing to swap when both fields are empty. If only one has text, for
                // example song "" and artist "Abc", the text moves across and the other field
                // becomes empty.
                if (songName.isEmpty() && artistName.isEmpty()) {
                    return;
                }
                songNameEditText.setText(artistName);
                artistNameEditText.setText(songName);
            }
        });

    }

    /**
     * Runs the same save chain as sendSongRequest but sets no result. After each full success it
     * calls itself with numTime appended to both names and numTime raised by one. Starting at 0
     * with "Song", the next call saves "Song0", then "Song01".
     */
    private  void testSongRequester(final String songName,final String songAuthor, final int numTime){

        Log.d(TAG,  "sendSongRequest: Sending song request  SongName = " + songName + "  SongAuthor = " + songAuthor);
        if(numTime >= 100){
            finish();
        }
        // set song request search values for search purposes (no special chars and all lower case..
        final String songName_search, songAuthor_search;
        songName_search = removeDiacriticalMarks(songName).toLowerCase();
        songAuthor_search = removeDiacriticalMarks(songAuthor).toLowerCase();


        // Create a new song request object
        final ParseObject parseSongRequest = new ParseObject("SongRequest");

        parseSongRequest.put("songName",songName);
        parseSongRequest.put("songAuthor",songAuthor);
        parseSongRequest.put("songName_search", songName_search);
        parseSongRequest.put("songAuthor_search", songAuthor_search);
        parseSongRequest.put("numRequests", 1);
        parseSongRequest.put("requestedBy", ParseUser.getCurrentUser());

        SaveCallback requestCallback =new SaveCallback(){
            public void done(ParseException e){
                if(e == null){
                    // This toast appears as soon as the request object is stored, before the user
                    // saves later in the chain have finished.
                    Toast.makeText(SongRequestActivity.this,"Request Sent!",Toast.LENGTH_SHORT).show();
                    // add the song request to the user's requested songs relation
                    ParseUser.getCurrentUser().getRelation("userRequests").add(parseSongRequest);


                    // save the user to cloud
                    SaveCallback userRequestCallback = new SaveCallback(){
                        public void done(ParseException e){
                            if(e == null){
                                Log.d(TAG,"done: saved user request!");
                                // increment user song requested counter by 1
                                ParseUser currentUser = ParseUser.getCurrentUser();
                                currentUser.increment("songsRequested");
                                currentUser.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            testSongRequester(songName + numTime, songAuthor + numTime, numTime + 1);
                                        } else {
                                            TanoUtils.showErrorAlert(SongRequestActivity.this, "Error " + e.getMessage());
                                        }
                                    }
                                });


                            } else {
                                TanoUtils.showErrorAlert(SongRequestActivity.this,"Error " + e.getMessage());
                            }
                        }
                    };
                    ParseUser.getCurrentUser().saveInBackground(userRequestCallback);
                } else {
                    TanoUtils.showErrorAlert(SongRequestActivity.this,"Error " + e.getMessage());
                }
            }
        };
        parseSongRequest.saveInBackground(requestCallback);


    }



    /**
     * Each step starts only inside the previous save's callback, so the order is fixed: request
     * object, then the user with the new relation entry, then the user with the incremented
     * counter. A failure at any step shows its message and stops the chain, but earlier saves stay
     * in place. For example, a stored request can exist while the user's counter was never
     * incremented.
     */
    private void sendSongRequest(final String songName,final String songAuthor){
        Log.d(TAG, "sendSongRequest: Sending song request  SongName = " + songName + "  SongAuthor = " + songAuthor);

        // set song request search values for search purposes (no special chars and all lower case..
        final String songName_search, songAuthor_search;
        // The search copies drop accents and case: "Canción" becomes "Cancion" and then "cancion",
        // while songName keeps the text as typed.
        songName_search = removeDiacriticalMarks(songName).toLowerCase();
        songAuthor_search = removeDiacriticalMarks(songAuthor).toLowerCase();


        // Create a new song request object
        final ParseObject parseSongRequest = new ParseObject("SongRequest");

        parseSongRequest.put("songName",songName);
        parseSongRequest.put("songAuthor",songAuthor);
        parseSongRequest.put("songName_search", songName_search);
        parseSongRequest.put("songAuthor_search", songAuthor_search);
        // Every new request starts with a count of 1 and points to the current user as its
        // requester.
        parseSongRequest.put("numRequests", 1);
        parseSongRequest.put("requestedBy", ParseUser.getCurrentUser());

        SaveCallback requestCallback =new SaveCallback(){
            public void done(ParseException e){
                if(e == null){

                    // add the song request to the user's requested songs relation
                    ParseUser.getCurrentUser().getRelation("userRequests").add(parseSongRequest);

                    // save the user to cloud
                    SaveCallback userRequestCallback = new SaveCallback(){
                        public void done(ParseException e){
                            if(e == null){
                                Log.d(TAG,"done: saved user request!");
                                // increment user song requested counter by 1
                                ParseUser currentUser = ParseUser.getCurrentUser();
                                // increment only changes the counter locally; the following
                                // saveInBackground sends it.
                                currentUser.increment("songsRequested");
                                currentUser.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                        	
                                            // send intent with song info back to the caller
                                            Intent intent = new Intent();
                                            // The caller receives the same trimmed name and author
                                            // that were stored, under the extra keys songName and
                                            // songAuthor.
                                            intent.putExtra("songName", songName);
                                            intent.putExtra("songAuthor", songAuthor);
                                            setResult(Activity.RESULT_OK, intent);
                                            // send Toast and close the activity
                                            Log.d(TAG, "done: ya termine y todo bien !!!");
                                            Toast.makeText(SongRequestActivity.this,"Request Sent!",Toast.LENGTH_SHORT).show();
                                            // finish is reached only on this path, so the activity
                                            // stays open on every error and the user can try
                                            // again.
                                            finish();

                                        } else {
                                            TanoUtils.showErrorAlert(SongRequestActivity.this, "Error " + e.getMessage());
                                        }
                                    }
                                });


                            } else {
                                TanoUtils.showErrorAlert(SongRequestActivity.this,"Error " + e.getMessage());
                            }
                        }
                    };
                    ParseUser.getCurrentUser().saveInBackground(userRequestCallback);
                } else {
                    TanoUtils.showErrorAlert(SongRequestActivity.this,"Error " + e.getMessage());
                }
            }
        };
        parseSongRequest.saveInBackground(requestCallback);
    }

    public static String removeDiacriticalMarks(String string) {
        // NFD splits each accented letter into its base letter plus combining marks, and the regex
        // deletes runs of marks from the Combining Diacritical Marks block. Letters with no
        // decomposition, such as ø, pass through unchanged.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }


    /**
     * Shows a one-button dialog through the framework fragment manager. The title and message are
     * passed as arguments under the YesNoDialog keys.
     */
    public void showOkDialog(String title, String message){
        // create a new dialog fragment:
        DialogFragment dialogFragment = new OkDialogFragment();

        // Pass the title and message as Bundle arguments for the dialog
        Bundle bundle = new Bundle();
        bundle.putString("YesNoDialog.Title", title);
        bundle.putString("YesNoDialog.Message", message);
        dialogFragment.setArguments(bundle);

        // Start the dialog
        dialogFragment.show(getFragmentManager(), "tag");
    }



}
