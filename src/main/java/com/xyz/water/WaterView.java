/*
 * Hosts a WaterRenderer on a GL surface, passes it every touch and consumes the touch, and pauses
 * it after the view's GL thread pauses.
 */
package com.xyz.water;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * OpenGL ES 2.0 view drawn by a WaterRenderer, which gets every touch on it.
 */
public class WaterView extends GLSurfaceView {
	final WaterRenderer renderer;
	public WaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must come before setRenderer, which fixes the context version for the surface.
		setEGLContextClientVersion(2);
		renderer = new WaterRenderer(context);
		setRenderer(renderer);
	}
	public WaterRenderer getRenderer() {
		return renderer;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		renderer.onTouch(event);
		return true;
	}
	@Override
	public void onPause() {
		super.onPause();
		renderer.onPause();
	}
}
