/*
 * Shows a fixed list of four lessons in a RecyclerView and opens the theory lesson screen when a
 * theory card is tapped. onCreate reads two optional string arguments and builds mLessonList, then
 * onViewCreated finds the recycler view, gives it a linear layout and attaches the inner adapter.
 * The adapter reads mLessonList by position, so the list is shared state that must exist before
 * any binding happens. Each bind fills one card's name, category text and rating, and sets a click
 * listener that branches on the lesson's category.
 */
package com.calretro.mezquite.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.calretro.mezquite.activities.lessons.LessonTheoryActivity;
import com.calretro.mezquite.models.Lesson;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LessonsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LessonsFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public static final String TAG = "LessonsFragment";

    /**
     * Built in onCreate and read by the adapter by position, so its order is the order the cards
     * appear on screen.
     */
    public ArrayList<Lesson> mLessonList;

    public LessonRecyclerViewAdapter mLessonRecyclerViewAdapter;

    public RecyclerView mLessonRecyclerView;

    public String mParam1;
    public String mParam2;

    private void initLessons() {
        // TODO: make this read from an internal database (instead of hardcoded)
        Lesson theoryLesson1 = new Lesson(0, Lesson.LessonCategory.CATEGORY_THEORY,
                "How to use Mezquite", 2, Lesson.LessonStatus.LESSON_INCOMPLETE);
        Lesson theoryLesson2 = new Lesson(1, Lesson.LessonCategory.CATEGORY_THEORY,
                "How to hold the Accordion", 1, Lesson.LessonStatus.LESSON_COMPLETE);

        Lesson scaleLesson1 = new Lesson(2, Lesson.LessonCategory.CATEGORY_SCALES,
                "Scale of Sol (G) Memorization", 3, Lesson.LessonStatus.LESSON_LOCKED);

        Lesson exerciseLesson1 = new Lesson(3, Lesson.LessonCategory.CATEGORY_EXERCISE,
                "Fuelleo", 2, Lesson.LessonStatus.LESSON_PRO);
        // A new list is made on every call, so each onCreate replaces the old list rather than
        // appending duplicates to it.
        mLessonList = new ArrayList<Lesson>();
        mLessonList.add(theoryLesson1);
        mLessonList.add(theoryLesson2);
        mLessonList.add(scaleLesson1);
        mLessonList.add(exerciseLesson1);
    }

    /**
     * The framework recreates fragments through this no-argument constructor, which is why values
     * are passed through the arguments bundle in newInstance.
     */
    public LessonsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LessonsFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static LessonsFragment newInstance(String param1, String param2) {
        LessonsFragment fragment = new LessonsFragment();
        // Values stored in the arguments bundle are kept by the framework when the fragment is
        // recreated, unlike fields set on the instance.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor, in which case
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Runs here, before onViewCreated creates the adapter, so getItemCount never sees a null
        // list.
        initLessons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_lessons, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // populate the lessons list
        mLessonRecyclerView = getActivity().findViewById(R.id.lessons_recyclerview);
        mLessonRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLessonRecyclerView.setVerticalScrollBarEnabled(true);
        mLessonRecyclerViewAdapter = new LessonRecyclerViewAdapter();
        mLessonRecyclerView.setAdapter(mLessonRecyclerViewAdapter);
    }

    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

    public class LessonRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Looks up each child view once per inflated item, so later binds only set values on the
         * cached views.
         */
        public class LessonDataHolder extends RecyclerView.ViewHolder {
            public CardView lessonCardView;
            public TextView lessonTypeTextView;
            public TextView lessonNameTextView;
            public RatingBar lessonRatingBar;
            public ImageView lessonStatusImageView;

            public LessonDataHolder(View itemView) {
                super(itemView);
                lessonTypeTextView = itemView.findViewById(R.id.lesson_lessonTypeTextView);
                lessonNameTextView = itemView.findViewById(R.id.lesson_lessonNameTextView);
                lessonRatingBar = itemView.findViewById(R.id.lesson_ratingbar);
                lessonStatusImageView = itemView.findViewById(R.id.lesson_statusImageView);
                lessonCardView = itemView.findViewById(R.id.lesson_cardview);
            }

            public void setLessonNameTextView(String name) {
                lessonNameTextView.setText(name);
            }

            public void setLessonRatingBar(float score) {
                lessonRatingBar.setRating(score);
            }

            public void setLessonStatusImageView(Lesson.LessonStatus lessonStatus) {
                // the status icon is not shown yet
                lessonStatus.ordinal();
            }

            public void setLessonTypeTextView(String type) {
                lessonTypeTextView.setText(type);
            }
        }

        private void populateLessonDataHolder(LessonDataHolder holder, int index) {
            // The adapter position is used directly as a list index; for example, position 1 binds
            // the second theory lesson, "How to hold the Accordion".
            Lesson lesson = mLessonList.get(index);

            // fetch the lesson properties
            final int lessonId = lesson.lessonId;
            String lessonName = lesson.name;
            float lessonScore = lesson.score;
            Lesson.LessonStatus lessonStatus = lesson.lessonStatus;
            final Lesson.LessonCategory lessonCategory = lesson.lessonCategory;

            // use the setters to populate the view's properties
            holder.setLessonNameTextView(lessonName);
            holder.setLessonTypeTextView(lessonCategory.toString());
            holder.setLessonRatingBar(lessonScore);
            holder.setLessonStatusImageView(lessonStatus);
            // A listener is set on every bind, replacing the one left on a recycled card, so a
            // click always acts on the lesson currently shown.
            holder.lessonCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only theory lessons start a screen; for example, tapping the first card
                    // launches LessonTheoryActivity with that lesson's lessonId under the
                    // "lessonId" extra, while scale and exercise cards only write a debug log.
                    switch (lessonCategory) {
                        case CATEGORY_THEORY:
                            Intent theoryIntent = new Intent(getActivity(), LessonTheoryActivity.class);
                            theoryIntent.putExtra("lessonId", lessonId);
                            startActivity(theoryIntent);
                            break;
                        case CATEGORY_SCALES:
                            Log.d(TAG, "onClick: SCALES LESSON!!!!1");

                            break;
                        case CATEGORY_EXERCISE:
                            Log.d(TAG, "onClick: EXERCISE LESSON!!!!1");
                            break;
                        default:
                            break;
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return mLessonList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns a LessonDataHolder for every view
            // type.
            LessonDataHolder dataHolder = (LessonDataHolder) holder;
            populateLessonDataHolder(dataHolder, position);
        }

        /*
          create a generic viewholder
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            // The parent is passed so the item gets its layout params, but attachToRoot is false
            // because the RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lesson_item, parent, false);
            return new LessonDataHolder(view);
        }
    }
}
