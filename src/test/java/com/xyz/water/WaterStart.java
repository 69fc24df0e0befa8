/*
 * Prints what a first start produces: panel visibility, bar positions, the sizes derived for a
 * 1080x1920 surface, and the drops each of three frames applies after one touch at the centre.
 * Nothing is asserted, so the test passes whatever it prints.
 */
package com.xyz.water;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, then does the GL thread's part by hand, since Robolectric gives
 * the view no surface: mvn test -Dtest=WaterStart
 */
@RunWith(RobolectricTestRunner.class)
public class WaterStart {
	@Test
	public void start() {
		WaterActivity activity = Robolectric.buildActivity(WaterActivity.class).setup().get();
		System.out.println("settings panel visible: "
			+ (activity.findViewById(R.id.settings_panel).getVisibility() == View.VISIBLE));
		System.out.println("speed bar: " + ((SeekBar)activity.findViewById(R.id.speed_bar)).getProgress()
			+ ", rain bar: " + ((SeekBar)activity.findViewById(R.id.rain_bar)).getProgress());

		WaterRenderer renderer = activity.waterView.getRenderer();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		System.out.println("surface 1080x1920: grid " + renderer.simWidth + "x" + renderer.simHeight
			+ ", output " + renderer.finalWidth + "x" + renderer.finalHeight
			+ ", background " + renderer.backgroundTexture.width + "x" + renderer.backgroundTexture.height);

		long now = SystemClock.uptimeMillis();
		// The centre touch queues one drop on top of the one pending since onSurfaceChanged.
		activity.waterView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 960, 0));
		for (int frame = 1; frame <= 3; frame++) {
			// Counted before the frame, because onDrawFrame empties both the touch queue and the
			// pending count.
			int queued = renderer.dropCount + renderer.pendingDrops;
			renderer.onDrawFrame(null);
			System.out.println("frame " + frame + ": " + queued + " drops applied");
		}
	}
}
