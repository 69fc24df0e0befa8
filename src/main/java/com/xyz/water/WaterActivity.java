/*
 * Builds the screen from the water layout and wires the speed and rain bars and the background and
 * settings buttons to their listener classes. The settings panel's open state lives in the
 * activity's own preferences under settings_open, apart from WaterSettings. Pausing passes the
 * pause on to the water view and then saves WaterSettings.
 */
package com.xyz.water;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

/**
 * The water view with the settings panel over it. The panel opens as last recorded in the
 * activity's preferences, and the menu item shows it again.
 */
public class WaterActivity extends Activity {
	WaterView waterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water);
		waterView = findViewById(R.id.water_view);

		SeekBar speedBar = findViewById(R.id.speed_bar);
		// Bars show a setting times 50, so speed 1.0 is progress 50 and 0.5 is 25.
		speedBar.setProgress(Math.round(WaterSettings.getInstance().getSpeed() * 50));
		speedBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
		SeekBar rainBar = findViewById(R.id.rain_bar);
		rainBar.setProgress(Math.round(WaterSettings.getInstance().getRain() * 50));
		rainBar.setOnSeekBarChangeListener(new RainSeekListener(this));

		findViewById(R.id.background_sand).setOnClickListener(new SaveBackgroundListener(this, "sand.png"));
		findViewById(R.id.background_grass).setOnClickListener(new SaveBackgroundListener(this, "grass.png"));
		findViewById(R.id.reset_background).setOnClickListener(new ResetBackgroundListener(this));
		findViewById(R.id.reset_settings).setOnClickListener(new ResetSettingsListener(this));
		findViewById(R.id.hide_settings).setOnClickListener(new HideSettingsListener(this));

		// A missing key counts as true, so on a first start the panel is shown.
		if (!getPreferences(Context.MODE_PRIVATE).getBoolean("settings_open", true))
			findViewById(R.id.settings_panel).setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.show_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		findViewById(R.id.settings_panel).setVisibility(View.VISIBLE);
		// commit writes synchronously, so the next onCreate reads true.
		getPreferences(Context.MODE_PRIVATE)
			.edit()
			.putBoolean("settings_open", true)
			.commit();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GLSurfaceView needs the activity's onResume and onPause forwarded to it to resume and
		// pause its rendering thread.
		waterView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		waterView.onPause();
		WaterSettings.getInstance().save();
	}
}
