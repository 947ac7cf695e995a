/*
 * Listener for a showcase overlay on the main activity. A blocked touch hides that overlay, and
 * hiding also hides the given image view. Once it is fully hidden, a second showcase is built
 * pointing at the unload-song button. That second showcase gets the NONE event listener, so the
 * chain ends with it.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public final class ShowcaseEventListener implements OnShowcaseEventListener {

    public final ShowcaseView showcase;
    public final ImageView imageView;
    /**
     * Used only once the first showcase has fully hidden, to find the unload button and build the
     * follow-up showcase.
     */
    public final MainActivity activity;

    public ShowcaseEventListener(MainActivity activity, ImageView imageView, ShowcaseView showcase) {
        this.activity = activity;
        this.imageView = imageView;
        this.showcase = showcase;
    }

    /**
     * A blocked touch hides the showcase this listener was built with.
     */
    @Override
    public final void onShowcaseViewTouchBlocked(MotionEvent event) {
        // Hides the showcase passed to the constructor, not one taken from the event.
        showcase.hide();
    }

    @Override
    public final void onShowcaseViewShow(ShowcaseView shown) {
        // empty
    }

    @Override
    public final void onShowcaseViewHide(ShowcaseView hidden) {
        // Only the image view is hidden here; the follow-up showcase is built later in
        // onShowcaseViewDidHide.
        imageView.setVisibility(View.GONE);
    }

    @Override
    public final void onShowcaseViewDidHide(ShowcaseView hidden) {
        MainActivity mainActivity = activity;
        // Show button unload
        ImageButton imageButton = mainActivity.findViewById(R.id.button_unload_song);

        ShowcaseView.Builder showcase = new ShowcaseView.Builder(mainActivity);

        // Same material style, theme, target, title and text as the end-of-song hint in
        // ShowcaseSongLoader.showEndShowcase.
        showcase.withMaterialShowcase();
        showcase.setTarget(new ViewTarget(imageButton));
        showcase.setStyle(R.style.CustomShowcaseTheme3);
        showcase.setContentTitle(mainActivity.getString(R.string.showcase_unload_song_title));
        showcase.setContentText(mainActivity.getString(R.string.showcase_unload_song_desc));
        ShowcaseView showcaseView = showcase.build();
        showcaseView.setButtonText(mainActivity.getString(R.string.ok));
        // The OK press goes to ShowcaseClickListener with kind 1 and this new showcase, so that
        // listener decides what the press does.
        showcaseView.overrideButtonClick(new ShowcaseClickListener(showcaseView, 1));
        // NONE stops hiding this second showcase from building yet another one.
        showcaseView.setOnShowcaseEventListener(OnShowcaseEventListener.NONE);
    }
}
