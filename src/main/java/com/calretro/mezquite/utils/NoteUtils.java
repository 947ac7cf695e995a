/*
 * Converts between button numbers 0–33 and note names for six tuning strings, each with separate
 * push and draw tables, using hard-coded switch statements and no state beyond a log tag.
 * getNoteAbcFromButton is the central pitch table, and findButtonForNote scans it in reverse to
 * find the first button that sounds a given note. getNoteSolfegeFromButton and getButtonNoteName
 * give a solfège name and a row label for the same button numbers. A note name becomes a file name
 * in two steps: getSoundFileIDIndexFromNote turns it into an index, and
 * getSoundFileNameFromIndexNumber combines that index with a size and a variant number. Most bad
 * input yields -1 or a sentinel string, while null arguments throw and decryptToStream always
 * throws.
 */
package com.calretro.mezquite.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;

/**
 * All members are static and no field is written after the class loads, so calls share no mutable
 * state and can be made in any order without creating an instance.
 */
public class NoteUtils {



    /**
     * Log tag for the "NOT FOUND" messages from getNoteAbcFromButton and
     * getSoundFileIDIndexFromNote, so both can be filtered together in logcat. It is public and
     * final, so other classes can read it but not reassign it.
     */
    public final static String TAG = "Noteutils";

    /**
     * Searches only the push table of the tuning. Worked example: findButtonForNoteAbc("A#4",
     * "GCF") gets index 1 for A#4. Buttons 0 to 2 hold C#5, E4 and G4, with indexes 13, 26 and 42.
     * Button 3 holds "Bb4", which also has index 1, so the call returns 3 even though the strings
     * differ.
     */
    public static int findButtonForNoteAbc(String noteInABC, String tuning){
        return findButtonForNote(noteInABC, tuning, true);
    }

    /**
     * Searches only the draw table. findButtonForNoteAlt("G3", "GCF") returns 11, the lowest draw
     * button holding G3, even though button 22 holds it too. The same note passed to
     * findButtonForNoteAbc gives -1, because no GCF push button sounds G3.
     */
    public static int findButtonForNoteAlt(String noteInABC, String tuning){
        return findButtonForNote(noteInABC, tuning, false);
    }

    // Looks up the note of every button in one bellows direction and returns the first match, or
    // -1 if none. A sharp and a flat of one pitch match each other, as in getSoundFileIDIndexFromNote.
    private static int findButtonForNote(String noteInABC, String tuning, boolean pushOrDraw){
        int buttonNumber;
        String test;
        // Computed once, before the loop, because it depends only on the note. It is -1 for any
        // spelling that getSoundFileIDIndexFromNote does not list, such as "C3" or "E#4", and then
        // only an exact string match can succeed. A null note throws here, before the tuning is
        // examined.
        int index = getSoundFileIDIndexFromNote(noteInABC);
        // The upper bound 34 must equal the number of buttons in the tables of
        // getNoteAbcFromButton. Buttons beyond it are never searched.
        for (buttonNumber=0; buttonNumber<34;buttonNumber++){
            // An unknown tuning makes every call return "FALSE", so the loop ends at -1 and logs 34
            // lines.
            test=getNoteAbcFromButton(buttonNumber,tuning,pushOrDraw);
            // Exact equality is tried first, and the index comparison runs only when the wanted
            // note has an index, so an unknown note never causes a second lookup per button. A
            // button whose name has no index, such as "FALSE", gets -1 and cannot equal a valid
            // index. The first button that passes wins, so when a note appears twice the lower
            // number is returned: D5 sits on GCF push buttons 4 and 16, and the search gives 4.
            if (test.equals(noteInABC) || (index != -1 && getSoundFileIDIndexFromNote(test) == index))
                return buttonNumber;
        }
        // Returned when no button in the chosen direction sounds the pitch, when the tuning is
        // unknown, or when the note is unindexed and matches no entry exactly. Callers must test
        // for -1 before using the result as a button number.
        return -1;
    }

    /**
     * Song data of type "mez2" is kept hidden and no decoder ships with this build, so this always
     * throws.
     */
    public static ByteArrayInputStream decryptToStream(String data) {
        // UnsupportedOperationException is unchecked, so callers compile without a try block, and
        // the exception propagates unless they catch it. The data argument has no effect on the
        // result.
        throw new UnsupportedOperationException("mez2 song data cannot be decoded");
    }

