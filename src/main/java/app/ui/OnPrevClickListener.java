package app.ui;

import android.view.View;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.lessons.LessonTheoryActivity;

/**
 * Moves the lesson slides one page back, as ClickActionListener does for the store; the previous
 * button hides on the first slide and the next button shows.
 */
public final class OnPrevClickListener implements View.OnClickListener {

    public final LessonTheoryActivity activity;

    public OnPrevClickListener(LessonTheoryActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1);
        v.setVisibility(activity.viewPager.getCurrentItem() == 0 ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.lessonTheoryActivity_nextButton).setVisibility(View.VISIBLE);
    }
}
