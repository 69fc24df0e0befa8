/*
 * Starts the activity, calls WaterRenderer's GL callbacks by hand and checks the numbers it
 * derives. These are the grid, output and background sizes for portrait and landscape surfaces,
 * touches queued as drops in unit coordinates, and rain drops timed by simulated time. Rain and
 * speed are set to 1 before each activity starts, so the timing expectations hold.
 */
package com.xyz.water;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterRendererTest {
	WaterActivity activity;
	WaterRenderer renderer;

	@Before
	public void start() {
		WaterSettings.getInstance().setRain(1);
		WaterSettings.getInstance().setSpeed(1);
		activity = Robolectric.buildActivity(WaterActivity.class).setup().get();
		renderer = activity.waterView.getRenderer();
		renderer.onSurfaceCreated(null, null);
	}

	@Test
	public void portraitSurfaceSizesGridOutputAndBackgroundThenFrameSpendsDrop() {
		renderer.onSurfaceChanged(null, 1080, 1920);
		// Both keep the surface's 9:16 ratio: 180 × 1080 / 1920 = 101.25 gives 101, and 800 × 9 /
		// 16 = 450.
		assertEquals(101, renderer.simWidth);
		assertEquals(180, renderer.simHeight);
		assertEquals(450, renderer.finalWidth);
		assertEquals(800, renderer.finalHeight);
		// stones is 60x100, cropped to 9:16
		assertEquals(56, renderer.backgroundTexture.width);
		assertEquals(100, renderer.backgroundTexture.height);
		// One drop is pending as soon as the size is set, and the first frame spends it.
		assertEquals(1, renderer.pendingDrops);
		renderer.onDrawFrame(null);
		assertEquals(0, renderer.pendingDrops);
	}

	@Test
	public void landscapeSurfaceTurnsStones() {
		renderer.onSurfaceChanged(null, 1920, 1080);
		assertEquals(180, renderer.simWidth);
		assertEquals(101, renderer.simHeight);
		// turned to 100x60, then cropped to 16:9
		assertEquals(100, renderer.backgroundTexture.width);
		// 100 × 9 / 16 = 56.25 gives height 56 with width 100.
		assertEquals(56, renderer.backgroundTexture.height);
	}

	@Test
	public void touchQueuesDropsInUnitCoordinatesUntilNextFrame() {
		renderer.onSurfaceChanged(null, 1080, 1920);
		long now = SystemClock.uptimeMillis();
		// Each drop takes five floats: previous position, new position, then a fifth value. The
		// down at (540, 480) is x 540 / 1080 = 0.5 and y 1 − 480 / 1920 = 0.75, and it starts
		// where it lands. The move to (270, 960) then runs from (0.5, 0.75) to (0.25, 0.5).
		activity.waterView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 480, 0));
		activity.waterView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 270, 960, 0));
		assertEquals(2, renderer.dropCount);
		assertArrayEquals(new float[] { 0.5f, 0.75f, 0.5f, 0.75f, 1, 0.5f, 0.75f, 0.25f, 0.5f, 0.63f },
			java.util.Arrays.copyOf(renderer.dropData, 10), 1e-6f);
		// a pointer id above 15 has no stored position
		MotionEvent.PointerProperties id16 = new MotionEvent.PointerProperties();
		id16.id = 16;
		MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
		activity.waterView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
			new MotionEvent.PointerProperties[] { id16 }, new MotionEvent.PointerCoords[] { at }, 0, 0, 1, 1, 0, 0, 0, 0));
		// The id 16 move adds no drop and throws nothing.
		assertEquals(2, renderer.dropCount);
		renderer.onDrawFrame(null);
		assertEquals(0, renderer.dropCount);
	}

	@Test
	public void rainQueuesDropOnceSimulatedGapPassesAndStopsAtRateZero() {
		renderer.onSurfaceChanged(null, 1080, 1920);
		renderer.onDrawFrame(null);
		assertEquals(0, renderer.pendingDrops);
		// at rate 1 the first gap is 5 s
		renderer.simTime = 4;
		renderer.onDrawFrame(null);
		assertEquals(0, renderer.pendingDrops);
		// The 5 s gap passes between simulated times 4 and 6, so one drop is queued; simTime is
		// set directly instead of waiting.
		renderer.simTime = 6;
		renderer.onDrawFrame(null);
		assertEquals(1, renderer.pendingDrops);

		WaterSettings.getInstance().setRain(0);
		// This frame spends the drop queued above, so a drop counted later would come only from
		// rain at rate 0.
		renderer.onDrawFrame(null);
		renderer.simTime = 1000;
		renderer.onDrawFrame(null);
		assertEquals(0, renderer.pendingDrops);
	}
}
