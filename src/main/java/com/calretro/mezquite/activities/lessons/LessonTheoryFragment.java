/*
 * Shows one lesson slide: onCreateView reads the slide text and its position from the arguments
 * bundle that LessonTheoryPagerAdapter.getItem fills, sets the text, and writes a one-based page
 * counter under it.
 */
package com.calretro.mezquite.activities.lessons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calretro.mezquite.R;
import com.calretro.mezquite.models.LessonTheory;

public class LessonTheoryFragment extends Fragment {
    public static final String TAG = "LessonTheoryFragment";
    public static LessonTheory lessonTheory;
    
    public TextView lessonTextView;
    public TextView pagerTextView;
    public ImageView lessonImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lesson_theory, container, false);
        lessonTextView = view.findViewById(R.id.lessonTheory_textView);
        pagerTextView = view.findViewById(R.id.lessonTheory_pager_textView);
        lessonImageView = view.findViewById(R.id.lessonTheory_imageView);
        // getArguments() must already be set when the view is created, as the adapter does, and
        // the keys read here must match the ones it writes.
        String slideText =  getArguments().getString("lessonTheoryText");
        lessonTextView.setText(slideText);
        int totalSlides =  getArguments().getInt("lessonTheoryTotalSlides");
        int currentSlide = getArguments().getInt("lessonTheoryCurrentSlide");
        // Integer addition runs left to right before the string join, so slide index 0 of 5 shows
        // "1 of 5" rather than "01 of 5".
        String pagerText = currentSlide + 1 + " of " + totalSlides;
        pagerTextView.setText(pagerText);

        return view;
    }

}
