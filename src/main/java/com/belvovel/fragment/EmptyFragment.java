/*
 * Supplies a pager page whose view is a bare View with no background, so nothing is drawn over
 * what lies behind the pager.
 */
package com.belvovel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A blank page: swiped to, it leaves the live picture bare.
 */
public class EmptyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
