/*
 * Maps user drags of the speed seek bar to the simulation speed as progress/50. Progress 0 freezes
 * simulated time and rain, 50 is normal and 100 doubles it.
 */
package com.xyz.water;

import android.widget.SeekBar;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
	final WaterActivity activity;
	SpeedSeekListener(WaterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser)
			WaterSettings.getInstance().setSpeed(progress * 1.0f / 50);
	}
}
