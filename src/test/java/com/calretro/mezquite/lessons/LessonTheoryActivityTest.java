/*
 * Tests the theory-lesson slides and how a lesson list opens them. The slide test starts the
 * activity for lesson 0 and clicks through its six pages and back. It checks the page labels and
 * that the prev and next buttons hide at the first and last page. The list test hosts each lessons
 * fragment in a bare activity and lays out its RecyclerView so rows exist. It then checks which
 * rows start the slides activity, and with which lesson id.
 */
package com.calretro.mezquite.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.lessons.LessonTheoryActivity;
import com.calretro.mezquite.fragments.LessonsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LessonTheoryActivityTest {

    @Test
    public void slidesPageForwardAndBackAndButtonsHideAtTheEnds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonTheoryActivity.class)
                .putExtra("lessonId", 0);
        LessonTheoryActivity activity = Robolectric.buildActivity(LessonTheoryActivity.class, intent).setup().get();
        View next = activity.findViewById(R.id.lessonTheoryActivity_nextButton);
        View prev = activity.findViewById(R.id.lessonTheoryActivity_prevButton);
        assertEquals(View.GONE, prev.getVisibility());
        // Labels come from every page the pager holds, so contains is used rather than an exact
        // match. "1 of 6" is the first page's label.
        assertTrue(pageLabels(activity).contains("1 of 6"));

        // Five clicks move from index 0 to 5, the last of six pages, where next hides. Five back
        // clicks return to 0.
        for (int i = 0; i < 5; i++) next.performClick();
        assertEquals(5, activity.viewPager.getCurrentItem());
        assertTrue(pageLabels(activity).contains("6 of 6"));
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());

        for (int i = 0; i < 5; i++) prev.performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(View.GONE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void theoryLessonInTheListOpensTheSlides() {
        // both copies of the list: the fuller one and app/practice's
        for (Fragment lessons : new Fragment[] {new LessonsFragment(), new app.practice.LessonsFragment()}) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, lessons).commitNow();
            RecyclerView list = host.findViewById(R.id.lessons_recyclerview);
            // A RecyclerView creates no rows until it is measured and laid out. Without the fixed
            // 480 by 800 layout, getChildAt would return null.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);

            // Clicking row 2 must start nothing, while row 1 must start the slides with lessonId
            // 1.
            list.getChildAt(2).performClick();
            assertEquals(null, shadowOf(host).getNextStartedActivity());
            list.getChildAt(1).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(LessonTheoryActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(1, started.getIntExtra("lessonId", -1));
        }
    }

    /** The "N of M" labels of the pages the pager holds now (the current one and its neighbours). */
    private static List<String> pageLabels(LessonTheoryActivity activity) {
        // Idling first lets the pager finish creating pages after a page change, before the labels
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            TextView label = activity.viewPager.getChildAt(i).findViewById(R.id.lessonTheory_pager_textView);
            labels.add(label.getText().toString());
        }
        return labels;
    }
}
