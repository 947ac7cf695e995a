/*
 * Shows the first showcase tip once the song list has been laid out. It finds the second tab of
 * the activity's tab bar and points a material ShowcaseView at it, with texts from string
 * resources. It attaches a ConfigShowcaseListener so that the config-button tip follows when this
 * one is dismissed. It then unregisters itself from the recycler's tree observer, so later layout
 * passes don't show the tip again.
 */
package app.practice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calretro.mezquite.R;

import app.common.FragmentRef;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public final class ShowcaseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final SongListFragment owner;

  public ShowcaseLayoutListener(SongListFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onGlobalLayout() {
    FragmentRef showcase = owner.showcase;
    // A null showcase reference skips the tip but still reaches the unregister step below.
    if (showcase != null) {
      SongListFragment fragment = (SongListFragment) showcase.fragment;
      // Walk coordinator -> app bar -> collapsing toolbar -> tab layout to reach the second tab.
      Activity activity = fragment.getActivity();
      // The walk relies on fixed child positions; if the layout's nesting changes, one of the
      // casts below throws ClassCastException.
      int coordinatorId = R.id.tabView_coordinator;
      View child = activity.findViewById(coordinatorId);
      CoordinatorLayout coordinator = (CoordinatorLayout) child;
      child = coordinator.getChildAt(0);
      AppBarLayout appBar = (AppBarLayout) child;
      child = appBar.getChildAt(0);
      CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) child;
      child = toolbarLayout.getChildAt(1);
      TabLayout tabLayout = (TabLayout) child;
      // The TabLayout's first child is the strip that holds the tab views, so index 1 inside it is
      // the second tab.
      child = tabLayout.getChildAt(0);
      child = ((ViewGroup) child).getChildAt(1);
      TabLayout.TabView tabView = (TabLayout.TabView) child;
      ShowcaseView.Builder builder = new ShowcaseView.Builder(fragment.getActivity());
      builder.withMaterialShowcase();
      ViewTarget target = new ViewTarget(tabView);
      builder.setTarget(target);
      int style = R.style.CustomShowcaseTheme3;
      builder.setStyle(style);
      String title = fragment.getString(R.string.showcase_scales_title);
      builder.setContentTitle(title);
      String description = fragment.getString(R.string.showcase_scale_desc);
      builder.setContentText(description);
      ShowcaseView controller = builder.build();
      String buttonText = fragment.getString(R.string.ok);
      controller.setButtonText(buttonText);
      controller.setOnShowcaseEventListener(new ConfigShowcaseListener(fragment));
    }

    owner.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
