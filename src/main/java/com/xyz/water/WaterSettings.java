/*
 * Process-wide store for rain, speed and depth, each defaulting to 1.0. load reads them from the
 * default shared preferences, using the current values as fallbacks. The setters mark the store
 * dirty, and save writes all three only when dirty, then clears the flag. depth has no setter, so
 * only load can change it.
 */
package com.xyz.water;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class WaterSettings {
	private static WaterSettings instance = new WaterSettings(); 
	public static WaterSettings getInstance() {
		return instance;
	}
	
	private float rain = 1.0f;
	private float speed = 1.0f;
	private float depth = 1.0f;

	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
	}
	
	public float getDepth() {
		return depth;
	}
	
	public float getRain() {
		return rain;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public void setRain(float rain) {
		this.rain = rain;
		this.dirty = true;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
		this.dirty = true;
	}
	
    public void load() {
		SharedPreferences prefs = preferences();
		rain = prefs.getFloat("rain", rain);
		speed = prefs.getFloat("speed", speed);
		depth = prefs.getFloat("depth", depth);
    }

    public boolean dirty = false;
    public void save() {
    	if (dirty) {
    		dirty = false;
    		preferences().edit()
	    		.putFloat("rain", rain)
	    		.putFloat("speed", speed)
	    		.putFloat("depth", depth)
	    		.commit();
    	}
    }
}
