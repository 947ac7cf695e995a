package com.calretro.mezquite.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calretro.mezquite.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MetronomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MetronomeFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    public int mBPM;
    public boolean mPlayingMetronome;

    // quarter notes per minute on the metronome per 'plus' or 'minus'
    private static final int QUARTER_NOTES_BPM = 10;

    public OnFragmentInteractionListener mListener;

    public MetronomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bpm The current BPMs
     * @param on Whether the metronome is currently playing or not
     * @return A new instance of fragment MetronomeFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static MetronomeFragment newInstance(int bpm, boolean on) {
        MetronomeFragment fragment = new MetronomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, bpm);
        args.putBoolean(ARG_PARAM2, on);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching elsewhere fails at once instead
        // of losing BPM updates silently.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /* gets touched when user presses a button on the metronome (increase/decrease/on/off)
     */
    @Override
    public void onClick(View v) {
        // Button ids from the layout select the action; other ids do nothing.
        switch(v.getId()) {
            case R.id.metronome_plus_bpm:
                plusBPM();
                break;
            case R.id.metronome_minus_bpm:
                minusBPM();
                break;
            case R.id.metronome_on_off_button:
                onOffBPM();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave 0 BPM and stopped; a later minus press lifts 0 to the 10
            // floor.
            mBPM = getArguments().getInt(ARG_PARAM1);
            mPlayingMetronome = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_metronome, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView bpmTextView = view.findViewById(R.id.metronome_bpm_textView);
        bpmTextView.setText(String.valueOf(mBPM));
        Button onOffButton = view.findViewById(R.id.metronome_on_off_button);
        // Only the ON label is set here, so the layout's own default text must read OFF.
        if (mPlayingMetronome) {
            onOffButton.setText("ON");
        }
        view.findViewById(R.id.metronome_plus_bpm).setOnClickListener(this);
        view.findViewById(R.id.metronome_minus_bpm).setOnClickListener(this);
        view.findViewById(R.id.metronome_on_off_button).setOnClickListener(this);

    }

    private void plusBPM() {
        // No upper limit; repeated presses keep adding 10.
        mBPM += QUARTER_NOTES_BPM;
        TextView bpmTextView = getView().findViewById(R.id.metronome_bpm_textView);
        bpmTextView.setText(String.valueOf(mBPM));
        if (mListener != null) {
            mListener.onPlusBPM(mBPM);
        }
    }

    private void minusBPM() {
        mBPM -= QUARTER_NOTES_BPM;
        // Any result at or below one step is clamped to exactly one step, so BPM never reaches
        // zero or negative.
        if (mBPM <= QUARTER_NOTES_BPM) {
            mBPM = QUARTER_NOTES_BPM;
        }
        TextView bpmTextView = getView().findViewById(R.id.metronome_bpm_textView);
        bpmTextView.setText(String.valueOf(mBPM));
        if (mListener != null) {
            mListener.onMinusBPM(mBPM);
        }
    }

    private void onOffBPM() {
        // Flips state and label together so the text always matches mPlayingMetronome.
        Button onOffButton = getView().findViewById(R.id.metronome_on_off_button);
        if (mPlayingMetronome) {
            mPlayingMetronome = false;
            onOffButton.setText("OFF");
        } else {
            mPlayingMetronome = true;
            onOffButton.setText("ON");
        }
        if (mListener != null) {
            // The listener gets no new state and must keep its own on/off copy in step.
            mListener.onOffBPM();
        }
    }

    public interface OnFragmentInteractionListener {
        void onOffBPM();
        void onPlusBPM(int bpm);
        void onMinusBPM(int bpm);
    }
}
