package com.belvovel.fragment;

import android.support.v4.app.Fragment;

/**
 * The picture page of the older viewer screen (PLVideoViewActivity), which only declares a field of it.
 */
public class LiveViewFragment extends Fragment {
}
