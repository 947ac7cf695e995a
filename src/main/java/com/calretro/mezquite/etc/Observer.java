/*
 * Declares callbacks for note events, answer marking, timed button checks, note totals and song
 * end.
 */
package com.calretro.mezquite.etc;

public interface Observer {
    void onNoteEvent(int midiNoteNumber);
    void markAnswer(boolean isCorrect, int time);
    void checkIfButtonsVisible(int time);
    void setMaxNotes(int maxNotes);
    void songEnded();
}
