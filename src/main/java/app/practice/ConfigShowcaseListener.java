/*
 * Chains a second showcase tip. When a previous ShowcaseView has finished hiding, it builds a
 * material-style ShowcaseView pointing at the config button of the song list's second visible row.
 * Its title, description and button text come from string resources. Only the did-hide callback
 * acts; show, hide and blocked-touch events are ignored. The new tip's button click is replaced by
 * a ClickActionListener built from the new controller and 2.
 */
package app.practice;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calretro.mezquite.R;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import app.ui.ClickActionListener;

public final class ConfigShowcaseListener implements OnShowcaseEventListener {
  public final SongListFragment owner;

  public ConfigShowcaseListener(SongListFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onShowcaseViewShow(ShowcaseView showcaseView) {
  }

  @Override
  public final void onShowcaseViewHide(ShowcaseView showcaseView) {
  }

  @Override
  public final void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
  }

  /**
   * This runs after the previous tip's hide has finished, so the new ShowcaseView appears only
   * once the old one is gone.
   */
  @Override
  public final void onShowcaseViewDidHide(ShowcaseView showcaseView) {
    SongListFragment fragment = this.owner;
    int configButtonId = R.id.item_configButton;
    // Uses the recycler's second visible child; with fewer than two rows laid out there is none to
    // point at, and the tip is skipped.
    if (fragment.recyclerView.getChildCount() < 2) {
      return;
    }
    // Child index 1 counts from the first row currently laid out, not from the adapter's first
    // item, so after scrolling it is whichever row sits second on screen.
    View configButton = fragment.recyclerView.getChildAt(1).findViewById(configButtonId);
    ImageView configImage = (ImageView)configButton;
    ShowcaseView.Builder builder = new ShowcaseView.Builder(fragment.getActivity());
    builder.withMaterialShowcase();
    ViewTarget target = new ViewTarget(configImage);
    builder.setTarget(target);
    int style = R.style.CustomShowcaseTheme3;
    builder.setStyle(style);
    String title = fragment.getString(R.string.showcase_song_config);
    builder.setContentTitle(title);
    String description = fragment.getString(R.string.showcase_songconfig_desc);
    builder.setContentText(description);
    ShowcaseView controller = builder.build();
    String buttonText = fragment.getString(R.string.ok);
    controller.setButtonText(buttonText);
    ClickActionListener clickListener = new ClickActionListener(controller, 2);
    controller.overrideButtonClick(clickListener);
  }
}
