/*
 * View click listener whose action is picked by an integer kind fixed at construction. The target
 * object is cast to the type that kind expects. The listener then dismisses a dialog, advances the
 * lesson theory pager and updates its navigation buttons, or advances the store pager.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.StoreActivity;
import com.calretro.mezquite.activities.lessons.LessonTheoryActivity;

public final class DialogOrNextClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Must be a Dialog for kind 0, a LessonTheoryActivity for kind 2 and a StoreActivity for any
     * other kind; a mismatch throws ClassCastException on click.
     */
    public final Object target;

    public DialogOrNextClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 closes the dialog; kind 2 moves the lesson slides forward one page (the button hides on
        // the last); any other kind moves the store pager forward one page.
        switch (kind) {
            case 0:
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                break;
            case 2:
                LessonTheoryActivity lesson = (LessonTheoryActivity) target;
                lesson.viewPager.setCurrentItem(lesson.viewPager.getCurrentItem() + 1);
                // Checked after the move, so with 4 pages, landing on index 3 hides this next
                // button.
                v.setVisibility(lesson.viewPager.getCurrentItem() == lesson.viewPager.getAdapter().getCount() - 1 ? View.GONE : View.VISIBLE);
                // After a forward move there is always a page behind, so the previous button is
                // shown.
                lesson.findViewById(R.id.lessonTheoryActivity_prevButton).setVisibility(View.VISIBLE);
                break;
            default:
                StoreActivity storeActivity = (StoreActivity) target;
                storeActivity.viewPager.setCurrentItem(storeActivity.viewPager.getCurrentItem() + 1);
                break;
        }
    }
}
