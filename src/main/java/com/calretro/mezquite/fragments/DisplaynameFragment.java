/*
 * Asks the user for a display name and hands it to the host activity, which must implement
 * OnFragmentInteractionListener. Typing enables the continue button at three characters; a click
 * sets the loading flag, swaps the button for a progress bar, locks the text field and calls
 * displayNameDone, while a tap on the background calls cancelChangeName. The loading flag is saved
 * in onSaveInstanceState and restored in onViewCreated, refreshViews redraws the three views from
 * it, setLoading lets the host change it, and dismiss removes the fragment through the activity
 * captured in onAttach.
 */
package com.calretro.mezquite.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calretro.mezquite.R;

public class DisplaynameFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; every handler checks it for null, so clicks after
     * detach do nothing.
     */
    public OnFragmentInteractionListener mListener;

    /**
     * True while a submitted name is pending; it drives refreshViews and survives recreation
     * through the saved-state bundle.
     */
    public boolean loading = false;
    public String TAG = "DisplayNameFragment";
    public FragmentActivity mActivity;

    public static DisplaynameFragment newInstance() {
        DisplaynameFragment fragment = new DisplaynameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public DisplaynameFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Log.d(TAG, "onCreate: se volvio a crear el Fragment!!!");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: se volvio a crearView el Fragment!!!");
        return inflater.inflate(R.layout.fragment_displayname, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onCreate: se volvio a viewCreated el Fragment!!!");
        final EditText displaynameET = view.findViewById(R.id.displaynamefragment_display_name_tv);
        final Button continueBT = view.findViewById(R.id.displaynamefragment_start_button);
        final ProgressBar loadingProgressBar = view.findViewById(R.id.displaynamefragment_loading_progressbar);
        ImageView backgroundImageView = view.findViewById(R.id.displaynamefragment_background_iv);
        // Restores the flag saved under "loading" before refreshViews runs, so a rotation during
        // submission keeps the progress bar shown and the field locked.
        if(savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("loading");
        }
        refreshViews();
        displaynameET.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Counts the field's current text, so "ab" leaves the button disabled and "abc"
                // enables it; until the first edit the button keeps whatever state the layout
                // gives it.
                if (displaynameET.getText().length()<3){
                    continueBT.setEnabled(false);
                }
                else{
                    continueBT.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });
        continueBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String displayName = displaynameET.getText().toString();


                // Only emptiness is checked here, so the button's enabled state is what enforces
                // the three-character minimum.
                if(!displayName.isEmpty() && mListener != null) {
                    loading = true;
                    continueBT.setVisibility(View.GONE);
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    displaynameET.setEnabled(false);

                    // The views are switched before the callback so the UI is already locked
                    // whatever the host does; nothing in this class clears loading again, so the
                    // host must call setLoading(false) to unlock it.
                    mListener.displayNameDone(displayName);
                }
            }
        });

        backgroundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) mListener.cancelChangeName();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        refreshViews();
    }

    /**
     * Looks the views up through the activity rather than the fragment's own view, so it needs the
     * fragment attached and its layout in the activity's view hierarchy; otherwise a lookup
     * returns null.
     */
    private void refreshViews() {
        Button continueBT = getActivity().findViewById(R.id.displaynamefragment_start_button);
        ProgressBar loadingProgressBar  = getActivity().findViewById(R.id.displaynamefragment_loading_progressbar);
        EditText displaynameET = getActivity().findViewById(R.id.displaynamefragment_display_name_tv);
        if(loading) {
            continueBT.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            displaynameET.setEnabled(false);
        } else {
            continueBT.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            displaynameET.setEnabled(true);
        }
    }

    /**
     * Uses mActivity from onAttach, which onDetach does not clear, rather than getActivity().
     */
    public void dismiss() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Remove this fragment from the activity
        transaction.remove(this);
        // Commit the transaction
        transaction.commit();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: SE ATTACH!");
        // A host that does not implement the listener fails fast with a RuntimeException at attach
        // time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            Log.d(TAG, "onAttach: This fragment has activity = " + getActivity());
            mActivity = getActivity();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach: SE DETACH!!!!");
        super.onDetach();
        mListener = null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState: SE ONSAVEINSTANCE STATE!!!!");
        // Pairs with the read in onViewCreated, so the two key strings must match.
        outState.putBoolean("loading",loading);
    }

    public interface OnFragmentInteractionListener {
        void displayNameDone(String displayName);
        void cancelChangeName();
    }
}
