/*
 * Starts whichever activity the app's launcher intent names, in an 800 by 400 dp landscape window
 * with native rendering, after storing the note-label preferences. It then reports every note
 * sample in the sound pool as loaded and runs the resulting callbacks. Only after that does it
 * walk the view tree and draw the decor view into a bitmap.
 */
package com.calretro.mezquite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretro.mezquite.activities.MainActivity;
import com.calretro.mezquite.activities.MultitouchView;
import com.calretro.mezquite.utils.NoteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): opens the app from its launcher entry, prints the texts on the
 * screen and writes target/screen.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The labels setting "all notes, ABC" as chosen in Settings, so that the buttons show their notes
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("label_type_new", 2).putInt("note_type_new", 1).commit();
        // The launch intent's component names the activity class, so the first screen is found the
        // way a launcher would find it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks posted while the activity was set up.
        shadowOf(Looper.getMainLooper()).idle();

        // The samples finish loading, as the device's SoundPool reports them
        View root = activity.getWindow().getDecorView();
        MultitouchView view = root.findViewById(R.id.main_multitouchView);
        // One load notice for each entry of soundIds: the index becomes a raw resource name and
        // then its id; getIdentifier gives 0 when no such resource exists.
        for (int i = 0; i < view.soundIds.length; i++) {
            String name = NoteUtils.getSoundFileNameFromIndexNumber(i, MainActivity.SOUND_FILE_SIZE, 0);
            shadowOf(view.soundPool).notifyResourceLoaded(app.getResources().getIdentifier(name, "raw", app.getPackageName()), true);
        }
        // Runs the load callbacks that the notices queued.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen of " + activity.getClass().getName() + ":");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so setup must have measured it before
        // this point.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream throws
        // FileNotFoundException otherwise; try-with-resources closes the file.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not walked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text falls through to its content description, if it has one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        // Walks depth first in child order, so the printed lines follow the layout's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
