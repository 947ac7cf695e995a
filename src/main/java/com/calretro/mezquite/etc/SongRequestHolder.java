/*
 * Holds the views of one song-request row, found once by id in the constructor: name, author,
 * request count, a plus button, an image, the card and a progress bar. The count is written with
 * String.valueOf and read back with Long.parseLong, so it survives a set followed by a get.
 */
package com.calretro.mezquite.etc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calretro.mezquite.R;

public class SongRequestHolder extends RecyclerView.ViewHolder {
    public TextView songNameTV, songAuthorTV, numRequestsTV;

    public Button plusRequestButton;

    public ImageView songImageIV;

    public CardView cardView;
    public ProgressBar requestProgressBar;

    public SongRequestHolder(View itemView) {
        super(itemView);
        songNameTV = itemView.findViewById(R.id.songRequest_item_songNameTextView);
        songAuthorTV = itemView.findViewById(R.id.songRequest_item_songAuthorTextView);
        numRequestsTV = itemView.findViewById(R.id.songRequest_item_requestCount_textView);

        plusRequestButton = itemView.findViewById(R.id.songRequest_item_plus_button);


        songImageIV = itemView.findViewById(R.id.songRequest_item_songImageView);

        cardView = itemView.findViewById(R.id.songRequest_item_cardview);

        requestProgressBar = itemView.findViewById(R.id.songRequest_button_progressBar);
    }

    /**
     * Throws NumberFormatException if the text view holds anything but a plain integer, for
     * example empty text.
     */
    public long getNumRequests() { return Long.parseLong(numRequestsTV.getText().toString()); }

    public void setSongNameTV(String text) {
        songNameTV.setText(text);
    }
    public void setSongAuthorTV(String text) {
        songAuthorTV.setText(text);
    }
    public void setNumRequestsTV(long num) {
        numRequestsTV.setText(String.valueOf(num));
    }
}
