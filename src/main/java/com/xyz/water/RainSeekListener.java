/*
 * Maps user drags of the rain seek bar to the shared rain rate. Progress is divided by 50, so 50
 * gives 1.0 and 100 gives 2.0, and programmatic changes are ignored.
 */
package com.xyz.water;

import android.widget.SeekBar;

class RainSeekListener implements SeekBar.OnSeekBarChangeListener {
	final WaterActivity activity;
	RainSeekListener(WaterActivity activity) {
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
			WaterSettings.getInstance().setRain(progress * 1.0f / 50);
	}
}
