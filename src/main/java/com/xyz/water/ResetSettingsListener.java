/*
 * Restores speed and rain to 1.0. Both bars move to 50, but the seek listeners ignore changes not
 * made by the user, so the settings are also set directly.
 */
package com.xyz.water;

import android.view.View;
import android.widget.SeekBar;

class ResetSettingsListener implements View.OnClickListener {
	final WaterActivity activity;
	ResetSettingsListener(WaterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		  ((SeekBar)activity.findViewById(R.id.speed_bar)).setProgress(50);
		  ((SeekBar)activity.findViewById(R.id.rain_bar)).setProgress(50);
		  WaterSettings.getInstance().setRain(1);
		  WaterSettings.getInstance().setSpeed(1);
	}
}
