package com.ld.hotpot.activity.user;

import androidx.fragment.app.Fragment;

/**
 * Declares no members, so it behaves exactly as a plain Fragment.
 */
public class FragmentRank1 extends Fragment {
}
