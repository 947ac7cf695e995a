package app.ui;

import com.calretro.mezquite.activities.MainActivity;

import app.tuning.ResultCallback;

public final class SongLoadedListener implements ResultCallback {

    public final MainActivity activity;

    public SongLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Once a song loads successfully, purchases are queried; a failure is ignored.
     */
    @Override
    public final void onSuccess() {
        MainActivity mainActivity = activity;
        mainActivity.queryPurchases();
    }

    @Override
    public final void onFailure() {
    }
}
