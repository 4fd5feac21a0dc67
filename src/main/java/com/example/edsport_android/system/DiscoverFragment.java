/*
 * Discover tab: inflates activity_sys_discover without attaching it to the container, because the
 * fragment manager adds the returned view itself.
 */
package com.example.edsport_android.system;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.edsport_android.R;

/**
 * The discover tab.
 */
public class DiscoverFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_sys_discover, container, false);
	}
}
