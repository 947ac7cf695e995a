/*
 * Holds the views of one song card in a RecyclerView list so an adapter can fill them without
 * searching the layout again. The constructor looks each view up once by id in the inflated item
 * view. It keeps the card, the name, author, tuning and difficulty texts, three extra label views
 * and the config button in public fields.
 */
package app.selrovex;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calretro.mezquite.R;

public final class SongViewHolder extends RecyclerView.ViewHolder {
    public TextView songNameView;
    public TextView authorView;
    public TextView tuningView;
    public TextView difficultyView;
    public ImageView configButton;
    public CardView cardView;
    public TextView newSongView;
    public TextView fridaySongView;
    public TextView featuredView;

    /**
     * findViewById returns null when an id is absent from the inflated layout, so a field stays
     * null if the item layout lacks that view.
     */
    public SongViewHolder(View itemView) {
        super(itemView);
        songNameView = itemView.findViewById(R.id.item_songNameTextView);
        authorView = itemView.findViewById(R.id.item_songAuthorTextView);
        tuningView = itemView.findViewById(R.id.item_tuningTextView);
        TextView numFavoritesTextView = itemView.findViewById(R.id.item_numFavoritesTextView);
        TextView numLikesTextView = itemView.findViewById(R.id.item_numLikesTextView);
        TextView numCommentsTextView = itemView.findViewById(R.id.item_numCommentsTextView);
        newSongView = itemView.findViewById(R.id.newSongTextView);
        fridaySongView = itemView.findViewById(R.id.mezquiteFridaySongTextView);
        featuredView = itemView.findViewById(R.id.featuredSongTextView);
        ImageView songImage = itemView.findViewById(R.id.item_songImageView);
        ImageView favoriteIcon = itemView.findViewById(R.id.item_favoriteImageView);
        ImageView likeIcon = itemView.findViewById(R.id.item_likeImageView);
        ImageView commentIcon = itemView.findViewById(R.id.item_commentImageView);
        configButton = itemView.findViewById(R.id.item_configButton);
        RatingBar ratingBar = itemView.findViewById(R.id.item_ratingBar);
        cardView = itemView.findViewById(R.id.item_cardview);
        difficultyView = itemView.findViewById(R.id.item_songDifficultyTextView);
    }
}
