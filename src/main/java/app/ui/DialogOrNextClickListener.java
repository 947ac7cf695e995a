package app.ui;

import android.app.Dialog;
import android.view.View;

import com.calretro.mezquite.activities.StoreActivity;

public final class DialogOrNextClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogOrNextClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 closes the dialog; any other kind moves the store pager forward one page.
        switch (kind) {
            case 0:
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                break;
            default:
                StoreActivity storeActivity = (StoreActivity) target;
                // ViewPager clamps the index, so on the last page this has no effect.
                storeActivity.viewPager.setCurrentItem(storeActivity.viewPager.getCurrentItem() + 1);
                break;
        }
    }
}
