package app.ui;

import android.view.View;

import app.download.DownloadController;

/**
 * Starts the download through the controller on click.
 */
public final class SongConfigClickListener implements View.OnClickListener {
    public final DownloadController presenter;

    public SongConfigClickListener(DownloadController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        DownloadController presenter = this.presenter;
        presenter.startDownload();
    }
}
