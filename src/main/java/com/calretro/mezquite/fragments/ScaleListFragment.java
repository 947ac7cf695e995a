/*
 * Declares a class with no members, so it holds no state or behavior.
 */
package com.calretro.mezquite.fragments;

public class ScaleListFragment {
}
