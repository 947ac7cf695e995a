// Stand-in for Parse's Facebook utils (com.parse.facebook, not on Maven Central): every Facebook sign-in answers cancelled.
package com.parse.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.parse.LogInCallback;
import com.parse.ParseUser;

import java.util.Collection;

import bolts.Task;

public final class ParseFacebookUtils {
    private static boolean initialized;

    private ParseFacebookUtils() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    /**
     * Answers as Facebook does when the user backs out of its login screen: no user and no error.
     */
    public static Task<ParseUser> logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
        if (!initialized) throw new IllegalStateException("You must call ParseFacebookUtils.initialize() before using ParseFacebookUtils");
        // Unlike Parse, no Facebook screen opens; the callback always gets null, null.
        new Handler(Looper.getMainLooper()).post(() -> callback.done(null, null));
        return Task.forResult(null);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
