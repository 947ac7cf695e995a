package com.calretro.mezquite.models;

import org.json.JSONArray;

/**
 * The slides of one theory lesson, each a JSON object with "slide_text" and "slide_img".
 */
public class LessonTheory {
    public JSONArray slides;

    /**
     * Slides must be set first; with slides null this throws NullPointerException.
     */
    public int getTotalSlides() {
        return slides.length();
    }
}
