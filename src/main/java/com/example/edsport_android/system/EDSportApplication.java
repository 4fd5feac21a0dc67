/*
 * Initializes the Baidu Map SDK with the application context when the app process starts.
 */
package com.example.edsport_android.system;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class EDSportApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);  	//初始化百度地图SDK
	}

}
