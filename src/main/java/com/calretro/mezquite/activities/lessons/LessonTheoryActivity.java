/*
 * Shows a lesson's theory as swipeable pages. onCreate builds a LessonTheory whose slides come
 * from createSlides, gives it to a LessonTheoryPagerAdapter on the ViewPager, and wires the next
 * and previous buttons to click listeners that receive this activity.
 */
package com.calretro.mezquite.activities.lessons;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calretro.mezquite.R;

import app.ui.ClickActionListener;
import app.ui.DialogOrNextClickListener;

import com.calretro.mezquite.models.LessonTheory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonTheoryActivity extends AppCompatActivity {

    public ViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_theory);

        getIntent().getIntExtra("lessonId", 0);

        createSlides();

        LessonTheory lessonSlides = new LessonTheory();
        lessonSlides.slides = createSlides();
        
        viewPager = findViewById(R.id.lessonTheory_viewPager);
        // The adapter reads the pages from lessonSlides, so the slides must be set on it before
        // this line.
        LessonTheoryPagerAdapter lessonPagerAdapter = new LessonTheoryPagerAdapter(getSupportFragmentManager(), lessonSlides);
        viewPager.setAdapter(lessonPagerAdapter);

        Button nextButton = findViewById(R.id.lessonTheoryActivity_nextButton);
        Button prevButton = findViewById(R.id.lessonTheoryActivity_prevButton);
        // Each listener's kind for the lesson slides (ClickActionListener's 2 is the tip's hide); each moves the pager one page.
        nextButton.setOnClickListener(new DialogOrNextClickListener(this, 2));
        prevButton.setOnClickListener(new ClickActionListener(this, 3));

    }

    /**
     * Builds six slide objects with a text and an image key numbered from 1, e.g. i = 0 gives
     * "Slide text 1" and "slide_img1". If a put throws, the loop stops and the slides added so far
     * are returned.
     */
    public static JSONArray createSlides(){
        JSONArray array = new JSONArray();
        for (int i = 0; i < 6; i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("slide_text", "Slide text " + (i + 1));
                jsonObject.put("slide_img", "slide_img" + (i + 1));
                array.put(jsonObject);
            }
            catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return array;

    }
}
