/*
 * A click listener that finishes the StoreActivity passed to its constructor, whatever view was
 * clicked.
 */
package ui;

import android.view.View;

import com.calretro.mezquite.activities.StoreActivity;

/**
 * Closes the store
 */
public final class BackClickListener implements View.OnClickListener {

    public final StoreActivity storeActivity;

    public BackClickListener(StoreActivity storeActivity) {
        this.storeActivity = storeActivity;
    }

    @Override
    public final void onClick(View v) {
        storeActivity.finish();
    }
}
