package app.ui;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.MainActivity;

/**
 * Drawer toggle that unlocks the drawer when it opens and locks it closed when it closes
 */
public final class DrawerToggleListener extends ActionBarDrawerToggle {

    public final DrawerLayout drawerLayout;

    /**
     * The toggle is bound to the first layout, but lock modes are applied to lockedLayout, which
     * may be a different drawer.
     */
    public DrawerToggleListener(MainActivity activity, DrawerLayout drawerLayout, DrawerLayout lockedLayout) {
        super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        this.drawerLayout = lockedLayout;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        // The indicator is drawn in its fully open state before the lock mode changes.
        super.onDrawerOpened(drawerView);
        // Unlocking only on open lets the user swipe the drawer closed; it cannot be swiped open
        // from the closed state.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Locked closed keeps edge swipes from opening the drawer; only the toggle opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
