package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;
import com.calretro.mezquite.activities.StoreActivity;
import com.calretro.mezquite.activities.lessons.LessonTheoryActivity;

import com.github.amlcurran.showcaseview.ShowcaseView;

import android.preference.PreferenceManager;

/**
 * Shows the registers diagram
 *   OR
 * Moves viewPager to the left (the store's, or the lesson slides')
 *   OR
 * Hides the tutorial bubble
 */
public final class ClickActionListener implements View.OnClickListener {

    /**
     * Typed KeyEvent.Callback so one field can hold either activity or the ShowcaseView;
     * action picks the cast.
     */
    public final KeyEvent.Callback target;

    public final int action;

    public ClickActionListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // 0 expects MainActivity, 1 StoreActivity, 3 LessonTheoryActivity, and any other value expects
        // ShowcaseView; a mismatch throws ClassCastException.
        switch (action) {
            case 0:
                final MainActivity activity = (MainActivity) target;
                // create the dialog where the schematic will be presented
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.setOnDismissListener(new DismissNoOpListener());
                // create and add imageView to the dialog
                ImageView imageView = new ImageView(activity);
                // Select the corresponding diagram according to the current instrument's registers
                int registerPreference = activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), Context.MODE_PRIVATE).getInt("registerPreference", 4);
                // An unlisted value leaves the ImageView empty but still shows the dialog.
                switch (registerPreference) {
                    case 1:
                        imageView.setImageResource(R.drawable._registros1);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable._registros2);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable._registros3);
                        break;
                    case 4:
                        // Sets 4 and 5 show the "_off" diagram unless the accordion bundle or
                        // premium is owned.
                        if (activity.hasAccordionBundle || MainActivity.premium) {
                            imageView.setImageResource(R.drawable._registros4);
                        } else {
                            imageView.setImageResource(R.drawable._registros4_off);
                        }
                        break;
                    case 5:
                        if (activity.hasAccordionBundle || MainActivity.premium) {
                            imageView.setImageResource(R.drawable._registros5);
                        } else {
                            imageView.setImageResource(R.drawable._registros5_off);
                        }
                        break;
                }
                // Both a touch and a click listener are attached, and either may dismiss the
                // dialog.
                imageView.setOnTouchListener(new TouchDialogDismisser(activity, dialog));
                imageView.setOnClickListener(new DialogOrNextClickListener(dialog, 0));
                dialog.addContentView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                // show the generated dialog as a popup
                dialog.show();
                break;
            case 1:
                ViewPager pager = ((StoreActivity) target).viewPager;
                // On page 0 this requests -1, which ViewPager clamps to 0.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            case 3:
                // The lesson slides take 3, not the 2 of their next button: 2 stays the tip's hide
                // (ConfigShowcaseListener). The button hides on the first slide.
                LessonTheoryActivity lesson = (LessonTheoryActivity) target;
                lesson.viewPager.setCurrentItem(lesson.viewPager.getCurrentItem() - 1);
                v.setVisibility(lesson.viewPager.getCurrentItem() == 0 ? View.GONE : View.VISIBLE);
                lesson.findViewById(R.id.lessonTheoryActivity_nextButton).setVisibility(View.VISIBLE);
                break;
            default:
                ((ShowcaseView) target).hide();
        }
    }
}
