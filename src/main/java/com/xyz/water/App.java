/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until then.
 */
package com.xyz.water;

import android.app.Application;

/**
 * The application; WaterSettings reads its preferences through getInstance.
 */
public class App extends Application {
	private static App instance;
	public static App getInstance() {
		return instance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
