/*
 * Keeps the ShowcaseView given at construction and ignores the clicked view argument, so a single
 * instance can serve any number of views.
 */
package app.ui;

import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * Hides the tip (a ShowcaseView) on click.
 */
public final class SongConfigClickListener implements View.OnClickListener {
    public final ShowcaseView presenter;

    public SongConfigClickListener(ShowcaseView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        presenter.hide();
    }
}
