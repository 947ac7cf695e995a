/*
 * Feeds a view pager with one LessonTheoryFragment per slide of a LessonTheory, reading each slide
 * from its JSON slides array and passing text, image name, total and index through the fragment's
 * arguments bundle.
 */
package com.calretro.mezquite.activities.lessons;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calretro.mezquite.models.LessonTheory;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonTheoryPagerAdapter extends FragmentPagerAdapter {
    public LessonTheory lessonTheory;

    /**
     * This constructor leaves lessonTheory null, so it must be assigned before the pager calls
     * getCount or getItem.
     */
    public LessonTheoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public LessonTheoryPagerAdapter(FragmentManager fm, LessonTheory lessonTheory) {
        super(fm);
        this.lessonTheory = lessonTheory;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new LessonTheoryFragment();
        Bundle args = new Bundle();
        // Empty defaults mean a slide missing either key still yields a fragment, carrying
        // whatever was read before the JSONException.
        String slideText = "";
        String slideImgName = "";
        try {
            JSONObject slide = lessonTheory.slides.getJSONObject(position);
            slideText = slide.getString("slide_text");
            slideImgName = slide.getString("slide_img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int totalSlides = lessonTheory.getTotalSlides();
        args.putString("lessonTheoryText", slideText);
        args.putString("lessonTheoryImgName", slideImgName);
        args.putInt("lessonTheoryTotalSlides", totalSlides);
        args.putInt("lessonTheoryCurrentSlide", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return lessonTheory.getTotalSlides();
    }
}
