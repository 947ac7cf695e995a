package app.ui;

import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * OnClickListener for a tutorial tip's button: hides the tip.
 */
public final class ShowcaseClickListener implements View.OnClickListener {
    public final ShowcaseView showcase;
    public final int kind;

    public ShowcaseClickListener(ShowcaseView showcase, int kind) {
        this.showcase = showcase;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        showcase.hide();
    }
}
