/*
 * Home tab fragment that inflates activity_sys_homepage and serves as the click listener for two
 * of its rows: rl_lookvenue starts LookvenueActivity and rl_activityActivity starts
 * ActivityActivity.
 */
package com.example.edsport_android.system;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.example.edsport_android.R;
import com.example.edsport_android.homepage.ActivityActivity;
import com.example.edsport_android.homepage.LookvenueActivity;

/**
 * The home tab: its rows open venue search and the activities near me.
 */
public class HomeFragment extends Fragment implements OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.activity_sys_homepage, container, false);
		layout.findViewById(R.id.rl_lookvenue).setOnClickListener(this);
		layout.findViewById(R.id.rl_activityActivity).setOnClickListener(this);
		return layout;
	}

	@Override
	public void onClick(View v) {
		// Only the two rows registered in onCreateView reach this method; any other id falls
		// through the switch and nothing happens.
		switch (v.getId()) {
		case R.id.rl_lookvenue:		//找场馆
			startActivity(new Intent(getActivity(), LookvenueActivity.class));
			break;
		case R.id.rl_activityActivity:	//活动
			startActivity(new Intent(getActivity(), ActivityActivity.class));
			break;
		}
	}
}