    /**
     * Returns the scientific-pitch name of a button, such as "C#5". pushOrDraw true selects the
     * push table and false the draw table. The tuning must be one of the exact strings "GCF",
     * "EAD", "FBE", "F#BE" (also "FBE_S"), "ADG" or "BEA". A null tuning throws NullPointerException.
     * An unknown tuning, or a button outside 0–33, logs and returns the string "FALSE". The tables
     * mix sharp and flat spellings, for example "Db5" under BEA and "C#5" under GCF. Callers that
     * feed these names to getSoundFileIDIndexFromNote rely on it accepting both spellings.
     */
    public static String getNoteAbcFromButton (int buttonNumber, String tuning, boolean pushOrDraw) {
        // The tables of every other tuning equal these GCF tables shifted by a fixed interval,
        // button for button and in both directions. EAD is three semitones down, FBE two down,
        // F#BE one down, ADG two up and BEA three up. Push button 0 shows this: it is C#5 here,
        // Bb4 under EAD, B4 under FBE, C5 under F#BE, Eb5 under ADG and E5 under BEA. An edit here
        // that is not repeated with the same shift in the other branches breaks that relation.
        if (tuning.equals("GCF")){
            // Each tuning has one switch per direction, with cases 0 to 33, and every case
            // returns. No case falls through into the next, and a button with no case leaves the
            // whole tuning branch.
            if (pushOrDraw){
                // Buttons form three rows, as getButtonNoteName labels them. Buttons 0–9 and 31
                // form row one, 10–20 and 32 row two, and 21–30 and 33 row three. The blank lines
                // below separate the first three runs, while 31 to 33 sit at the end of the switch
                // even though each belongs to a different row.
                switch (buttonNumber) {
                    case 0:
                        // The first button of each row (0, 10 and 21) does not follow that row's
                        // repeating chord. Here it is C#5, while the rest of row one is built only
                        // from E, G, Bb and D.
                        return "C#5";   // Do#
                    case 1:
                        // From its second button onward, a push row repeats four pitch classes, so
                        // a name comes back one octave higher four buttons later: E4 at button 1,
                        // E5 at 5 and E6 at 9.
                        return "E4";    // Mi
                    case 2:
                        return "G4";    // Sol
                    case 3:
                        return "Bb4";   // Sib
                    case 4:
                        return "D5";    // Re
                    case 5:
                        return "E5";
                    case 6:
                        return "G5";
                    case 7:
                        return "Bb5";
                    case 8:
                        return "D6";
                    case 9:
                        return "E6";

                    // Row two uses the same four-button cycle with B, D, F and A: B3 at 11, B4 at
                    // 15 and B5 at 19, after the lone G#4 at button 10.
                    case 10:
                        return "G#4"; //Sol#
                    case 11:
                        return "B3";    //si
                    case 12:
                        return "D4";
                    case 13:
                        return "F4";    //fa
                    case 14:
                        return "A4";    //La
                    case 15:
                        return "B4"; // si
                    case 16:
                        return "D5";
                    case 17:
                        return "F5";
                    case 18:
                        return "A5";
                    case 19:
                        return "B5";
                    case 20:
                        return "D6";

                    // Row three cycles A, C, E and F#: A3 at 22, A4 at 26 and A5 at 30, after Eb4
                    // at 21. E4 appears here at 24 and also at button 1, so a push search for E4
                    // stops at 1.
                    case 21:
                        return "Eb4";
                    case 22:
                        return "A3"; //la
                    case 23:
                        return "C4";
                    case 24:
                        return "E4";
                    case 25:
                        return "F#4"; // fa#
                    case 26:
                        return "A4";
                    case 27:
                        return "C5";
                    case 28:
                        return "E5";
                    case 29:
                        return "F#5";
                    case 30:
                        return "A5";
                    // Buttons 31 to 33 extend the three rows by one step each. G6 follows E6 in
                    // row one, F6 follows D6 in row two, and C6 follows A5 in row three.
                    case 31:
                        return "G6";
                    case 32:
                        return "F6";
                    case 33:
                        return "C6";
                }
            }else
                switch (buttonNumber){
                    // The draw switch has no braces, so the else covers only this switch, and an
                    // unlisted button falls out of the GCF branch to the log call. Draw rows
                    // repeat three pitch classes instead of four: C4 at button 1, C5 at 4 and C6
                    // at 7. Draw button 0 is Eb5 where push button 0 is C#5, so the two directions
                    // must never be searched in place of each other.
                    case 0:
                        return "Eb5";
                    case 1:
                        return "C4";
                    case 2:
                        return "F4";
                    case 3:
                        return "A4";
                    case 4:
                        return "C5";
                    case 5:
                        return "F5";
                    case 6:
                        return "A5";
                    case 7:
                        return "C6";
                    case 8:
                        return "F6";
                    case 9:
                        return "A6";
                    // Row two on the draw side starts with F#4 and then cycles G, C and E: G3 at
                    // 11, G4 at 14, G5 at 17 and G6 at 20.
                    case 10:
                        return "F#4";
                    case 11:
                        return "G3";
                    case 12:
                        return "C4";
                    case 13:
                        return "E4";
                    case 14:
                        return "G4";
                    case 15:
                        return "C5";
                    case 16:
                        return "E5";
                    case 17:
                        return "G5";
                    case 18:
                        return "C6";
                    case 19:
                        return "E6";
                    case 20:
                        return "G6";
                    // Row three on the draw side starts with C#4 and then cycles G, B and D: G3 at
                    // 22, G4 at 25 and G5 at 28. G3 therefore sits at both 11 and 22.
                    case 21:
                        return "C#4";
                    case 22:
                        return "G3";
                    case 23:
                        return "B3"; // si
                    case 24:
                        return "D4";
                    case 25:
                        return "G4";
                    case 26:
                        return "B4"; // si
                    case 27:
                        return "D5";
                    case 28:
                        return "G5";
                    case 29:
                        return "B5"; //si
                    case 30:
                        return "D6";
                    // Buttons 31 and 32 both give C7. Button 31 carries row one past A6, and 32
                    // carries row two past G6. A draw search for C7 returns 31 and can never
                    // return 32.
                    case 31:
                        return "C7";
                    case 32:
                        return "C7";
                    case 33:
                        return "G6";
                }
            }   //end of GCF
        else if (tuning.equals("EAD")){
            if (pushOrDraw){
                // On the EAD push side, row one cycles C#, E, G and B from button 1 onward, giving
                // C#4 at 1, C#5 at 5 and C#6 at 9.
                switch (buttonNumber) {
                    case 0:
                        return "Bb4";   // Sib
                    case 1:
                        return "C#4";    // Do#
                    case 2:
                        return "E4";    // Mi
                    case 3:
                        return "G4";    // Sol
                    case 4:
                        return "B4";    // si
                    case 5:
                        return "C#5";
                    case 6:
                        return "E5";
                    case 7:
                        return "G5";
                    case 8:
                        return "B5";
                    case 9:
                        return "C#6";

                    case 10:
                        return "F4"; //Fa
                    case 11:
                        return "G#3";    //Sol#
                    case 12:
                        return "B3";
                    case 13:
                        return "D4";    //Re
                    case 14:
                        return "F#4";    //Fa#
                    case 15:
                        return "G#4"; // Sol#
                    case 16:
                        return "B4";
                    case 17:
                        return "D5";
                    case 18:
                        return "F#5";
                    case 19:
                        return "G#5";
                    case 20:
                        return "B5";

                    case 21:
                        return "C4";
                    case 22:
                        return "F#3"; //fa#
                    case 23:
                        return "A3";
                    case 24:
                        return "C#4";   // do#
                    case 25:
                        return "D#4"; // re#
                    case 26:
                        return "F#4";
                    case 27:
                        return "A4";
                    case 28:
                        return "C#5";
                    case 29:
                        return "D#5";
                    case 30:
                        return "F#5";
                    case 31:
                        return "E6";
                    case 32:
                        return "D6";
                    case 33:
                        return "A5";
                }
            }else
                switch (buttonNumber){
                    // EAD draw is GCF draw lowered by three semitones. A3 sits at buttons 1 and
                    // 12, so findButtonForNoteAlt("A3", "EAD") returns 1. E3 at buttons 11 and 22
                    // is the lowest note of this tuning and maps to index 25.
                    case 0:
                        return "C5"; //do
                    case 1:
                        return "A3"; //la
                    case 2:
                        return "D4"; // Re
                    case 3:
                        return "F#4"; //fa#
                    case 4:
                        return "A4"; //la
                    case 5:
                        return "D5";
                    case 6:
                        return "F#5";
                    case 7:
                        return "A5";
                    case 8:
                        return "D6"; //re
                    case 9:
                        return "F#6"; //fa#
                    case 10:
                        return "D#4"; // re#
                    case 11:
                        return "E3"; // mi
                    case 12:
                        return "A3";    //la
                    case 13:
                        return "C#4";    //do#
                    case 14:
                        return "E4";    //mi
                    case 15:
                        return "A4"; //la
                    case 16:
                        return "C#5"; // do#
                    case 17:
                        return "E5"; // mi
                    case 18:
                        return "A5"; // la
                    case 19:
                        return "C#6";//do#
                    case 20:
                        return "E6"; // mi
                    case 21:
                        return "A#3";
                    case 22:
                        return "E3"; // Mi
                    case 23:
                        return "G#3"; // Sol#
                    case 24:
                        return "B3";
                    case 25:
                        return "E4";    //Mi
                    case 26:
                        return "G#4"; //Sol#
                    case 27:
                        return "B4"; //si
                    case 28:
                        return "E5"; // mi
                    case 29:
                        return "G#5"; //sol#
                    case 30:
                        return "B5"; //si
                    // A6 at both 31 and 32 plays the role that C7 has in GCF, so a draw search for
                    // A6 gives 31.
                    case 31:
                        return "A6";
                    case 32:
                        return "A6";
                    case 33:
                        return "E6";
                }
        }   //end of EAD
        else if (tuning.equals("FBE")){
            if (pushOrDraw){
                // On the FBE push side, row one cycles D, F, Ab and C from button 1: D4 at 1, D5
                // at 5 and D6 at 9. Ab4 and Ab5 map to the same indexes as G#4 and G#5.
                switch (buttonNumber) {
                    case 0:
                        return "B4";   // Si
                    case 1:
                        return "D4";    // Re
                    case 2:
                        return "F4";    // Fa
                    case 3:
                        return "Ab4";    // Lab
                    case 4:
                        return "C5";    // Do
                    case 5:
                        return "D5";
                    case 6:
                        return "F5"; // fa
                    case 7:
                        return "Ab5";
                    case 8:
                        return "C6";
                    case 9:
                        return "D6";

                    case 10:
                        return "F#4"; //fa#
                    case 11:
                        return "A3";    // La
                    case 12:
                        return "C4"; // Do
                    case 13:
                        return "Eb4"; // Mib
                    case 14:
                        return "G4";    //Sol
                    case 15:
                        return "A4";
                    case 16:
                        return "C5";
                    case 17:
                        return "Eb5";
                    case 18:
                        return "G5";
                    case 19:
                        return "A5";
                    case 20:
                        return "C6";

                    case 21:
                        return "C#4"; // do#
                    case 22:
                        return "G3"; // sol
                    case 23:
                        return "Bb3"; // sib
                    case 24:
                        return "D4";   //re
                    case 25:
                        return "E4"; //mi
                    case 26:
                        return "G4";
                    case 27:
                        return "Bb4";
                    case 28:
                        return "D5";
                    case 29:
                        return "E5";
                    case 30:
                        return "G5";
                    case 31:
                        return "F6"; //fa
                    case 32:
                        return "Eb6";
                    case 33:
                        return "Bb5";
                }
            }else
                switch (buttonNumber){
                    // On the FBE draw side, C#5 at button 0 is the only sharp. Bb3 appears at 1
                    // and 12, and F3 at 11 and 22, the lowest note here at index 33. Bb6 at 31 and
                    // 32 is the top note, so a draw search for it returns 31.
                    case 0:
                        return "C#5"; //do#
                    case 1:
                        return "Bb3"; //Sib
                    case 2:
                        return "Eb4"; //Mib
                    case 3:
                        return "G4"; // Sol
                    case 4:
                        return "Bb4"; //Sib
                    case 5:
                        return "Eb5";
                    case 6:
                        return "G5";
                    case 7:
                        return "Bb5";
                    case 8:
                        return "Eb6";
                    case 9:
                        return "G6";
                    case 10:
                        return "E4"; //mi
                    case 11:
                        return "F3"; //fa
                    case 12:
                        return "Bb3";
                    case 13:
                        return "D4";    //re
                    case 14:
                        return "F4";    //fa
                    case 15:
                        return "Bb4"; // Sib
                    case 16:
                        return "D5"; // re
                    case 17:
                        return "F5"; // fa
                    case 18:
                        return "Bb5"; // sib
                    case 19:
                        return "D6";
                    case 20:
                        return "F6"; // fa
                    case 21:
                        return "B3";    //si
                    case 22:
                        return "F3"; // Fa
                    case 23:
                        return "A3"; // la
                    case 24:
                        return "C4";   // do
                    case 25:
                        return "F4"; //fa
                    case 26:
                        return "A4"; //la
                    case 27:
                        return "C5"; // do
                    case 28:
                        return "F5"; //fa
                    case 29:
                        return "A5"; // la
                    case 30:
                        return "C6";//do
                    case 31:
                        return "Bb6"; // sib
                    case 32:
                        return "Bb6";
                    case 33:
                        return "F6";
                }
        }   //end of FBE
        else if (tuning.equals("F#BE") || tuning.equals("FBE_S")){
            if (pushOrDraw){
                // Row two on this push side cycles A#, C#, E and G#: A#3 at 11, A#4 at 15 and A#5
                // at 19, after G4 at 10. Every accidental in both directions of this tuning is
                // spelled as a sharp.
                switch (buttonNumber) {
                    case 0:
                        return "C5";   // Do
                    case 1:
                        return "D#4";    // Re#
                    case 2:
                        return "F#4";    // Fa#
                    case 3:
                        return "A4";    // La
                    case 4:
                        return "C#5";    // Do#
                    case 5:
                        return "D#5";
                    case 6:
                        return "F#5";
                    case 7:
                        return "A5";
                    case 8:
                        return "C#6";
                    case 9:
                        return "D#6";

                    case 10:
                        return "G4"; //sol
                    case 11:
                        return "A#3"; // La#
                    case 12:
                        return "C#4"; // do#
                    case 13:
                        return "E4";    //Mi
                    case 14:
                        return "G#4";    //Sol#
                    case 15:
                        return "A#4"; // La#
                    case 16:
                        return "C#5";
                    case 17:
                        return "E5";
                    case 18:
                        return "G#5";
                    case 19:
                        return "A#5";
                    case 20:
                        return "C#6";

                    case 21:
                        return "D4"; // re
                    case 22:
                        return "G#3"; // sol#
                    case 23:
                        return "B3"; // si
                    case 24:
                        return "D#4";//re#
                    case 25:
                        return "F4"; // fa
                    case 26:
                        return "G#4";
                    case 27:
                        return "B4";
                    case 28:
                        return "D#5";
                    case 29:
                        return "F5";
                    case 30:
                        return "G#5";//sol#
                    case 31:
                        return "F#6"; // fa#
                    case 32:
                        return "E6";
                    case 33:
                        return "B5";
                }
            }else
                switch (buttonNumber){
                    // On the F#BE draw side, B6 at 31 and 32 continues rows one and two past G#6
                    // and F#6, and a draw search for B6 returns 31. G#6 at button 9 maps to index
                    // 40.
                    case 0:
                        return "D5"; //re
                    case 1:
                        return "B3"; //si
                    case 2:
                        return "E4"; //mi
                    case 3:
                        return "G#4"; // Sol#
                    case 4:
                        return "B4"; //si
                    case 5:
                        return "E5";
                    case 6:
                        return "G#5";
                    case 7:
                        return "B5";
                    case 8:
                        return "E6";
                    case 9:
                        return "G#6";// sol#
                    case 10:
                        return "F4"; //fa
                    case 11:
                        return "F#3"; //fa#
                    case 12:
                        return "B3";
                    case 13:
                        return "D#4";    //re#
                    case 14:
                        return "F#4";    //fa#
                    case 15:
                        return "B4"; // si
                    case 16:
                        return "D#5"; // re#
                    case 17:
                        return "F#5"; // fa#
                    case 18:
                        return "B5"; // si
                    case 19:
                        return "D#6";
                    case 20:
                        return "F#6"; // fa#
                    case 21:
                        return "C4";    //do
                    case 22:
                        return "F#3"; // fa#
                    case 23:
                        return "A#3"; // la#
                    case 24:
                        return "C#4";   // do#
                    case 25:
                        return "F#4"; //fa#
                    case 26:
                        return "A#4"; //la#
                    case 27:
                        return "C#5"; // do#
                    case 28:
                        return "F#5"; //fa#
                    case 29:
                        return "A#5"; // la#
                    case 30:
                        return "C#6";//do#
                    case 31:
                        return "B6"; // si
                    case 32:
                        return "B6"; // si
                    case 33:
                        return "F#6";
                }
        }   //end of F#BE
        else if (tuning.equals("ADG")){
            if (pushOrDraw){
                // Row three on the ADG push side cycles B, D, F# and G#: B3 at 22, B4 at 26 and B5
                // at 30, after F4 at 21.
                switch (buttonNumber) {
                    case 0:
                        return "Eb5";   // Mib
                    case 1:
                        return "F#4";    // fa#
                    case 2:
                        return "A4";    // la
                    case 3:
                        return "C5";    // do
                    case 4:
                        return "E5";    // Mi
                    case 5:
                        return "F#5";
                    case 6:
                        return "A5";
                    case 7:
                        return "C6";
                    case 8:
                        return "E6";
                    case 9:
                        return "F#6";

                    case 10:
                        return "Bb4"; //Sib
                    case 11:
                        return "C#4";    //do#
                    case 12:
                        return "E4"; // Mi
                    case 13:
                        return "G4";    //Sol
                    case 14:
                        return "B4";    //si
                    case 15:
                        return "C#5"; // do#
                    case 16:
                        return "E5"; // Mi
                    case 17:
                        return "G5"; // Sol
                    case 18:
                        return "B5";
                    case 19:
                        return "C#6";
                    case 20:
                        return "E6";

                    case 21:
                        return "F4"; // Fa
                    case 22:
                        return "B3";
                    case 23:
                        return "D4";    //Re
                    case 24:
                        return "F#4";   // fa#
                    case 25:
                        return "G#4";
                    case 26:
                        return "B4";
                    case 27:
                        return "D5";
                    case 28:
                        return "F#5";
                    case 29:
                        return "G#5";
                    case 30:
                        return "B5"; // si
                    case 31:
                        return "A6"; // la
                    case 32:
                        return "G6";
                    case 33:
                        return "D6";
                }
            }else
                switch (buttonNumber){
                    // On the ADG draw side, D7 at 31 and 32 is the highest note of this tuning. It
                    // maps to index 45, one of the two indexes placed after the G block.
                    case 0:
                        return "F5"; //fa
                    case 1:
                        return "D4"; //Re
                    case 2:
                        return "G4"; //Sol
                    case 3:
                        return "B4"; // Si
                    case 4:
                        return "D5"; //re
                    case 5:
                        return "G5";
                    case 6:
                        return "B5";
                    case 7:
                        return "D6";
                    case 8:
                        return "G6"; // sol
                    case 9:
                        return "B6"; // si
                    case 10:
                        return "G#4"; // sol#
                    case 11:
                        return "A3"; //La
                    case 12:
                        return "D4";    //re
                    case 13:
                        return "F#4";    //fa#
                    case 14:
                        return "A4";    //la
                    case 15:
                        return "D5"; // re
                    case 16:
                        return "F#5"; // fa#
                    case 17:
                        return "A5"; // la
                    case 18:
                        return "D6";
                    case 19:
                        return "F#6";//fa#
                    case 20:
                        return "A6";    //la
                    case 21:
                        return "Eb4"; // Mib
                    case 22:
                        return "A3"; //la
                    case 23:
                        return "C#4";    //do#
                    case 24:
                        return "E4";   // mi
                    case 25:
                        return "A4"; //la
                    case 26:
                        return "C#5"; // do#
                    case 27:
                        return "E5"; //mi
                    case 28:
                        return "A5"; // la
                    case 29:
                        return "C#6";//do#
                    case 30:
                        return "E6"; // mi
                    case 31:
                        return "D7"; // re
                    case 32:
                        return "D7"; // re
                    case 33:
                        return "A6";
                }
        }   //end of ADG
        else if (tuning.equals("BEA")){
            if (pushOrDraw){
                // Push buttons 31 to 33 give Bb6, Ab6 and Eb6, continuing rows one, two and three
                // past G6 at 9, F6 at 20 and C6 at 30.
                switch (buttonNumber) {
                    case 0:
                        return "E5";   // Mi
                    case 1:
                        return "G4";    // Sol
                    case 2:
                        return "Bb4";    // Sib
                    case 3:
                        return "Db5";    // Do#
                    case 4:
                        return "F5";    // Fa
                    case 5:
                        return "G5";
                    case 6:
                        return "Bb5"; // sib
                    case 7:
                        return "Db6";
                    case 8:
                        return "F6";
                    case 9:
                        return "G6";

                    case 10:
                        return "B4"; //si
                    case 11:
                        return "D4";    // Re
                    case 12:
                        return "F4"; // Fa
                    case 13:
                        return "Ab4"; // Lab
                    case 14:
                        return "C5";    //do
                    case 15:
                        return "D5";
                    case 16:
                        return "F5";
                    case 17:
                        return "Ab5";
                    case 18:
                        return "C6";
                    case 19:
                        return "D6";
                    case 20:
                        return "F6";

                    case 21:
                        return "F#4"; // fa#
                    case 22:
                        return "C4"; // do
                    case 23:
                        return "Eb4"; // mib
                    case 24:
                        return "G4";   // sol
                    case 25:
                        return "A4"; // la
                    case 26:
                        return "C5";
                    case 27:
                        return "Eb5";
                    case 28:
                        return "G5";
                    case 29:
                        return "A5";
                    case 30:
                        return "C6"; // do
                    case 31:
                        return "Bb6"; // sib
                    case 32:
                        return "Ab6";
                    case 33:
                        return "Eb6";
                }
            }else
                switch (buttonNumber){
                    // On the BEA draw side, Eb7 at 31 and 32 is the highest pitch in any table
                    // here and the only one that needs index 46. C7 sits at button 9 and maps to
                    // index 18.
                    case 0:
                        return "F#5"; //fa#
                    case 1:
                        return "Eb4"; //Mib
                    case 2:
                        return "Ab4"; //Lab
                    case 3:
                        return "C5"; // do
                    case 4:
                        return "Eb5"; //mib
                    case 5:
                        return "Ab5";
                    case 6:
                        return "C6";
                    case 7:
                        return "Eb6";
                    case 8:
                        return "Ab6";
                    case 9:
                        return "C7"; // do
                    case 10:
                        return "A4"; // La
                    case 11:
                        return "Bb3"; //Sib
                    case 12:
                        return "Eb4";    //mib
                    case 13:
                        return "G4";    //sol
                    case 14:
                        return "Bb4";    //sib
                    case 15:
                        return "Eb5"; // mib
                    case 16:
                        return "G5"; // sol
                    case 17:
                        return "Bb5"; // sib
                    case 18:
                        return "Eb6";
                    case 19:
                        return "G6";
                    case 20:
                        return "Bb6"; // sib
                    case 21:
                        return "E4";    //mi
                    case 22:
                        return "Bb3"; // Sib
                    case 23:
                        return "D4"; // re
                    case 24:
                        return "F4";   // fa
                    case 25:
                        return "Bb4"; // sib
                    case 26:
                        return "D5"; // re
                    case 27:
                        return "F5"; // fa
                    case 28:
                        return "Bb5"; // sib
                    case 29:
                        return "D6";//re
                    case 30:
                        return "F6"; // fa
                    case 31:
                        return "Eb7"; // Mib
                    case 32:
                        return "Eb7"; // Mib
                    case 33:
                        return "Bb6"; // sib
                }
        }   //end of BEA
        // Reached when the tuning string matches no branch, or when it matches but the selected
        // switch has no case for the button, for example a negative number or 34 and above. Each
        // branch returns on every listed case, so no other path leads here.
        Log.d(TAG, "getNoteAbcFromButton: buttonNumber = " + buttonNumber + "  with tuning = " + tuning
                + "NOT FOUND!");
        // "FALSE" is an ordinary string, not a boolean. It equals no note name, so
        // findButtonForNote cannot match it, and getSoundFileIDIndexFromNote maps it to -1 and
        // logs a message of its own.
        return "FALSE";
    }

