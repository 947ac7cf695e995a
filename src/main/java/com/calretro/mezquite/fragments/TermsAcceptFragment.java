/*
 * Shows a terms checkbox with two links, an age checkbox and an "agree to all" checkbox, and
 * enables the start button only while the "all" box is checked. The three checkbox listeners keep
 * the boxes in step, using fromButtonChecked to tell when "all" was unchecked by a single box
 * rather than by the user. Tapping the start button calls termsAccepted on the host activity,
 * which onAttach requires to implement OnFragmentInteractionListener.
 */
package com.calretro.mezquite.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.calretro.mezquite.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TermsAcceptFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class TermsAcceptFragment extends Fragment {

    public OnFragmentInteractionListener mListener;
    public boolean termsChecked = false;
    public boolean ageChecked = false;
    /**
     * Set by a single box just before it unchecks "all", so the "all" listener leaves the other
     * box alone; it is reset once "all" is checked or handles that uncheck.
     */
    public boolean fromButtonChecked = false;

    public TermsAcceptFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with an empty arguments bundle.
     */
    public static TermsAcceptFragment newInstance(String param1, String param2) {
        TermsAcceptFragment fragment = new TermsAcceptFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface fails here, at attach time.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_terms_accept, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a start click after detach does nothing.
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final CheckBox terms_checkbox = view.findViewById(R.id.terms_terms_checkBox);
        final CheckBox age_checkbox = view.findViewById(R.id.terms_age_checkBox);
        final CheckBox all_checkbox = view.findViewById(R.id.terms_agree_to_all_checkbox);
        final Button startButton = view.findViewById(R.id.terms_start_button);

        // Builds the label from HTML so the two phrases become links inside the checkbox text.
        Spanned sp = Html.fromHtml("I agree to" +
                " <a href='" + "https://apps.legal.example/terms-of-service/" + "'>" +
                "Terms of Service" + "</a> " +
                "and" +
                " <a href='" + "https://apps.legal.example/privacy-policy/" + "'>" +
                "Privacy Policy" + "</a>");

        // Without LinkMovementMethod, taps on the links would not open them.
        terms_checkbox.setMovementMethod(LinkMovementMethod.getInstance());
        terms_checkbox.setText(sp);

        terms_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                termsChecked = b;

                if (termsChecked && ageChecked) {
                    all_checkbox.setChecked(true);
                } else {
                    // For example, with all boxes checked, unchecking terms sets this flag and
                    // then unchecks "all", and the "all" listener sees the flag and keeps the age
                    // box checked.
                    fromButtonChecked = true;
                    all_checkbox.setChecked(false);
                }
            }
        });

        age_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ageChecked = b;

                if (termsChecked && ageChecked) {
                    all_checkbox.setChecked(true);
                } else {
                    fromButtonChecked = true;
                    all_checkbox.setChecked(false);
                }
            }
        });

        all_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking "all" checks both boxes; CompoundButton calls a listener only when the
                // state changes, so boxes that are already checked fire nothing more.
                if (b) {
                    startButton.setEnabled(true);
                    terms_checkbox.setChecked(true);
                    age_checkbox.setChecked(true);
                    fromButtonChecked = false;
                } else {
                    startButton.setEnabled(false);
                    // unchecking a single box must not clear the other one
                    if (!fromButtonChecked) {
                        terms_checkbox.setChecked(false);
                        age_checkbox.setChecked(false);
                    } else {
                        // The flag is used only once, so a later uncheck of "all" by the user
                        // clears both boxes.
                        fromButtonChecked = false;
                    }
                }
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is null after detach.
                if (mListener != null) {
                    mListener.termsAccepted();
                }
            }
        });

    }


    /**
     * Implemented by the containing activity to be told when the terms are accepted.
     */
    public interface OnFragmentInteractionListener {
        void termsAccepted();
    }
}
