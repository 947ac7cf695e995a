package app.ui;

import androidx.appcompat.app.b_2;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calretro.mezquite.activities.MainActivity;

/**
 * Drawer toggle that unlocks the drawer when it opens and locks it closed when it closes
 */
public final class DrawerToggleListener extends b_2 {

    public final DrawerLayout drawerLayout;

    /**
     * The toggle is bound to the first layout, but lock modes are applied to layout_demo, which
     * may be a different drawer.
     */
    public DrawerToggleListener(MainActivity activity, DrawerLayout drawerLayout, DrawerLayout layout_demo) {
        super(activity, drawerLayout);
        this.drawerLayout = layout_demo;
    }

    @Override
    public final void a() {
        // Slide offset 1.0 draws the indicator in its fully open state before the lock mode
        // changes.
        e(1.0F);
        if (d) {
            a.c(f);
        }
        // Unlocking only on open lets the user swipe the drawer closed; it cannot be swiped open
        // from the closed state.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public final void d() {
        e(0.0F);
        if (d) {
            a.c(e);
        }
        // Locked closed keeps edge swipes from opening the drawer; only the toggle opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