    /**
     * Returns the solfège name of the same button, with no octave, for example "Do#" or "Sib". The
     * tuning and direction rules are the same as in getNoteAbcFromButton. An unknown tuning or
     * button returns "FALSE" without a log line. The two methods are separate tables, so a change
     * to a note in one must be repeated in the other to keep them in step.
     */
    public static String getNoteSolfegeFromButton(int buttonNumber, String tuning, boolean pushOrDraw){
        // Used only as the fall-through result. Every case returns directly, so the end is reached
        // only when the tuning matches no branch or the switch has no case for the button.
        String noteInSolFeMi = "FALSE";

        // Solfège names carry no octave, so several buttons share one name. GCF push buttons 1, 5,
        // 9, 24 and 28 all give "Mi", for E4, E5, E6, E4 and E5 in getNoteAbcFromButton. No octave
        // is available to pick one button from a solfège name the way findButtonForNote picks one
        // from a pitch name.
        if (tuning.equals("GCF")){
            if (pushOrDraw){
                switch (buttonNumber) {
                    case 0:
                        return "Do#";
                    case 1:
                        return "Mi";
                    case 2:
                        return "Sol";
                    case 3:
                        return "Sib";
                    case 4:
                        return "Re";
                    case 5:
                        return "Mi";
                    case 6:
                        return "Sol";
                    case 7:
                        return "Sib";
                    case 8:
                        return "Re";
                    case 9:
                        return "Mi";

                    case 10:
                        return "Sol#"; //Sol#
                    case 11:
                        return "Si";    //si
                    case 12:
                        return "Re";
                    case 13:
                        return "Fa";    //fa
                    case 14:
                        return "La";    //La
                    case 15:
                        return "Si"; // si
                    case 16:
                        return "Re";
                    case 17:
                        return "Fa";
                    case 18:
                        return "La";
                    case 19:
                        return "Si";
                    case 20:
                        return "Re";

                    case 21:
                        return "Mib";
                    case 22:
                        return "La"; //la
                    case 23:
                        return "Do";
                    case 24:
                        return "Mi";
                    case 25:
                        return "Fa#"; // fa#
                    case 26:
                        return "La";
                    case 27:
                        return "Do";
                    case 28:
                        return "Mi";
                    case 29:
                        return "Fa#";
                    case 30:
                        return "La";
                    case 31:
                        return "Sol";
                    case 32:
                        return "Fa";
                    case 33:
                        return "Do";
                }
            }else
                switch (buttonNumber){
                    // The GCF draw names keep the spelling of the pitch table: "Mib" at button 0
                    // for Eb5 and "Do#" at 21 for C#4. A flat in one table is written as a flat in
                    // the other.
                    case 0:
                        return "Mib"; //Mib
                    case 1:
                        return "Do"; //do
                    case 2:
                        return "Fa"; //fa
                    case 3:
                        return "La"; //la
                    case 4:
                        return "Do";
                    case 5:
                        return "Fa";
                    case 6:
                        return "La";
                    case 7:
                        return "Do";
                    case 8:
                        return "Fa"; //fa
                    case 9:
                        return "La"; // la
                    case 10:
                        return "Fa#"; // fa#
                    case 11:
                        return "Sol"; // sol
                    case 12:
                        return "Do";
                    case 13:
                        return "Mi"; //mi
                    case 14:
                        return "Sol"; //Sol
                    case 15:
                        return "Do";
                    case 16:
                        return "Mi";
                    case 17:
                        return "Sol";
                    case 18:
                        return "Do";
                    case 19:
                        return "Mi";
                    case 20:
                        return "Sol";
                    case 21:
                        return "Do#"; // do#
                    case 22:
                        return "Sol";
                    case 23:
                        return "Si";
                    case 24:
                        return "Re";
                    case 25:
                        return "Sol";
                    case 26:
                        return "Si";
                    case 27:
                        return "Re";
                    case 28:
                        return "Sol";
                    case 29:
                        return "Si"; //si
                    case 30:
                        return "Re";//re
                    case 31:
                        return "Do";//do
                    case 32:
                        return "Do";
                    case 33:
                        return "Sol";//sol
                }
        }   //end of GCF
        else if (tuning.equals("EAD")){
            if (pushOrDraw){
                switch (buttonNumber) {
                    case 0:
                        return "Sib";   // Sib
                    case 1:
                        return "Do#";    // do#
                    case 2:
                        return "Mi";    // Mi
                    case 3:
                        return "Sol";    // Sol
                    case 4:
                        return "Si";    // si
                    case 5:
                        return "Do#";
                    case 6:
                        return "Mi";
                    case 7:
                        return "Sol";
                    case 8:
                        return "Si";
                    case 9:
                        return "Do#";//do#

                    case 10:
                        return "Fa"; //fa
                    case 11:
                        return "Sol#";    //Sol#
                    case 12:
                        return "Si"; // Si
                    case 13:
                        return "Re";    //Re
                    case 14:
                        return "Fa#";    //fa#
                    case 15:
                        return "Sol#"; // Sol#
                    case 16:
                        return "Si"; //si
                    case 17:
                        return "Re"; // re
                    case 18:
                        return "Fa#";
                    case 19:
                        return "Sol#";
                    case 20:
                        return "Si";

                    case 21:
                        return "Do";
                    case 22:
                        return "Fa#"; // fa#
                    case 23:
                        return "La"; // La
                    case 24:
                        return "Do#";   // do#
                    case 25:
                        return "Re#"; // re#
                    case 26:
                        return "Fa#";
                    case 27:
                        return "La";
                    case 28:
                        return "Do#";
                    case 29:
                        return "Re#";
                    case 30:
                        return "Fa#";//fa#
                    case 31:
                        return "Mi"; // mi
                    case 32:
                        return "Re";
                    case 33:
                        return "La";
                }
            }else
                switch (buttonNumber){
                    // On the EAD draw side, "La" at buttons 1, 4, 7, 12, 15, 18, 31 and 32 stands
                    // for A3, A4, A5, A3, A4, A5, A6 and A6. The name alone therefore identifies
                    // neither the button nor the octave.
                    case 0:
                        return "Do"; //do
                    case 1:
                        return "La"; //la
                    case 2:
                        return "Re"; //re
                    case 3:
                        return "Fa#"; // Fa#
                    case 4:
                        return "La"; //la
                    case 5:
                        return "Re"; //re
                    case 6:
                        return "Fa#";
                    case 7:
                        return "La";
                    case 8:
                        return "Re"; //re
                    case 9:
                        return "Fa#"; // fa#
                    case 10:
                        return "Re#"; // re#
                    case 11:
                        return "Mi"; //Mi
                    case 12:
                        return "La";    //La
                    case 13:
                        return "Do#";    //Do#
                    case 14:
                        return "Mi";    //Mi
                    case 15:
                        return "La"; // la
                    case 16:
                        return "Do#"; // do#
                    case 17:
                        return "Mi"; // Mi
                    case 18:
                        return "La"; // La
                    case 19:
                        return "Do#";//Do#
                    case 20:
                        return "Mi"; // mi
                    case 21:
                        return "La#";
                    case 22:
                        return "Mi"; // Mi
                    case 23:
                        return "Sol#"; // Sol#
                    case 24:
                        return "Si";
                    case 25:
                        return "Mi";    //Mi
                    case 26:
                        return "Sol#"; //Sol#
                    case 27:
                        return "Si"; //si
                    case 28:
                        return "Mi"; // mi
                    case 29:
                        return "Sol#"; //sol#
                    case 30:
                        return "Si"; //si
                    case 31:
                        return "La";//la
                    case 32:
                        return "La";
                    case 33:
                        return "Mi";//mi
                }
        }   //end of EAD
        else if (tuning.equals("FBE")){
            if (pushOrDraw){
                switch (buttonNumber) {
                    case 0:
                        return "Si";   // Si
                    case 1:
                        return "Re";    // Re
                    case 2:
                        return "Fa";    // Fa
                    case 3:
                        return "Lab";    // Lab
                    case 4:
                        return "Do";    // Do
                    case 5:
                        return "Re";
                    case 6:
                        return "Fa"; // fa
                    case 7:
                        return "Lab";
                    case 8:
                        return "Do";
                    case 9:
                        return "Re";

                    case 10:
                        return "Fa#"; //fa#
                    case 11:
                        return "La";    // La
                    case 12:
                        return "Do"; // Do
                    case 13:
                        return "Mib"; // Mib
                    case 14:
                        return "Sol";    //Sol
                    case 15:
                        return "La";
                    case 16:
                        return "Do";
                    case 17:
                        return "Mib";
                    case 18:
                        return "Sol";
                    case 19:
                        return "La";
                    case 20:
                        return "Do";

                    case 21:
                        return "Do#"; // do#
                    case 22:
                        return "Sol"; // sol
                    case 23:
                        return "Sib"; // sib
                    case 24:
                        return "Re";   //re
                    case 25:
                        return "Mi"; //mi
                    case 26:
                        return "Sol";
                    case 27:
                        return "Sib";
                    case 28:
                        return "Re";
                    case 29:
                        return "Mi";
                    case 30:
                        return "Sol"; //sol
                    case 31:
                        return "Fa"; //fa
                    case 32:
                        return "Mib"; // mib
                    case 33:
                        return "Sib"; // si bemol
                }
            }else
                switch (buttonNumber){
                    // On the FBE draw side, "Do#" at button 0 is the only sharp and matches C#5.
                    // "Sib" at 31 and 32 stands for Bb6 in both cases.
                    case 0:
                        return "Do#"; //Do#
                    case 1:
                        return "Sib"; //Sib
                    case 2:
                        return "Mib"; //Mib
                    case 3:
                        return "Sol"; //sol
                    case 4:
                        return "Sib"; //Sib
                    case 5:
                        return "Mib";
                    case 6:
                        return "Sol";
                    case 7:
                        return "Sib";
                    case 8:
                        return "Mib";//mib
                    case 9:
                        return "Sol"; //sol
                    case 10:
                        return "Mi"; //mi
                    case 11:
                        return "Fa"; //fa
                    case 12:
                        return "Sib";
                    case 13:
                        return "Re";    //Re
                    case 14:
                        return "Fa";    //Fa
                    case 15:
                        return "Sib"; //Sib
                    case 16:
                        return "Re"; //re
                    case 17:
                        return "Fa"; // fa
                    case 18:
                        return "Sib"; // sib
                    case 19:
                        return "Re";
                    case 20:
                        return "Fa";
                    case 21:
                        return "Si"; // si
                    case 22:
                        return "Fa"; // fa
                    case 23:
                        return "La"; // la
                    case 24:
                        return "Do";   //do
                    case 25:
                        return "Fa"; //fa
                    case 26:
                        return "La"; //la
                    case 27:
                        return "Do"; // do
                    case 28:
                        return "Fa"; // fa
                    case 29:
                        return "La"; // la
                    case 30:
                        return "Do"; //do
                    case 31:
                        return "Sib";//si bemol
                    case 32:
                        return "Sib";
                    case 33:
                        return "Fa";//fa
                }
        }   //end of FBE
        else if (tuning.equals("F#BE") || tuning.equals("FBE_S")){
            if (pushOrDraw){
                switch (buttonNumber) {
                    case 0:
                        return "Do";   // Do
                    case 1:
                        return "Re#";    // Re#
                    case 2:
                        return "Fa#";    // Fa#
                    case 3:
                        return "La";    // La
                    case 4:
                        return "Do#";    // Do#
                    case 5:
                        return "Re#";
                    case 6:
                        return "Fa#";
                    case 7:
                        return "La";
                    case 8:
                        return "Do#";
                    case 9:
                        return "Re#";

                    case 10:
                        return "Sol"; //sol
                    case 11:
                        return "La#"; // La#
                    case 12:
                        return "Do#"; // do#
                    case 13:
                        return "Mi";    //Mi
                    case 14:
                        return "Sol#";    //Sol#
                    case 15:
                        return "La#"; // La#
                    case 16:
                        return "Do#";
                    case 17:
                        return "Mi";
                    case 18:
                        return "Sol#";
                    case 19:
                        return "La#";
                    case 20:
                        return "Do#";

                    case 21:
                        return "Re"; // re
                    case 22:
                        return "Sol#"; // sol#
                    case 23:
                        return "Si"; // si
                    case 24:
                        return "Re#";//re#
                    case 25:
                        return "Fa"; // fa
                    case 26:
                        return "Sol#";
                    case 27:
                        return "Si";
                    case 28:
                        return "Re#";
                    case 29:
                        return "Fa";
                    case 30:
                        return "Sol#";//sol#
                    case 31:
                        return "Fa#"; // fa#
                    case 32:
                        return "Mi"; // mi
                    case 33:
                        return "Si"; // si
                }
            }else
                switch (buttonNumber){
                    // On the F#BE draw side, "Si" at 31 and 32 stands for B6 in both cases. Button
                    // 10 gives the natural "Fa" (F4), while its neighbour 11 gives "Fa#" (F#3).
                    case 0:
                        return "Re"; //re
                    case 1:
                        return "Si"; //si
                    case 2:
                        return "Mi"; //mi
                    case 3:
                        return "Sol#"; // Sol#
                    case 4:
                        return "Si"; //si
                    case 5:
                        return "Mi";
                    case 6:
                        return "Sol#";
                    case 7:
                        return "Si";
                    case 8:
                        return "Mi";//mi
                    case 9:
                        return "Sol#"; //sol#
                    case 10:
                        return "Fa"; //fa
                    case 11:
                        return "Fa#"; //fa#
                    case 12:
                        return "Si";
                    case 13:
                        return "Re#";    //re#
                    case 14:
                        return "Fa#";    //fa#
                    case 15:
                        return "Si"; // si
                    case 16:
                        return "Re#"; // re#
                    case 17:
                        return "Fa#"; // fa#
                    case 18:
                        return "Si"; // si
                    case 19:
                        return "Re#";
                    case 20:
                        return "Fa#";
                    case 21:
                        return "Do";    //do
                    case 22:
                        return "Fa#"; // fa#
                    case 23:
                        return "La#"; // la#
                    case 24:
                        return "Do#";   // do#
                    case 25:
                        return "Fa#"; //fa#
                    case 26:
                        return "La#"; //la#
                    case 27:
                        return "Do#"; // do#
                    case 28:
                        return "Fa#"; //fa#
                    case 29:
                        return "La#"; // la#
                    case 30:
                        return "Do#";//do#
                    case 31:
                        return "Si";//si
                    case 32:
                        return "Si";
                    case 33:
                        return "Fa#";//fa#
                }
        }   //end of F#BE
        else if (tuning.equals("ADG")){
            if (pushOrDraw){
                switch (buttonNumber) {
                    case 0:
                        return "Mib";   // Mib
                    case 1:
                        return "Fa#";    // fa#
                    case 2:
                        return "La";    // la
                    case 3:
                        return "Do";    // do
                    case 4:
                        return "Mi";    // Mi
                    case 5:
                        return "Fa#";
                    case 6:
                        return "La";
                    case 7:
                        return "Do";
                    case 8:
                        return "Mi";
                    case 9:
                        return "Fa#";

                    case 10:
                        return "Sib"; //Sib
                    case 11:
                        return "Do#";    //do#
                    case 12:
                        return "Mi"; // Mi
                    case 13:
                        return "Sol";    //Sol
                    case 14:
                        return "Si";    //si
                    case 15:
                        return "Do#"; // do#
                    case 16:
                        return "Mi"; // Mi
                    case 17:
                        return "Sol"; // Sol
                    case 18:
                        return "Si";
                    case 19:
                        return "Do#";
                    case 20:
                        return "Mi";

                    case 21:
                        return "Fa"; // fa
                    case 22:
                        return "Si";
                    case 23:
                        return "Re";    //re
                    case 24:
                        return "Fa#";   // fa#
                    case 25:
                        return "Sol#";//sol#
                    case 26:
                        return "Si";
                    case 27:
                        return "Re";
                    case 28:
                        return "Fa#";
                    case 29:
                        return "Sol#";
                    case 30:
                        return "Si"; // si
                    case 31:
                        return "La"; // La
                    case 32:
                        return "Sol"; // Sol
                    case 33:
                        return "Re"; // re
                }
            }else
                switch (buttonNumber){
                    // On the ADG draw side, "Re" at 31 and 32 stands for D7 in both cases, the top
                    // note of this tuning. "Re" also appears at buttons 1, 4, 7, 12, 15 and 18 in
                    // lower octaves.
                    case 0:
                        return "Fa"; //fa
                    case 1:
                        return "Re"; //Re
                    case 2:
                        return "Sol"; //Sol
                    case 3:
                        return "Si"; // Si
                    case 4:
                        return "Re"; //re
                    case 5:
                        return "Sol";
                    case 6:
                        return "Si";
                    case 7:
                        return "Re";
                    case 8:
                        return "Sol"; // sol
                    case 9:
                        return "Si"; // si
                    case 10:
                        return "Sol#"; // sol#
                    case 11:
                        return "La"; //la
                    case 12:
                        return "Re";    //re
                    case 13:
                        return "Fa#";    //fa#
                    case 14:
                        return "La";    //la
                    case 15:
                        return "Re"; // re
                    case 16:
                        return "Fa#"; // fa#
                    case 17:
                        return "La"; // la
                    case 18:
                        return "Re";
                    case 19:
                        return "Fa#";//fa#
                    case 20:
                        return "La";    //la
                    case 21: // Mib
                        return "Mib";
                    case 22:
                        return "La"; //la
                    case 23:
                        return "Do#";    //do#
                    case 24:
                        return "Mi";   // mi
                    case 25:
                        return "La"; //la
                    case 26:
                        return "Do#"; // do#
                    case 27:
                        return "Mi"; //mi
                    case 28:
                        return "La"; // la
                    case 29:
                        return "Do#";//do#
                    case 30:
                        return "Mi"; // mi
                    case 31:
                        return "Re"; // re
                    case 32:
                        return "Re"; // re
                    case 33:
                        return "La";//la
                }
        }   //end of ADG
        else if (tuning.equals("BEA")){
            if (pushOrDraw){
                switch (buttonNumber) {
                    case 0:
                        return "Mi";   // Mi
                    case 1:
                        return "Sol";    // Sol
                    case 2:
                        return "Sib";    // Sib
                    case 3:
                        return "Reb";    // Reb
                    case 4:
                        return "Fa";    // Fa
                    case 5:
                        return "Sol";
                    case 6:
                        return "Sib"; // sib
                    case 7:
                        return "Reb";
                    case 8:
                        return "Fa";
                    case 9:
                        return "Sol";

                    case 10:
                        return "Si"; //si
                    case 11:
                        return "Re";    // Re
                    case 12:
                        return "Fa"; // Fa
                    case 13:
                        return "Lab"; // Lab
                    case 14:
                        return "Do";    //do
                    case 15:
                        return "Re";
                    case 16:
                        return "Fa";
                    case 17:
                        return "Lab";
                    case 18:
                        return "Do";
                    case 19:
                        return "Re";
                    case 20:
                        return "Fa";

                    case 21:
                        return "Fa#"; // fa#
                    case 22:
                        return "Do"; // do
                    case 23:
                        return "Mib"; // mib
                    case 24:
                        return "Sol";   // sol
                    case 25:
                        return "La"; // la
                    case 26:
                        return "Do";
                    case 27:
                        return "Mib";
                    case 28:
                        return "Sol";
                    case 29:
                        return "La";
                    case 30:
                        return "Do"; // do
                    case 31:
                        return "Sib"; // sib
                    case 32:
                        return "Lab";
                    case 33:
                        return "Mib";
                }
            }else
                switch (buttonNumber){
                    // On the BEA draw side, "Mib" at 31 and 32 stands for Eb7, and "Do" at button
                    // 9 stands for C7.
                    case 0:
                        return "Fa#"; //fa#
                    case 1:
                        return "Mib"; //Mib
                    case 2:
                        return "Lab"; //Lab
                    case 3:
                        return "Do"; // do
                    case 4:
                        return "Mib"; //mib
                    case 5:
                        return "Lab";
                    case 6:
                        return "Do";
                    case 7:
                        return "Mib";
                    case 8:
                        return "Lab";
                    case 9:
                        return "Do"; // do
                    case 10:
                        return "La"; // La
                    case 11:
                        return "Sib"; //Sib
                    case 12:
                        return "Mib";    //mib
                    case 13:
                        return "Sol";    //sol
                    case 14:
                        return "Sib";    //sib
                    case 15:
                        return "Mib"; // mib
                    case 16:
                        return "Sol"; // sol
                    case 17:
                        return "Sib"; // sib
                    case 18:
                        return "Mib";
                    case 19:
                        return "Sol";
                    case 20:
                        return "Sib"; // sib
                    case 21:
                        return "Mi";    //mi
                    case 22:
                        return "Sib"; // sib
                    case 23:
                        return "Re"; // re
                    case 24:
                        return "Fa";   // fa
                    case 25:
                        return "Sib"; // sib
                    case 26:
                        return "Re"; // re
                    case 27:
                        return "Fa"; // fa
                    case 28:
                        return "Sib"; // sib
                    case 29:
                        return "Re";// re
                    case 30:
                        return "Fa"; // fa
                    case 31:
                        return "Mib";// mib
                    case 32:
                        return "Mib";// mib
                    case 33:
                        return "Sib"; // sib
                }
        }   //end of BEA
        return noteInSolFeMi;
    }

