/*
 * Holds the views of one song row in a RecyclerView, looked up once in the constructor, with
 * setters that write song name, author, tuning and counts and getters that read counts back out of
 * the text views. The counters round-trip because the setters write String.valueOf(long) and the
 * getters parse with Long.parseLong.
 */
package com.calretro.mezquite.etc;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calretro.mezquite.R;

public class SongDataHolder extends RecyclerView.ViewHolder {
    public TextView songNameTV;
    public TextView songAuthorTV;
    public TextView songTuningTV;
    public TextView numFavoritesTV;
    public TextView numLikesTV;
    public TextView numCommentsTV;
    public TextView newSongTV;
    // the tags and the wrench of this version's rows (app/practice/SongListFragment)
    public TextView difficultyView;
    public TextView fridaySongView;
    public TextView featuredView;
    public ImageView configButton;

    public ImageView songImageIV;
    public ImageView favoriteIV;
    public ImageView likeIV;
    public ImageView commentIV;
    public ImageView infoButton;
    public RatingBar ratingBar;

    public CardView cardView;

    /**
     * findViewById yields null for any id the inflated row lacks, so callers using a row layout
     * without one of these views must not touch that field.
     */
    public SongDataHolder(View itemView) {
        super(itemView);
        songNameTV = itemView.findViewById(R.id.item_songNameTextView);
        songAuthorTV = itemView.findViewById(R.id.item_songAuthorTextView);
        songTuningTV = itemView.findViewById(R.id.item_tuningTextView);
        numFavoritesTV = itemView.findViewById(R.id.item_numFavoritesTextView);
        numLikesTV = itemView.findViewById(R.id.item_numLikesTextView);
        numCommentsTV = itemView.findViewById(R.id.item_numCommentsTextView);
        newSongTV = itemView.findViewById(R.id.newSongTextView);
        difficultyView = itemView.findViewById(R.id.item_songDifficultyTextView);
        fridaySongView = itemView.findViewById(R.id.mezquiteFridaySongTextView);
        featuredView = itemView.findViewById(R.id.featuredSongTextView);
        configButton = itemView.findViewById(R.id.item_configButton);

        songImageIV = itemView.findViewById(R.id.item_songImageView);
        favoriteIV = itemView.findViewById(R.id.item_favoriteImageView);
        likeIV = itemView.findViewById(R.id.item_likeImageView);
        commentIV = itemView.findViewById(R.id.item_commentImageView);
        infoButton = itemView.findViewById(R.id.item_infoButton);

        ratingBar = itemView.findViewById(R.id.item_ratingBar);

        cardView = itemView.findViewById(R.id.item_cardview);
    }

    /**
     * Reads the count from the displayed text rather than from stored state; any text that is not
     * a plain integer, such as empty text, makes parseLong throw NumberFormatException.
     */
    public long getNumLikes() { return Long.parseLong(numLikesTV.getText().toString()); }
    public long getNumComments() { return Long.parseLong(numCommentsTV.getText().toString()); }

    public void setSongNameTV(String text) {
        songNameTV.setText(text);
    }
    public void setSongAuthorTV(String text) {
        songAuthorTV.setText(text);
    }
    public void setSongTuningTV(String text) {
        songTuningTV.setText(text);
    }
    public void setNumFavoritesTV(long num) {
        numFavoritesTV.setText(String.valueOf(num));
    }
    /**
     * Counts are shown as plain digits, e.g. 1200 as "1200" with no grouping, which is the form
     * the getters can parse.
     */
    public void setNumLikesTV(long num) {
        numLikesTV.setText(String.valueOf(num));;
    }
    public void setNumCommentsTV(long num) {
        numCommentsTV.setText(String.valueOf(num));
    }
    /**
     * A played song hides the label with INVISIBLE, which keeps its layout space so the row does
     * not shift; an unplayed one shows it.
     */
    public void setNewSongIV(boolean played) {
        if (played) {
            newSongTV.setVisibility(View.INVISIBLE);
        } else {
            newSongTV.setVisibility(View.VISIBLE);
        }
    }
}
