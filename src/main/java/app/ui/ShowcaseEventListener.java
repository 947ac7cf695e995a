package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;

import app.tuning.NoteUtils;

public final class ShowcaseEventListener implements d3.g_2 {

    public final d3.o_2 showcase;
    public final ImageView imageView;
    public final MainActivity activity;

    public ShowcaseEventListener(MainActivity activity, ImageView imageView, d3.o_2 showcase) {
        this.activity = activity;
        this.imageView = imageView;
        this.showcase = showcase;
    }

    /**
     * Forwards to b() on the showcase this listener was built with.
     */
    @Override
    public final void a() {
        showcase.b();
    }

    @Override
    public final void c() {
        // empty
    }

    /**
     * Hides the image shown alongside the showcase.
     */
    @Override
    public final void d() {
        imageView.setVisibility(View.GONE);
    }

    /**
     * Starts the next showcase, pointing at the unload-song button, which gives a chained
     * tutorial.
     */
    @Override
    public final void e() {
        MainActivity mainActivity = activity;
        // Show button unload
        ImageButton imageButton = (ImageButton) mainActivity.findViewById(R.id.button_unload_song);

        d3.o_2.b_2 showcase = new d3.o_2.b_2(mainActivity);

        showcase.b();
        showcase.a.setTarget(new e3.b_2(imageButton, 0));
        showcase.a.setStyle(R.style.CustomShowcaseTheme3);
        showcase.a.setContentTitle(mainActivity.getString(R.string.showcase_unload_song_title));
        showcase.a.setContentText(mainActivity.getString(R.string.showcase_unload_song_desc));
        d3.o_2 showcaseView = showcase.a();
        showcaseView.setButtonText(mainActivity.getString(R.string.ok));
        // Kind 1 tells ShowcaseClickListener how to handle this second showcase.
        showcaseView.setOnClickListener(new ShowcaseClickListener(showcaseView, 1));
        showcaseView.setOnShowcaseEventListener(new NoteUtils());
    }
}
