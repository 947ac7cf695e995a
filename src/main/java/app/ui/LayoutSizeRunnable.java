/*
 * Runnable that refreshes the register image and copies the bar image's measured height and width
 * into the MultitouchView. The height goes into its bottom padding and slim bar offset, and the
 * width into its keyboard inset. It then asks the view to reapply its settings.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.calretro.mezquite.activities.MainActivity;

public final class LayoutSizeRunnable implements Runnable {

    public final MainActivity activity;
    public final ImageView imageView;

    public LayoutSizeRunnable(MainActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = activity;
        View barView = imageView;
        /*
         * Set multitouchView width and height according to view
         */
        mainActivity.updateRegisterImage();

        // Sizes are read when the runnable runs; before layout a view reports 0, which would set
        // all three fields to 0.
        int barHeight = barView.getHeight();
        int barWidth = barView.getWidth();

        mainActivity.multitouchView.bottomPadding = barHeight;
        mainActivity.multitouchView.keyboardInset = barWidth;
        mainActivity.multitouchView.slimBarOffset = barHeight;

        // Called last, so the new padding, inset and offset are all in place when the settings are
        // applied.
        mainActivity.multitouchView.applySettings();
    }
}
