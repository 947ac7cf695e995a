package app.ui;

import android.view.View;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.lessons.LessonTheoryActivity;

/**
 * Moves the lesson slides one page forward, as DialogOrNextClickListener does for the store; the
 * next button hides on the last slide and the previous button shows.
 */
public final class OnNextClickListener implements View.OnClickListener {

    public final LessonTheoryActivity activity;

    public OnNextClickListener(LessonTheoryActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
        boolean last = activity.viewPager.getCurrentItem() == activity.viewPager.getAdapter().getCount() - 1;
        v.setVisibility(last ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.lessonTheoryActivity_prevButton).setVisibility(View.VISIBLE);
    }
}
