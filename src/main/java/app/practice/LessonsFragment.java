/*
 * Shows a fixed list of four lessons as cards in a vertical RecyclerView. onCreate builds the
 * lesson list and onViewCreated wires the recycler to an inner LessonAdapter. The adapter reads
 * that list directly for both its count and its binding, so onCreate must run before the recycler
 * asks for items. Each bound card gets a LessonClickListener carrying the lesson's category and
 * id, which decides on tap whether to open a lesson screen.
 */
package app.practice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calretro.mezquite.R;

import java.util.ArrayList;

import com.calretro.mezquite.models.Lesson;

public class LessonsFragment extends Fragment {

  public RecyclerView recyclerView;
  public ArrayList<Lesson> lessons;

  public LessonsFragment() {
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Argument values are read only when arguments exist; the lesson list below is built either
    // way.
    if (this.getArguments() != null) {
      this.getArguments().getString("param1");
      this.getArguments().getString("param2");
    }

    // Lesson arguments are passed positionally; the list order here is the display order, and
    // the adapter index equals the list index.
    Lesson usageLesson = new Lesson(0, Lesson.LessonCategory.CATEGORY_THEORY, "How to use Mezquite", 2, Lesson.LessonStatus.LESSON_INCOMPLETE);
    Lesson holdLesson = new Lesson(1, Lesson.LessonCategory.CATEGORY_THEORY, "How to hold the Accordion", 1, Lesson.LessonStatus.LESSON_COMPLETE);
    Lesson scaleLesson = new Lesson(2, Lesson.LessonCategory.CATEGORY_SCALES, "Scale of Sol (G) Memorization", 3, Lesson.LessonStatus.LESSON_LOCKED);
    Lesson bellowsLesson = new Lesson(3, Lesson.LessonCategory.CATEGORY_EXERCISE, "Fuelleo", 2, Lesson.LessonStatus.LESSON_PRO);
    // A new list replaces any earlier one each time onCreate runs, so a recreated fragment starts
    // again from these four entries.
    this.lessons = new ArrayList<>();
    this.lessons.add(usageLesson);
    this.lessons.add(holdLesson);
    this.lessons.add(scaleLesson);
    this.lessons.add(bellowsLesson);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_lessons, group, false);
  }

  @Override
  public final void onDetach() {
    super.onDetach();
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
    super.onViewCreated(view, bundle);
    this.recyclerView = view.findViewById(R.id.lessons_recyclerview);
    // Without a layout manager the RecyclerView lays out no rows; LinearLayoutManager defaults to
    // a vertical list.
    this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
    this.recyclerView.setVerticalScrollBarEnabled(true);
    LessonAdapter adapter = new LessonAdapter();
    this.recyclerView.setAdapter(adapter);
  }

  /**
   * Binds each Lesson to a card; item count follows the fragment's list, so changes to lessons
   * need a notify call to show.
   */
  public final class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Outer fragment, reached by the click listeners created for this adapter.
    public final LessonsFragment fragment = LessonsFragment.this;

    @Override
    public final int getItemCount() {
      // The size comes from the live list, for example 4 for the entries built in onCreate.
      return LessonsFragment.this.lessons.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder creates only LessonViewHolder instances.
      LessonViewHolder lessonHolder = (LessonViewHolder) holder;
      Lesson lesson = LessonsFragment.this.lessons.get(position);
      int id = lesson.lessonId;
      String name = lesson.name;
      float rating = lesson.score;
      Lesson.LessonStatus progress = lesson.lessonStatus;
      Lesson.LessonCategory type = lesson.lessonCategory;
      lessonHolder.lessonNameView.setText(name);
      // The category text is the enum constant's toString, which is its declared name, such as
      // CATEGORY_THEORY, unless the enum overrides it.
      String typeText = type.toString();
      lessonHolder.lessonTypeView.setText(typeText);
      lessonHolder.ratingBar.setRating(rating);
      progress.ordinal();
      // A recycled holder gets a fresh listener on each bind, so a reused card opens the lesson it
      // now shows, not the one it held before.
      lessonHolder.cardView.setOnClickListener(new LessonClickListener(this, type, id));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
      Context context = group.getContext();
      LayoutInflater inflater = LayoutInflater.from(context);
      int layoutId = R.layout.lesson_item;
      View itemView = inflater.inflate(layoutId, group, false);
      // Child views are looked up once, when the holder is created, and cached in it, so binding
      // avoids repeated findViewById calls.
      return new LessonViewHolder(itemView);
    }

    public final class LessonViewHolder extends RecyclerView.ViewHolder {

      public TextView lessonTypeView;
      public TextView lessonNameView;
      public RatingBar ratingBar;
      public CardView cardView;

      public LessonViewHolder(@NonNull View view) {
        super(view);
        this.lessonTypeView = view.findViewById(R.id.lesson_lessonTypeTextView);
        this.lessonNameView = view.findViewById(R.id.lesson_lessonNameTextView);
        this.ratingBar = view.findViewById(R.id.lesson_ratingbar);
        ImageView statusImageView = view.findViewById(R.id.lesson_statusImageView);
        this.cardView = view.findViewById(R.id.lesson_cardview);
      }
    }
  }
}