    /**
     * Returns a row label: a letter naming the row and the button's 1-based place in that row. The
     * letters are the tuning's three letters in reverse, so GCF gives F for row one, C for row two
     * and G for row three. Buttons 31, 32 and 33 take the next place in rows one, two and three,
     * so GCF button 31 is "F11", 32 is "C12" and 33 is "G11". An unknown tuning or a button
     * outside 0–33 returns "ERROR" without logging, and a null tuning throws NullPointerException.
     */
    public static String getButtonNoteName(int buttonNumber, String tuning){
        // Separate if statements are used rather than else-if. Because every case returns, a
        // tuning that matches but has no case for the button simply fails the remaining
        // comparisons and reaches "ERROR".
        if (tuning.equals("GCF")){
            switch (buttonNumber){
                case 0:
                    return "F1";
                case 1:
                    return "F2";
                case 2:
                    return "F3";
                case 3:
                    return "F4";
                case 4:
                    return "F5";
                case 5:
                    return "F6";
                case 6:
                    return "F7";
                case 7:
                    return "F8";
                case 8:
                    return "F9";
                case 9:
                    return "F10";
                // Row two holds eleven numbered buttons, 10 to 20, labelled C1 to C11, one more
                // than the ten of rows one and three.
                case 10:
                    return "C1";
                case 11:
                    return "C2";
                case 12:
                    return "C3";
                case 13:
                    return "C4";
                case 14:
                    return "C5";
                case 15:
                    return "C6";
                case 16:
                    return "C7";
                case 17:
                    return "C8";
                case 18:
                    return "C9";
                case 19:
                    return "C10";
                case 20:
                    return "C11";
                // Row three covers buttons 21 to 30 and is labelled G1 to G10.
                case 21:
                    return "G1";
                case 22:
                    return "G2";
                case 23:
                    return "G3";
                case 24:
                    return "G4";
                case 25:
                    return "G5";
                case 26:
                    return "G6";
                case 27:
                    return "G7";
                case 28:
                    return "G8";
                case 29:
                    return "G9";
                case 30:
                    return "G10";
                // Button 31 becomes the eleventh button of row one, 32 the twelfth of row two and
                // 33 the eleventh of row three, so the rows hold 11, 12 and 11 buttons.
                // getNoteAbcFromButton continues each row's note cycle at these same three
                // numbers.
                case 31:
                    return "F11";
                case 32:
                    return "C12";
                case 33:
                    return "G11";
            }
        }
        // EAD rows read D, A and E, and numbers map to places exactly as for GCF. For example,
        // button 13 gives "A4" and button 33 gives "E11".
        if (tuning.equals("EAD")){
            switch (buttonNumber){
                case 0:
                    return "D1";
                case 1:
                    return "D2";
                case 2:
                    return "D3";
                case 3:
                    return "D4";
                case 4:
                    return "D5";
                case 5:
                    return "D6";
                case 6:
                    return "D7";
                case 7:
                    return "D8";
                case 8:
                    return "D9";
                case 9:
                    return "D10";
                case 10:
                    return "A1";
                case 11:
                    return "A2";
                case 12:
                    return "A3";
                case 13:
                    return "A4";
                case 14:
                    return "A5";
                case 15:
                    return "A6";
                case 16:
                    return "A7";
                case 17:
                    return "A8";
                case 18:
                    return "A9";
                case 19:
                    return "A10";
                case 20:
                    return "A11";
                case 21:
                    return "E1";
                case 22:
                    return "E2";
                case 23:
                    return "E3";
                case 24:
                    return "E4";
                case 25:
                    return "E5";
                case 26:
                    return "E6";
                case 27:
                    return "E7";
                case 28:
                    return "E8";
                case 29:
                    return "E9";
                case 30:
                    return "E10";
                case 31:
                    return "D11";
                case 32:
                    return "A12";
                case 33:
                    return "E11";
            }
        }
        // FBE rows read E, B and F. Button 32 gives "B12".
        if (tuning.equals("FBE")){
            switch (buttonNumber){
                case 0:
                    return "E1";
                case 1:
                    return "E2";
                case 2:
                    return "E3";
                case 3:
                    return "E4";
                case 4:
                    return "E5";
                case 5:
                    return "E6";
                case 6:
                    return "E7";
                case 7:
                    return "E8";
                case 8:
                    return "E9";
                case 9:
                    return "E10";
                case 10:
                    return "B1";
                case 11:
                    return "B2";
                case 12:
                    return "B3";
                case 13:
                    return "B4";
                case 14:
                    return "B5";
                case 15:
                    return "B6";
                case 16:
                    return "B7";
                case 17:
                    return "B8";
                case 18:
                    return "B9";
                case 19:
                    return "B10";
                case 20:
                    return "B11";
                case 21:
                    return "F1";
                case 22:
                    return "F2";
                case 23:
                    return "F3";
                case 24:
                    return "F4";
                case 25:
                    return "F5";
                case 26:
                    return "F6";
                case 27:
                    return "F7";
                case 28:
                    return "F8";
                case 29:
                    return "F9";
                case 30:
                    return "F10";
                case 31:
                    return "E11";
                case 32:
                    return "B12";
                case 33:
                    return "F11";
            }
        }
        // F#BE and FBE_S get the same labels as FBE, with F rather than F# for row three. The
        // labels alone cannot tell these tunings apart.
        if (tuning.equals("F#BE") || tuning.equals("FBE_S")){
            switch (buttonNumber){
                case 0:
                    return "E1";
                case 1:
                    return "E2";
                case 2:
                    return "E3";
                case 3:
                    return "E4";
                case 4:
                    return "E5";
                case 5:
                    return "E6";
                case 6:
                    return "E7";
                case 7:
                    return "E8";
                case 8:
                    return "E9";
                case 9:
                    return "E10";
                case 10:
                    return "B1";
                case 11:
                    return "B2";
                case 12:
                    return "B3";
                case 13:
                    return "B4";
                case 14:
                    return "B5";
                case 15:
                    return "B6";
                case 16:
                    return "B7";
                case 17:
                    return "B8";
                case 18:
                    return "B9";
                case 19:
                    return "B10";
                case 20:
                    return "B11";
                case 21:
                    return "F1";
                case 22:
                    return "F2";
                case 23:
                    return "F3";
                case 24:
                    return "F4";
                case 25:
                    return "F5";
                case 26:
                    return "F6";
                case 27:
                    return "F7";
                case 28:
                    return "F8";
                case 29:
                    return "F9";
                case 30:
                    return "F10";
                case 31:
                    return "E11";
                case 32:
                    return "B12";
                case 33:
                    return "F11";
            }
        }
        // ADG rows read G, D and A. Button 33 gives "A11" and button 10 gives "D1".
        if (tuning.equals("ADG")){
            switch (buttonNumber){
                case 0:
                    return "G1";
                case 1:
                    return "G2";
                case 2:
                    return "G3";
                case 3:
                    return "G4";
                case 4:
                    return "G5";
                case 5:
                    return "G6";
                case 6:
                    return "G7";
                case 7:
                    return "G8";
                case 8:
                    return "G9";
                case 9:
                    return "G10";
                case 10:
                    return "D1";
                case 11:
                    return "D2";
                case 12:
                    return "D3";
                case 13:
                    return "D4";
                case 14:
                    return "D5";
                case 15:
                    return "D6";
                case 16:
                    return "D7";
                case 17:
                    return "D8";
                case 18:
                    return "D9";
                case 19:
                    return "D10";
                case 20:
                    return "D11";
                case 21:
                    return "A1";
                case 22:
                    return "A2";
                case 23:
                    return "A3";
                case 24:
                    return "A4";
                case 25:
                    return "A5";
                case 26:
                    return "A6";
                case 27:
                    return "A7";
                case 28:
                    return "A8";
                case 29:
                    return "A9";
                case 30:
                    return "A10";
                case 31:
                    return "G11";
                case 32:
                    return "D12";
                case 33:
                    return "A11";
            }
        }
        // BEA rows read A, E and B. Button 20 gives "E11" and button 21 gives "B1".
        if (tuning.equals("BEA")){
            switch (buttonNumber){
                case 0:
                    return "A1";
                case 1:
                    return "A2";
                case 2:
                    return "A3";
                case 3:
                    return "A4";
                case 4:
                    return "A5";
                case 5:
                    return "A6";
                case 6:
                    return "A7";
                case 7:
                    return "A8";
                case 8:
                    return "A9";
                case 9:
                    return "A10";
                case 10:
                    return "E1";
                case 11:
                    return "E2";
                case 12:
                    return "E3";
                case 13:
                    return "E4";
                case 14:
                    return "E5";
                case 15:
                    return "E6";
                case 16:
                    return "E7";
                case 17:
                    return "E8";
                case 18:
                    return "E9";
                case 19:
                    return "E10";
                case 20:
                    return "E11";
                case 21:
                    return "B1";
                case 22:
                    return "B2";
                case 23:
                    return "B3";
                case 24:
                    return "B4";
                case 25:
                    return "B5";
                case 26:
                    return "B6";
                case 27:
                    return "B7";
                case 28:
                    return "B8";
                case 29:
                    return "B9";
                case 30:
                    return "B10";
                case 31:
                    return "A11";
                case 32:
                    return "E12";
                case 33:
                    return "B11";
            }
        }
        // Also reached for negative numbers. "ERROR" differs from the "FALSE" returned by the two
        // other button lookups and from the -1 of findButtonForNote, so each caller must test the
        // sentinel of the method it calls.
        return "ERROR";
    }

