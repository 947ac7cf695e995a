/*
 * Click handler for a lesson card. If the lesson's category is the enum's first-declared constant,
 * it starts LessonTheoryActivity with the lesson id as the lessonId extra; clicks on any other
 * category do nothing.
 */
package app.practice;

import android.content.Intent;
import android.view.View;

import com.calretro.mezquite.activities.lessons.LessonTheoryActivity;

import com.calretro.mezquite.models.Lesson;

public final class LessonClickListener implements View.OnClickListener {
  public final LessonsFragment.LessonAdapter owner;
  public final Lesson.LessonCategory lessonType;
  public final int lessonId;

  public LessonClickListener(LessonsFragment.LessonAdapter owner, Lesson.LessonCategory lessonType, int lessonId) {
    this.owner = owner;
    this.lessonType = lessonType;
    this.lessonId = lessonId;
  }

  @Override
  public final void onClick(View view) {
    if (this.lessonType.ordinal() == 0) {
      // The owner adapter's fragment supplies both the launching context and the startActivity
      // call.
      Intent intent = new Intent(this.owner.fragment.getActivity(), LessonTheoryActivity.class);
      intent.putExtra("lessonId", this.lessonId);
      this.owner.fragment.startActivity(intent);
    }

  }
}
