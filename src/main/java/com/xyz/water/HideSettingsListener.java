/*
 * Hides the settings panel on click and records in the activity's private preferences that it is
 * closed, committing synchronously.
 */
package com.xyz.water;

import android.content.Context;
import android.view.View;

class HideSettingsListener implements View.OnClickListener {
	final WaterActivity activity;
	HideSettingsListener(WaterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.findViewById(R.id.settings_panel).setVisibility(View.GONE);
		activity.getPreferences(Context.MODE_PRIVATE)
			.edit()
			.putBoolean("settings_open", false)
			.commit();
	}
}
