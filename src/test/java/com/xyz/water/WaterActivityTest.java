/*
 * Robolectric tests that start WaterActivity and check how its controls, WaterSettings and stored
 * preferences fit together. They cover saved speed and rain shown on the bars, drags and reset
 * changing the settings, a hidden panel staying hidden across restarts, background buttons writing
 * a file that the renderer loads on its next frame, and pause saving only changed settings. Each
 * test first resets the shared WaterSettings, and the renderer's GL callbacks are called by hand
 * because no surface exists.
 */
package com.xyz.water;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WaterActivityTest {
	/**
	 * Default shared preferences, where the tests expect speed and rain to be stored; the panel
	 * state is kept in the activity's own preferences instead.
	 */
	SharedPreferences preferences;

	@Before
	public void resetSettings() {
		// WaterSettings outlives each test's app, so it starts every test at its defaults.
		WaterSettings.getInstance().setRain(1);
		WaterSettings.getInstance().setSpeed(1);
		// Cleared so that the resets above don't count as changes, which
		// pauseSavesChangedSettingsOnly needs for a pause without changes to write nothing.
		WaterSettings.getInstance().dirty = false;
		preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	SeekBar bar(WaterActivity activity, int id) {
		return activity.findViewById(id);
	}

	/**
	 * setProgress alone reports fromUser false, so the stored listener is called again with
	 * fromUser true, as a finger drag would report it.
	 */
	void drag(SeekBar bar, int progress) {
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	@Test
	public void startShowsWaterViewAndPanelWithSavedSettings() {
		// Stored before the activity is built; at 50 steps per unit, 0.5 and 1.5 are expected as
		// progress 25 and 75.
		preferences.edit().putFloat("speed", 0.5f).putFloat("rain", 1.5f).commit();
		WaterActivity activity = Robolectric.buildActivity(WaterActivity.class).setup().get();
		assertTrue(activity.waterView.isShown());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_panel).getVisibility());
		assertEquals(25, bar(activity, R.id.speed_bar).getProgress());
		assertEquals(75, bar(activity, R.id.rain_bar).getProgress());
	}

	@Test
	public void barsSetSpeedAndRainAndResetPutsThemBack() {
		WaterActivity activity = Robolectric.buildActivity(WaterActivity.class).setup().get();
		// Progress divided by 50 gives the setting: 25 gives 0.5 and 100 gives 2.
		drag(bar(activity, R.id.speed_bar), 25);
		drag(bar(activity, R.id.rain_bar), 100);
		assertEquals(0.5f, WaterSettings.getInstance().getSpeed(), 0);
		assertEquals(2f, WaterSettings.getInstance().getRain(), 0);

		activity.findViewById(R.id.reset_settings).performClick();
		assertEquals(50, bar(activity, R.id.speed_bar).getProgress());
		assertEquals(50, bar(activity, R.id.rain_bar).getProgress());
		assertEquals(1f, WaterSettings.getInstance().getSpeed(), 0);
		assertEquals(1f, WaterSettings.getInstance().getRain(), 0);
	}

	@Test
	public void hiddenPanelStaysHiddenOnRestartUntilMenuShowsIt() {
		WaterActivity activity = Robolectric.buildActivity(WaterActivity.class).setup().get();
		activity.findViewById(R.id.hide_settings).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.settings_panel).getVisibility());

		// A fresh activity reads settings_open false and starts with the panel hidden.
		activity = Robolectric.buildActivity(WaterActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.settings_panel).getVisibility());
		// onCreateOptionsMenu adds a single item, so index 0 is the show-settings item.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_panel).getVisibility());

		activity = Robolectric.buildActivity(WaterActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_panel).getVisibility());
	}

	@Test
	public void backgroundButtonCopiesAssetForNextFrameAndResetFallsBackToStones() throws Exception {
		WaterActivity activity = Robolectric.buildActivity(WaterActivity.class).setup().get();
		WaterRenderer renderer = activity.waterView.getRenderer();
		// The surface callbacks are called by hand with null arguments, sized like a 1080x1920
		// portrait screen.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);

		activity.findViewById(R.id.background_sand).performClick();
		File saved = activity.getFileStreamPath(WaterRenderer.backgroundImageFilename);
		try (InputStream asset = activity.getAssets().open("sand.png")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
		}
		assertTrue(renderer.backgroundDirty);
		// The click only writes the file and sets backgroundDirty; the texture is rebuilt in the
		// next onDrawFrame.
		renderer.onDrawFrame(null);
		// sand is 100x50, cropped to 9:16
		assertEquals(28, renderer.backgroundTexture.width);
		// Height stays 50, and 50 × 9 / 16 = 28.125 gives width 28.
		assertEquals(50, renderer.backgroundTexture.height);

		activity.findViewById(R.id.reset_background).performClick();
		// With the file gone the next frame uses the stones image again: 100 × 9 / 16 = 56.25
		// gives 56 by 100.
		assertFalse(saved.exists());
		renderer.onDrawFrame(null);
		assertEquals(56, renderer.backgroundTexture.width);
		assertEquals(100, renderer.backgroundTexture.height);
	}

	@Test
	public void pauseSavesChangedSettingsOnly() {
		// setup runs create, start and resume, so the first pause follows no change and must leave
		// the speed key unwritten.
		ActivityController<WaterActivity> controller = Robolectric.buildActivity(WaterActivity.class).setup();
		controller.pause();
		assertFalse(preferences.contains("speed"));

		controller.resume();
		drag(bar(controller.get(), R.id.speed_bar), 25);
		controller.pause();
		// Speed is changed in memory only, so load can show the second pause stored 0.5.
		WaterSettings.getInstance().setSpeed(1);
		WaterSettings.getInstance().load();
		assertEquals(0.5f, WaterSettings.getInstance().getSpeed(), 0);
	}
}
