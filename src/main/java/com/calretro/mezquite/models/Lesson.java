/*
 * Holds one lesson's id, category, name, score and status in public fields that the constructor
 * sets.
 */
package com.calretro.mezquite.models;

/**
 * One row of the lessons list.
 */
public class Lesson {

    public enum LessonCategory {
        CATEGORY_THEORY,
        CATEGORY_SCALES,
        CATEGORY_EXERCISE
    }

    public enum LessonStatus {
        LESSON_INCOMPLETE,
        LESSON_COMPLETE,
        LESSON_LOCKED,
        LESSON_PRO
    }

    public int lessonId;
    public LessonCategory lessonCategory;
    public String name;
    public float score;
    public LessonStatus lessonStatus;

    /**
     * Arguments follow field order and are stored as given with no checks, so a null name or enum
     * stays null.
     */
    public Lesson(int lessonId, LessonCategory lessonCategory, String name, float score, LessonStatus lessonStatus) {
        this.lessonId = lessonId;
        this.lessonCategory = lessonCategory;
        this.name = name;
        this.score = score;
        this.lessonStatus = lessonStatus;
    }
}
