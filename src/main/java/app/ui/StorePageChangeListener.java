/*
 * Keeps the store's previous and next buttons in step with the pager: each time a page is
 * selected, previous hides on the first page and next hides on the last page, whose index is
 * skuList.size() - 1.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.calretro.mezquite.R;

import java.util.List;

/**
 * Shows or hides the store's previous and next buttons depending on the current page
 */
public final class StorePageChangeListener implements ViewPager.OnPageChangeListener {

    public final SkuQueryCallback callback;
    public final List skuList;

    public StorePageChangeListener(SkuQueryCallback callback, List skuList) {
        this.callback = callback;
        this.skuList = skuList;
    }

    /**
     * Scroll progress is ignored; only the selected page matters.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        if (callback.storeActivity.viewPager.getCurrentItem() == 0) {
            callback.storeActivity.findViewById(R.id.store_prev_button).setVisibility(View.GONE);
        } else {
            callback.storeActivity.findViewById(R.id.store_prev_button).setVisibility(View.VISIBLE);
        }

        // With three SKUs the last index is 2, so next hides at 2 and shows at 0 or 1; with one
        // SKU both buttons hide on page 0; an empty list gives -1, which no page matches.
        if (callback.storeActivity.viewPager.getCurrentItem() == skuList.size()-1) {
            callback.storeActivity.findViewById(R.id.store_next_button).setVisibility(View.GONE);
        } else {
            callback.storeActivity.findViewById(R.id.store_next_button).setVisibility(View.VISIBLE);
        }
    }
}
