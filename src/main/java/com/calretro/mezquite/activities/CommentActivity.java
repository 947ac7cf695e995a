/*
 * Shows the comment screen. It inflates its layout and, when the activity is recreated, restores a
 * serialized Comment. It then copies the song's name, localized name, author, and like and comment
 * counts from the launching intent into public fields.
 */
package com.calretro.mezquite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.calretro.mezquite.R;
import com.calretro.mezquite.models.Comment;

public class CommentActivity extends AppCompatActivity implements View.OnClickListener {

  public EditText mCommentEditTextView;

  public static final String BUNDLE_COMMENT = "comment";
  public Comment mComment;
  public String songName,songNameLocalized, songAuthor;
  public long currentNumLikes, currentNumComments;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment);

     //Pull info from Bundle
    if (savedInstanceState != null) {
      // The cast relies on the entry under BUNDLE_COMMENT being a Comment. On a first launch the
      // bundle is null and the field stays null.
      mComment = (Comment) savedInstanceState.getSerializable(BUNDLE_COMMENT);
    }

    Intent myIntent = getIntent();
    songName = myIntent.getStringExtra("songName");
    songNameLocalized = myIntent.getStringExtra("songNameLocalized");
    songAuthor = myIntent.getStringExtra("songAuthor");
    // Missing count extras default to 0, so a caller that omits them gives counts of zero.
    currentNumLikes = myIntent.getLongExtra("numLikes", 0);
    currentNumComments = myIntent.getLongExtra("numComments", 0);
  }

  @Override
  public void onClick(View view) {
    view.getId();
  }

}
