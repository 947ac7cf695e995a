package com.calretro.mezquite.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Small helpers shared by the screens: alert dialogs for errors and information, and the
 * tuning name stored behind a "pref_tuning" number.
 */
public class TanoUtils {
    /**
     * Tunings in the order of their "pref_tuning" numbers, the order AccordionSelectActivity lists
     * them in.
     */
    private static final String[] TUNINGS = {"GCF", "EAD", "FBE", "ADG", "BEA", "FBE_S"};

    public static void showErrorAlert(Context context, String message) {
        // Titles are fixed English text, not string resources.
        showAlert(context, "Error", message);
    }

    public static void showInfoAlert(Context context, String message) {
        showAlert(context, "Info", message);
    }

    private static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Maps "0", "1", ... to the tuning name; anything else gives the default "GCF".
     */
    public static String tuningFromNumber(String number) {
        try {
            // "2" gives "FBE" and "5" gives "FBE_S". "6" or "-1" is out of range, and null or "x"
            // fails to parse; both fall to the catch.
            return TUNINGS[Integer.parseInt(number)];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // Index 0, "GCF", is the default for any unusable number.
            return TUNINGS[0];
        }
    }
}
