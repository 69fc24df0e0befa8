/*
 * Deletes the saved background file and flags the renderer, so its next frame reloads the
 * background and falls back to the built-in stones image.
 */
package com.xyz.water;

import android.view.View;

class ResetBackgroundListener implements View.OnClickListener {
	final WaterActivity activity;
	ResetBackgroundListener(WaterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.deleteFile(WaterRenderer.backgroundImageFilename);
		this.activity.waterView.getRenderer().backgroundDirty = true;
	}
}
