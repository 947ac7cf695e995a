// Stand-in for Google Sign-In's GoogleSignInAccount: the stand-in sign-in never makes one.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {
    private String id, idToken, email, displayName, givenName, familyName;
    private Uri photoUrl;

    /**
     * This constructor is private and never called, so this stub yields no account, unlike a real
     * sign-in.
     */
    private GoogleSignInAccount() {
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
