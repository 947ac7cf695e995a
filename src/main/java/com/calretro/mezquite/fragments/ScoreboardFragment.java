package com.calretro.mezquite.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.core.view.ViewCompat;

import com.calretro.mezquite.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ScoreboardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ScoreboardFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static final String ARG_PARAM1 = "param1";

    public static final String TAG = "ScoreboardFragment";

    // the max number of notes to be played in the scale
    public int mMaxNotes;

    // the current number of correct notes
    public int mCorrectNotes = 0;

    // previous note so we don't always add a correct answer when playing the same note twice in a row
    public int mPreviousnote = -1;

    public OnFragmentInteractionListener mListener;

    public ScoreboardFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param maxNotes The max number of notes to expect.
     * @return A new instance of fragment ScoreboardFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ScoreboardFragment newInstance(int maxNotes) {
        ScoreboardFragment fragment = new ScoreboardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, maxNotes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is both the note index and the button id set in onViewCreated, so it must lie in 0 to
     * mMaxNotes minus 1 or the lookup returns null.
     */
    public void markAnswer(boolean correct, int id) {

        Log.d(TAG, "markAnswer: checking note = " + id);
        // a note played twice in a row is not counted again
        boolean repeatedNote = false;
        // A repeat is judged only against the last note, whether it was right or wrong; in 3, 3,
        // 4, 3 only the second 3 is a repeat.
        if (id != mPreviousnote) {
            mPreviousnote = id;
            repeatedNote = false;
        } else {
            repeatedNote = true;
        }

        if (correct) {
            Log.d(TAG, "markAnswer: Correct!!!");
            View scoreboardLayout = getView().findViewById(R.id.scoreboard_linearlayout);
            Button button = scoreboardLayout.findViewById(id); // id is the index of the button in the linear layout
            // A right note played again is painted as wrong and not counted, so mCorrectNotes
            // never counts one note twice in a row.
            if (repeatedNote == false) {
                ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(getResources().getColor(R.color.colorCorrect)));
                mCorrectNotes++;
            } else {
                ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(getResources().getColor(R.color.colorWrong)));
            }


        } else {
            Log.d(TAG, "markAnswer: Incorrect!!!!");
            View scoreboardLayout = getView().findViewById(R.id.scoreboard_linearlayout);
            Button button = scoreboardLayout.findViewById(id); // id is the index of the button in the linear layout
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(getResources().getColor(R.color.colorWrong)));
        }

        if (mListener != null) {
            // Sent after every answer, right or wrong, so the host always gets the current total.
            mListener.reportCorrect(mCorrectNotes, mMaxNotes);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; a wrong host fails on attach rather than dropping
        // scores.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMaxNotes = getArguments().getInt(ARG_PARAM1);
            Log.d(TAG, "onCreate: creted scoreboeard with mMaxntoes = " + mMaxNotes);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scoreboard, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // generate the scoreboard, depending on how many notes we expect.
        // set the ID so we know which button is which
        LinearLayout scoreboardLinearLayout = view.findViewById(R.id.scoreboard_linearlayout);
        // One equal-weight button per expected note; with zero or missing arguments no buttons are
        // made.
        for (int i = 0; i < mMaxNotes; i++) {
            Button button = new Button(getContext());
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
            ));
            // Button ids equal their index so markAnswer and resetScoreBoard can find them by note
            // number; other views in this hierarchy must not reuse 0 to mMaxNotes minus 1.
            button.setId(i);
            scoreboardLinearLayout.addView(button);
        }


    }

    /**
     * Clears colors and the count but not mPreviousnote, so replaying the last note right after a
     * reset still counts as a repeat.
     */
    public void resetScoreBoard() {
        // reset every note button to the normal color
        for (int i = 0; i < mMaxNotes; i++) {
            View scoreboardLayout = getView().findViewById(R.id.scoreboard_linearlayout);
            Button button = scoreboardLayout.findViewById(i); // id is the index of the button in the linear layout
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(getResources().getColor(R.color.colorNormal)));
        }
        mCorrectNotes = 0;
    }

    public interface OnFragmentInteractionListener {
        // update scale progress
        void reportCorrect(int correct, int maxNotes);
    }
}
