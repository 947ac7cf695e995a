package app.practice;

import android.view.View;
import android.widget.ImageView;

import com.calretro.mezquite.R;

import app.showcase.DownloadController;
import app.showcase.ShowcaseEventListener;
import app.targets.ShowcaseTarget;
import app.ui.ClickActionListener;

/**
 * Second step of the showcase sequence; only the hidden event acts.
 */
public final class ConfigShowcaseListener implements ShowcaseEventListener {
  public final SongListFragment owner;

  public ConfigShowcaseListener(SongListFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onShown() {
  }

  @Override
  public final void onHiding() {
  }

  @Override
  public final void onTouched() {
  }

  @Override
  public final void onHidden() {
    SongListFragment fragment = this.owner;
    int configButtonId = R.id.item_configButton;
    // Uses the recycler's second visible child, so at least two rows must be laid out or this
    // throws.
    View configButton = fragment.recyclerView.getChildAt(1).findViewById(configButtonId);
    ImageView configImage = (ImageView)configButton;
    DownloadController.ShowcaseDialogBuilder builder = new DownloadController.ShowcaseDialogBuilder(fragment.getActivity());
    builder.applyDefaults();
    ShowcaseTarget target = new ShowcaseTarget(configImage, 0);
    builder.config.setTarget(target);
    int style = R.style.CustomShowcaseTheme3;
    builder.config.setStyle(style);
    String title = fragment.getString(R.string.showcase_song_config);
    builder.config.setContentTitle(title);
    String description = fragment.getString(R.string.showcase_songconfig_desc);
    builder.config.setContentText(description);
    DownloadController controller = builder.build();
    String buttonText = fragment.getString(R.string.ok);
    controller.setButtonText(buttonText);
    // The 2 is passed through unchanged to ClickActionListener.
    ClickActionListener clickListener = new ClickActionListener(controller, 2);
    controller.setOnClickListener(clickListener);
  }
}
