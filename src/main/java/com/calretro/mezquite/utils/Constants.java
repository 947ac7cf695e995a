package com.calretro.mezquite.utils;

/**
 * Holds only static values shared across the app.
 */
public class Constants {
    /**
     * "userStatus" of an account in good standing, written when the account is created.
     */
    public static final int USER_STATUS_NORMAL = 0;
}
