package app.common;

import androidx.fragment.app.Fragment;

/**
 * Holds the fragment whose first-run showcase tips are still to be shown.
 */
public final class FragmentRef {
    public final Fragment fragment;

    public FragmentRef(Fragment fragment) {
        this.fragment = fragment;
    }
}
