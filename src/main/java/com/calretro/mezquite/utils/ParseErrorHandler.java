package com.calretro.mezquite.utils;

import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Handles the Parse errors that need more than a message on the screen.
 */
public class ParseErrorHandler {
    public static final String TAG = "ParseErrorHandler";

    /**
     * A session the server no longer knows cannot be used again: the user is signed out, so the
     * next try goes through the login screen.
     */
    public static void handleParseError(ParseException e) {
        // Every error is logged, including the ones handled no further.
        Log.d(TAG, "handleParseError: code = " + e.getCode() + " e = " + e.getMessage());
        // Other codes are only logged; any message on screen stays with the caller.
        if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
            ParseUser.logOut();
        }
    }
}
