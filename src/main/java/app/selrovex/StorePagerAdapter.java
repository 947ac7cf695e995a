/*
 * Builds the pages of a swipeable store, one card per product id, showing the image, title,
 * description, price and buy state for each product. The page at a given position takes its
 * product id from the list passed in and its image and text from parallel resource arrays at the
 * same index. Purchase flags, click listeners, billing details and the billing-ready flag are
 * static, so other code can change them between redraws. Because getItemPosition always returns
 * POSITION_NONE, a data-set change rebuilds every page from the current static state.
 */
package app.selrovex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.billingclient.api.SkuDetails;
import com.calretro.mezquite.R;
import com.calretro.mezquite.activities.StoreActivity;

import java.util.HashMap;
import java.util.List;

public final class StorePagerAdapter extends PagerAdapter {
    public Context context;
    public List<String> productIds;
    /**
     * Ownership flags keyed by product id, shared by all adapter instances. instantiateItem
     * unboxes these values, so any id it reads needs an entry here.
     */
    public static HashMap<String, Boolean> purchased = new HashMap<String, Boolean>();
    public static HashMap<String, View.OnClickListener> buyClickListeners =  new HashMap<String, View.OnClickListener>();
    public static HashMap<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    /**
     * While false, every card shows a disabled buy button with the price hidden, whatever the
     * purchase flags say.
     */
    public static boolean billingReady;

    /**
     * Parallel to titles and descriptions and indexed by page position. The productIds list must
     * be in the same order as these arrays and must have at most three entries, or a card will
     * pair one product's id with another's text, or an index will fall out of range.
     */
    public int[] cardImages = {R.drawable.store_pro_package,
            R.drawable.store_all_accordions, R.drawable.store_remove_ads};
    public int[] titles = {R.string.store_title_pro_package,
            R.string.store_title_all_accordions, R.string.store_title_remove_ads};
    public int[] descriptions = {R.string.store_desc_pro_package,
            R.string.store_desc_all_accordions, R.string.store_desc_remove_ads};

    /**
     * Each new adapter resets all three known products to not owned in the shared static map. Code
     * that records real ownership must therefore write its flags after constructing the adapter.
     */
    public StorePagerAdapter(StoreActivity context, List productIds) {
        this.productIds = productIds;
        this.context = context;
        // default
        purchased.put("pro_package", false);
        purchased.put("accordion_bundle", false);
        purchased.put("remove_ads", false);
    }

    @Override
    public final int getCount() {
        return productIds != null ? productIds.size() : 0;
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.item_store, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.storecard_imageView);
        TextView textView = (TextView) view.findViewById(R.id.storecard_item_name_textView);
        TextView textViewDescription = (TextView) view.findViewById(R.id.storecard_item_description_textView);
        TextView textViewPrice = (TextView) view.findViewById(R.id.storecard_item_price_textView);
        ImageButton buyButton = (ImageButton) view.findViewById(R.id.storecard_buy_button);
        TextView buyTextView = (TextView) view.findViewById(R.id.storecard_buy_textview);
        ImageView popularImageView = (ImageView) view.findViewById(R.id.storecard_popular_imageView);

        // Set 'Most Popular' icon
        if (position == 0) {
            popularImageView.setVisibility(View.VISIBLE);
        } else {
            popularImageView.setVisibility(View.GONE);
        }

        // Set the contents
        imageView.setImageResource(this.cardImages[position]);
        textView.setText(titles[position]);
        textViewDescription.setText(descriptions[position]);
        String productId = productIds.get(position);
        if (productId != null) {
            // Expects skuDetails to hold an entry for every listed product id by the time a page
            // is built, because the result of get is used directly.
            String price = StorePagerAdapter.skuDetails.get(productId).getPrice();
            textViewPrice.setText(price);
        }

        // Purchase states
        boolean productIsPurchased = purchased.get(productId);
        // Owning pro_package marks every card as owned, so the individual items also show as
        // purchased.
        if (purchased.get("pro_package")) {
            productIsPurchased = true;
        }

        if (billingReady) {
            if (productIsPurchased) { // Already owned
                buyTextView.setText(R.string.store_purchased);
                buyTextView.setTextColor(this.context.getResources().getColor(R.color.colorGrey));
                buyButton.setEnabled(false);
                textViewPrice.setVisibility(View.INVISIBLE);
            } else {

                buyTextView.setText(R.string.store_buy);
                buyTextView.setTextColor(this.context.getResources().getColor(R.color.colorWhite));
                buyButton.setEnabled(true);
                textViewPrice.setVisibility(View.VISIBLE);

                // Each product's own listener from the shared map is attached only when the button
                // is enabled. Owned cards keep their disabled state without a listener being set.
                buyButton.setOnClickListener(StorePagerAdapter.buyClickListeners.get(productId));

            }

            // Bundle contention
            if (productId.equals("pro_package")) {
                if (purchased.get("remove_ads") || purchased.get("accordion_bundle")) {
                    buyButton.setEnabled(false);
                    buyButton.setVisibility(View.INVISIBLE);
                    buyTextView.setVisibility(View.INVISIBLE);
                    textViewPrice.setVisibility(View.INVISIBLE);
                    if (purchased.get("remove_ads") && purchased.get("accordion_bundle")) {
                        buyTextView.setText(R.string.store_purchased);
                        buyTextView.setVisibility(View.VISIBLE);
                        buyButton.setEnabled(false);
                        buyButton.setVisibility(View.VISIBLE);
                        textViewPrice.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            buyTextView.setText(R.string.store_buy);
            buyTextView.setTextColor(this.context.getResources().getColor(R.color.colorWhite));
            buyButton.setEnabled(false);
            textViewPrice.setVisibility(View.INVISIBLE);
        }

        // The adapter adds the page to the container itself and returns the view as the page key.
        // isViewFromObject compares against that view, and destroyItem removes it.
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    // Always POSITION_NONE so every item is recreated on repopulating
    @Override
    public final int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