    /**
     * Maps a note name from getNoteAbcFromButton to a sound-file index from 0 to 46.
     * getSoundFileNameFromIndexNumber turns that index into a file name, so the two numberings
     * must stay in step. Sharp and flat spellings of the same pitch share one index, for example
     * "A#4" and "Bb4" both give 1. The names are case-sensitive. A null note throws
     * NullPointerException, because switch on a String calls hashCode.
     */
    public static int getSoundFileIDIndexFromNote(String noteInABC){

        // Indexes run by letter from A to G. Within a letter, the sharp or flat pitch comes first
        // in octave order, then the naturals: A#3 to A#6 are 0–3 and A3 to A6 are 4–7. So "Gb4"
        // and "F#4" both give 30, and "F4" gives 34. Only the octaves the button tables use are
        // listed, so names such as "C3", "E7" or "C#7" give -1.
        switch (noteInABC) {
            // Each sharp is listed only against the letter below it and each flat only against the
            // letter above it. Spellings such as "E#4", "Fb4", "B#3" or "Cb5" give -1, even though
            // F4, E4, C4 and B4 have indexes.
            case "A#3":
            case "Bb3":
                return 0;
            case "A#4":
            case "Bb4":
                return 1;
            case "A#5":
            case "Bb5":
                return 2;
            case "A#6":
            case "Bb6":
                return 3;
            // A3 at index 4 starts the naturals of A. getSoundFileNameFromIndexNumber turns 4 into
            // "a3" and 0 into "a_3", which is how the file names keep the natural apart from the
            // sharp.
            case "A3":
                return 4;
            case "A4":
                return 5;
            case "A5":
                return 6;
            case "A6":
                return 7;
            case "B3":
                return 8;
            case "B4":
                return 9;
            case "B5":
                return 10;
            case "B6":
                return 11;
            case "C#4":
            case "Db4":
                return 12;
            case "C#5":
            case "Db5":
                return 13;
            case "C#6":
            case "Db6":
                return 14;
            case "C4":
                return 15;
            case "C5":
                return 16;
            case "C6":
                return 17;
            case "C7":
                return 18;
            case "D#4":
            case "Eb4":
                return 19;
            case "D#5":
            case "Eb5":
                return 20;
            case "D#6":
            case "Eb6":
                return 21;
            case "D4":
                return 22;
            case "D5":
                return 23;
            case "D6":
                return 24;
            // The E block has no sharp group, because D#/Eb is filed under D at 19–21. It starts
            // with E3, the lowest pitch listed, at 25.
            case "E3":
                return 25;
            case "E4":
                return 26;
            case "E5":
                return 27;
            case "E6":
                return 28;
            case "F#3":
            case "Gb3":
                return 29;
            case "F#4":
            case "Gb4":
                return 30;
            case "F#5":
            case "Gb5":
                return 31;
            case "F#6":
            case "Gb6":
                return 32;
            case "F3":
                return 33;
            case "F4":
                return 34;
            case "F5":
                return 35;
            case "F6":
                return 36;
            case "G#3":
            case "Ab3":
                return 37;
            case "G#4":
            case "Ab4":
                return 38;
            case "G#5":
            case "Ab5":
                return 39;
            case "G#6":
            case "Ab6":
                return 40;
            case "G3":
                return 41;
            case "G4":
                return 42;
            case "G5":
                return 43;
            case "G6":
                return 44;
            // D7 and D#7/Eb7 are placed after the G block, at 45 and 46, outside the letter order.
            // Appending keeps every earlier index, and the file name derived from it, unchanged.
            // Inserting a note in letter order would shift all later numbers in both this switch
            // and getSoundFileNameFromIndexNumber.
            case "D7":
                return 45;
            case "D#7":
            case "Eb7":
                return 46;
            // Lowercase names such as "c4", and names with surrounding spaces, also land here,
            // because a String switch compares with equals.
            default:
                Log.d(TAG, "getSoundFileIDIndexFromNote: noteInABC = " + noteInABC + " NOT FOUND!");
                // If a caller passes this -1 on to getSoundFileNameFromIndexNumber, the result is
                // that method's error string, not an exception.
                return -1;
        }
    }

