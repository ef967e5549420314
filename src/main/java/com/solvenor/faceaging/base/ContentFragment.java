/*
 * Lets a host ask whether a reused page shows stale state, and clear it before showing it again.
 */
package com.solvenor.faceaging.base;

import androidx.fragment.app.Fragment;

/** A fragment that is reused for every image and so must be cleared before it is shown again. */
public abstract class ContentFragment extends Fragment {
    public abstract boolean needsReset();

    public abstract void reset();
}