    /**
     * Builds a name from three parts: an underscore with sizeSoundFiles, a variant letter followed
     * by an underscore, and a note suffix for the index from getSoundFileIDIndexFromNote. Worked
     * example: index 13 (C#5), size 2 and variant 0 give "_2", then "_2r_", then "_2r_c_5".
     */
    public static String getSoundFileNameFromIndexNumber(int indexNumber, int sizeSoundFiles,
                                                         int soundVariant){
        String sizeSoundFileString;
        // sizeSoundFiles is written in decimal without any check, so 0 or a negative size still
        // produces a name such as "_0" or "_-1".
        sizeSoundFileString="_" + sizeSoundFiles;
        // Variants 0 to 3 add r, n, t or v followed by an underscore. Any other value adds
        // nothing, so the note suffix follows the size directly: index 5 with size 2 gives
        // "_2n_a4" for variant 1 but "_2a4" for variant 4.
        switch (soundVariant){
            case 0:
                sizeSoundFileString=sizeSoundFileString + "r_"; // robusto
                break;
            case 1:
                sizeSoundFileString=sizeSoundFileString + "n_"; // neutro
                break;
            case 2:
                sizeSoundFileString=sizeSoundFileString + "t_"; // timido
                break;
            case 3:
                sizeSoundFileString=sizeSoundFileString + "v_"; // violento
                break;
        }
        // Suffixes are lowercase. An underscore between the letter and the octave marks the sharp
        // of that letter, which shares its index with the flat of the next letter: "a_3" is A#3 or
        // Bb3, "c_4" is C#4 or Db4, and "g_6" is G#6 or Ab6. These case numbers must match
        // getSoundFileIDIndexFromNote one for one.
        switch (indexNumber){
            case 0:
                return sizeSoundFileString + "a_3";
            case 1:
                return sizeSoundFileString + "a_4";
            case 2:
                return sizeSoundFileString + "a_5";
            case 3:
                return sizeSoundFileString + "a_6";
            case 4:
                return sizeSoundFileString + "a3";
            case 5:
                return sizeSoundFileString + "a4";
            case 6:
                return sizeSoundFileString + "a5";
            case 7:
                return sizeSoundFileString + "a6";
            case 8:
                return sizeSoundFileString + "b3";
            case 9:
                return sizeSoundFileString + "b4";
            case 10:
                return sizeSoundFileString + "b5";
            case 11:
                return sizeSoundFileString + "b6";
            case 12:
                return sizeSoundFileString + "c_4";
            case 13:
                return sizeSoundFileString + "c_5";
            case 14:
                return sizeSoundFileString + "c_6";
            case 15:
                return sizeSoundFileString + "c4";
            case 16:
                return sizeSoundFileString + "c5";
            case 17:
                return sizeSoundFileString + "c6";
            case 18:
                return sizeSoundFileString + "c7";
            case 19:
                return sizeSoundFileString + "d_4";
            case 20:
                return sizeSoundFileString + "d_5";
            case 21:
                return sizeSoundFileString + "d_6";
            case 22:
                return sizeSoundFileString + "d4";
            case 23:
                return sizeSoundFileString + "d5";
            case 24:
                return sizeSoundFileString + "d6";
            case 25:
                return sizeSoundFileString + "e3";
            case 26:
                return sizeSoundFileString + "e4";
            case 27:
                return sizeSoundFileString + "e5";
            case 28:
                return sizeSoundFileString + "e6";
            case 29:
                return sizeSoundFileString + "f_3";
            case 30:
                return sizeSoundFileString + "f_4";
            case 31:
                return sizeSoundFileString + "f_5";
            case 32:
                return sizeSoundFileString + "f_6";
            case 33:
                return sizeSoundFileString + "f3";
            case 34:
                return sizeSoundFileString + "f4";
            case 35:
                return sizeSoundFileString + "f5";
            case 36:
                return sizeSoundFileString + "f6";
            case 37:
                return sizeSoundFileString + "g_3";
            case 38:
                return sizeSoundFileString + "g_4";
            case 39:
                return sizeSoundFileString + "g_5";
            case 40:
                return sizeSoundFileString + "g_6";
            case 41:
                return sizeSoundFileString + "g3";
            case 42:
                return sizeSoundFileString + "g4";
            case 43:
                return sizeSoundFileString + "g5";
            case 44:
                return sizeSoundFileString + "g6";
            // Index 45 is D7 and gives "d7". Index 46 is D#7 or Eb7 and gives "d_7", following the
            // same underscore rule.
            case 45:
                return sizeSoundFileString + "d7";
            case 46:
                return sizeSoundFileString + "d_7";
        }
        // Reached for any index outside 0–46, including the -1 that getSoundFileIDIndexFromNote
        // returns for an unknown note. The text is returned without the size or variant prefix and
        // is never null, so it has to be detected by its content rather than by a null check.
        return "ERROR SONG FILE INDEX TO HIGH";
    }


}
