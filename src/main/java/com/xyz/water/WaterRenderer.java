/*
 * Runs a ripple simulation on a GL surface and draws it over a background image. Touches and a
 * rain timer queue drops. Each frame replays them into a ping-pong pair of low-resolution buffers,
 * runs up to 4 fixed physics steps, derives a surface pass, blends that with the background into
 * an output buffer and draws it to the screen. After each swap, bufferA holds the latest state.
 * onSurfaceCreated builds the shaders and targets, and onSurfaceChanged sizes them and loads the
 * background.
 */
package com.xyz.water;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WaterRenderer implements GLSurfaceView.Renderer {
	ShaderProgram physicsShader;
	ShaderProgram pointShader;
	ShaderProgram finalShader;
	ShaderProgram debugShader;
	ShaderProgram surfaceShader;
	ShaderProgram presentShader;
	/**
	 * Ping-pong pair: a pass samples bufferA, draws into bufferB, and then swaps.
	 */
	RenderTarget bufferA;
	RenderTarget bufferB;
	RenderTarget outputBuffer;
	BitmapTexture backgroundTexture;
	BitmapTexture noiseTexture;
    int surfaceWidth;
    int surfaceHeight;
    int simWidth;
    int simHeight;
    int finalWidth;
    int finalHeight;
    /**
     * Random drops requested by the rain timer or by surface setup, spawned at the start of the
     * next frame.
     */
    int pendingDrops = 0;
	WaterSettings settings;
	
	public WaterRenderer(Context context) {
		settings = WaterSettings.getInstance();
		settings.load();
		this.context = context;
	}
	
	void swapBuffers() {
		RenderTarget tmp = bufferA;
		bufferA = bufferB;
		bufferB = tmp;
	}

	int dropCount = 0;
	/**
	 * Up to 64 touch drops of five floats (x, y, x2, y2, strength) in 0..1 coordinates, replayed
	 * and cleared each frame. Drops beyond 64 are discarded.
	 */
	float[] dropData = new float[5 * 64];
	
	/**
	 * Draws one drop, or a stroke from (x,y) to (x2,y2), with the point shader. It reads bufferA
	 * through unit 0 (setFiltering binds it) and writes bufferB, and the swap makes the result
	 * current. dropdiv is the grid size divided by 9, so a 101×180 grid gives about 11.2×20.
	 */
	void renderDrops(float x, float y, float x2, float y2, float strength) {
		pointShader.use();
		bufferA.setFiltering(false);
		
		pointShader.setInt("texture", 0);
		pointShader.setVec2("dropdiv", simWidth / 9.0f, simHeight / 9.0f);
		pointShader.setFloat("dropmul", strength);
		pointShader.setVec2("drop1", x, y);
		pointShader.setVec2("drop2", x2, y2);
		
		bufferB.bind();
		GlUtil.glViewport(0, 0, simWidth, simHeight);
		Quad.draw();
		RenderTarget.unbind();
		swapBuffers();
	}

	/**
	 * Last position of each pointer id, with x and y interleaved. Ids 0 to 15 fit; higher ids
	 * still make down drops but are never stored or stroked.
	 */
	float[] touchPositions = new float[32];
	
	public void onTouch(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
        	// A pointer that just went down makes a full-strength point drop. Every other pointer
        	// with a stored position makes a weaker drop from it to its current one.
        	if (event.getActionMasked() == MotionEvent.ACTION_DOWN && i == 0
        		|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && i == event.getActionIndex()) {
                addDrop(event.getX(i), event.getY(i), event.getX(i), event.getY(i), 1);
        	}
        	else if (event.getPointerId(i) * 2 < touchPositions.length) {
        		addDrop(touchPositions[event.getPointerId(i) * 2 + 0],
        				touchPositions[event.getPointerId(i) * 2 + 1],
        				event.getX(i), event.getY(i), 0.63f);
            }

        	if (event.getPointerId(i) * 2 < touchPositions.length) {
	        	touchPositions[event.getPointerId(i)*2 + 0] = event.getX(i);
	        	touchPositions[event.getPointerId(i)*2 + 1] = event.getY(i);
        	}
        }
	}
	

    /**
     * Index of the last physics step run, counted in hundredths of a simulated second.
     */
    long lastStep = 0;
    /**
     * Starts below any time, so the first rain check passes; onSurfaceChanged resets it to 0.
     */
    double lastDropTime = -Double.MAX_VALUE;
    double nextInterval = 1.0;
    
    void spawnRandomDrop() {
    	// Kept within 0.1..0.9 on each axis, so random drops land away from the edges.
    	float x = (float)Math.random() * 0.8f + 0.1f;
    	float y = (float)Math.random() * 0.8f + 0.1f;
    	renderDrops(x, y, x, y, 1.0f);
    }
    
    /**
     * Converts pixels to 0..1 and flips y, since touch y grows downward. On a 1080×1920 surface, a
     * touch at (540, 480) stores (0.5, 0.75).
     */
    void addDrop(float x, float y, float x2, float y2, float strength) {
    	if (dropCount < 64) {
    		dropData[dropCount * 5 + 0] = x / surfaceWidth;
    		dropData[dropCount * 5 + 1] = 1 - y / surfaceHeight;
    		dropData[dropCount * 5 + 2] = x2 / surfaceWidth;
    		dropData[dropCount * 5 + 3] = 1 - y2 / surfaceHeight;
    		dropData[dropCount * 5 + 4] = strength;
    		dropCount++;
    	}
    }
    
    Context context;
    
    public final static String backgroundImageFilename = "backgroundimage";
    boolean backgroundDirty = false;
    
    /**
     * Uses the saved file if it decodes. Otherwise it uses the stones drawable, rotated 90° on
     * landscape surfaces, and any read error falls through to that default. The image is then
     * center-cropped to the surface aspect ratio by drawing it into a new bitmap and uploading
     * that.
     */
    void loadBackground() {
    	Bitmap bmp = null;
    	try {
			InputStream in = context.openFileInput(backgroundImageFilename);
			bmp = BitmapFactory.decodeStream(in);
			in.close();
    	} catch (Exception e) { e.printStackTrace(); }

    	if (bmp == null) {
    		bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.stones);
			if (this.surfaceWidth > this.surfaceHeight) {
				Matrix m = new Matrix();
				m.postRotate(90);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
			}
    	}
		
		int w, h;
		// When the image is wider than the surface, the full height is kept and the width is
		// cropped. A 2000×1000 image on a 1080×1920 surface gives w = 1000*1080/1920 = 562, h =
		// 1000, and an x offset of (562-2000)/2 = -719.
		if (bmp.getWidth() * 1.0 / bmp.getHeight() > surfaceWidth * 1.0 / surfaceHeight) {
			w = bmp.getHeight() * surfaceWidth / surfaceHeight;
			h = bmp.getHeight();
		}
		else {
			// When the image is narrower, the full width is kept and the height is cropped.
			w = bmp.getWidth();
			h = bmp.getWidth() * surfaceHeight / surfaceWidth;
		}
		Bitmap tmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tmp);
		canvas.drawBitmap(bmp, (w-bmp.getWidth())/2, (h-bmp.getHeight())/2, new Paint());
		backgroundTexture.upload(tmp);
    }
    
    public void onPause() {
    }

    long lastFrameTime = 0;
    double simTime = 0;
    int frameCount = 0;
    long nextFpsTime = 0;
    
    
	public void onDrawFrame(GL10 unused) {
		// Reloading happens here, where the GL context is current; listeners only set the flag.
		if (backgroundDirty) {
			loadBackground();
			backgroundDirty = false;
		}
		
        // Resets state the passes rely on: no culling, depth test or dithering, with blending
        // enabled only for the output pass.
        GlUtil.glColorMask(true, true, true, true);
        GlUtil.glDisable(GL_CULL_FACE);
        GlUtil.glDisable(GL_BLEND);
        GlUtil.glDisable(GL_DEPTH_TEST);
        GlUtil.glDisable(GL_DITHER);
        
        // Queued touch drops are applied before physics, so they spread out from this frame on.
        for (int i = 0; i < dropCount; i++)
        	renderDrops(dropData[i * 5 + 0], dropData[i * 5 + 1],
        			dropData[i * 5 + 2], dropData[i * 5 + 3], dropData[i * 5 + 4]);
        dropCount = 0;
        while (pendingDrops > 0) {
        	spawnRandomDrop();
        	pendingDrops--;
        }
        
        float rainrate = settings.getRain();
        double time_ms = simTime * 1000.0;
        // Rain is timed in simulated milliseconds. The next drop is due nextInterval/rain × 5 s
        // after the last one, so rain 1 with interval 1.2 gives 6000 ms and rain 2 halves that. A
        // rate of 0.001 or less stops rain.
        if (rainrate > 0.001 && time_ms > lastDropTime + (nextInterval / rainrate) * 1000 * 5) {
        	lastDropTime = time_ms;
            // A random factor from 0.5 to 1.5 varies the spacing between drops.
            nextInterval = Math.random() + 0.5;
            pendingDrops++;
        }

        long frametime = System.currentTimeMillis();
        // Real seconds since the last frame, capped at 1, so the first frame (lastFrameTime 0) or
        // a long pause advances at most one second.
        double dt = Math.min(1, (frametime - lastFrameTime) * 0.001);
        lastFrameTime = frametime;
        simTime += dt * settings.getSpeed();
        
        // Physics runs at 100 steps per simulated second, and only new steps since the last frame
        // are run, at most 4. For example, simTime going from 1.234 to 1.267 gives steps 123 to
        // 127, which is 4 steps. Any excess beyond 4 is skipped, not deferred.
        long step = Math.round(simTime * 100);
        int step_delta = (int)Math.min(4, step - lastStep);
		GlUtil.glViewport(0, 0, simWidth, simHeight);
        physicsShader.use();
        physicsShader.setInt("texture", 0);
        physicsShader.setVec2("pixelsize", 1.0f / simWidth, 1.0f / simHeight);
        for (int s = 0; s < step_delta; s++) {
            // Binds bufferA as the input with nearest sampling, so each cell reads exact neighbor
            // values.
            bufferA.setFiltering(false);
            bufferB.bind();
            Quad.draw();
            RenderTarget.unbind();
            swapBuffers();
        }
        lastStep = step;
        
        // Run the surface pass from the simulation buffer into the second buffer.
        bufferA.setFiltering(false);
        surfaceShader.use();
        surfaceShader.setInt("texture", 0);
        surfaceShader.setVec2("pixelsize", 1.0f / simWidth, 1.0f / simHeight);
        // There is no swap afterwards, so bufferA keeps the simulation state and bufferB only
        // holds this frame's surface result.
        bufferB.bind();
        Quad.draw();
        RenderTarget.unbind();
        
        // Combine the background with the water surface into the output buffer.
		GlUtil.glViewport(0, 0, finalWidth, finalHeight);
        finalShader.use();
        float texmat[] = {
        		1,0,0,
        		0,-1,1,
        		0,0,1
        };
    	// Passed with transpose false, so GL reads the nine values column by column.
    	GlUtil.glUniformMatrix3fv(finalShader.uniformLocation("texmat"),
    			1, false, texmat, 0);
        finalShader.setVec2("pixelsize", 1.0f / simWidth, 1.0f / simHeight);
        finalShader.setInt("texture", 0);
        finalShader.setInt("background", 1);
        finalShader.setFloat("depth", settings.getDepth());
        // The background goes on unit 1. Unit 0 is reselected before setFiltering binds bufferB
        // there, and linear filtering smooths scaling from the grid to the output size.
        GlUtil.glActiveTexture(GL_TEXTURE1);
        backgroundTexture.bind();
        GlUtil.glActiveTexture(GL_TEXTURE0);
        bufferB.setFiltering(true);

        // outputBuffer is not cleared between frames, so this alpha blend draws over the previous
        // frame's output.
        GlUtil.glEnable(GL_BLEND);
        GlUtil.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        outputBuffer.bind();
        Quad.draw();
        RenderTarget.unbind();
        GlUtil.glDisable(GL_BLEND);
        
		// Back on the default framebuffer at the full surface size, outputBuffer is drawn to the
		// screen with linear sampling.
		GlUtil.glViewport(0, 0, surfaceWidth, surfaceHeight);
		presentShader.use();
		presentShader.setInt("texture", 0);
		GlUtil.glActiveTexture(GL_TEXTURE0);
		outputBuffer.setFiltering(true);
		Quad.draw();
        GlUtil.glFlush();
        		
		frameCount++;
		long currentTime = System.currentTimeMillis();
		// Logs the frame count about once a second. The first frame logs 1fps because nextFpsTime
		// starts at 0.
		if (currentTime > nextFpsTime) {
			Log.i(this.toString(), frameCount + "fps");
			frameCount = 0;
			nextFpsTime = currentTime + 1000;
		}
	}

	public void onSurfaceChanged(GL10 unused, int width, int height) {
		Log.i(this.toString(), "onSurfaceChanged");
		this.surfaceWidth = width;
		this.surfaceHeight = height;
		
		// The long side gets 180 cells and the short side scales by the aspect ratio. A 1920×1080
		// landscape surface gives a 180×101 grid and an 800×450 output.
		int simSize = 180;
		
		if (this.surfaceWidth > this.surfaceHeight) {
			simWidth = simSize;
			simHeight = simSize * this.surfaceHeight / this.surfaceWidth;
		}
		else {
			simHeight = simSize;
			simWidth = simSize * this.surfaceWidth / this.surfaceHeight;
		}
		
		int finalSize = 800;
		if (this.surfaceWidth > this.surfaceHeight) {
			finalWidth = finalSize;
			finalHeight = finalSize * this.surfaceHeight / this.surfaceWidth;
		}
		else {
			finalHeight = finalSize;
			finalWidth = finalSize * this.surfaceWidth / this.surfaceHeight;
		}
		
		GlUtil.clearGlErrors();
		bufferA.allocate(simWidth, simHeight, GL_RGBA, GL_RGBA, GL_UNSIGNED_BYTE);
		GlUtil.checkGlError();
		bufferB.allocate(simWidth, simHeight, GL_RGBA, GL_RGBA, GL_UNSIGNED_BYTE);
		GlUtil.checkGlError();
		outputBuffer.allocate(finalWidth, finalHeight, GL_RGBA, GL_RGBA, GL_UNSIGNED_BYTE);
		GlUtil.checkGlError();

		bufferA.bind();
		// Both buffers start with 0.5 in every channel, so the first pass reads defined, identical
		// content.
		GlUtil.glClearColor(0.5f, 0.5f, 0.5f, 0.5f);
		GlUtil.glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
		RenderTarget.unbind();
		bufferB.bind();
		GlUtil.glClearColor(0.5f, 0.5f, 0.5f, 0.5f);
		GlUtil.glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
		RenderTarget.unbind();

		// Loaded after the size is known, because the crop depends on the surface aspect ratio.
		loadBackground();
		
		lastDropTime = 0.0;
		// Restarts the rain timer and seeds one random drop for the first frame.
		pendingDrops = 1;
	}

    /**
     * Creates every GL object. GLSurfaceView calls this again when the context is recreated, and
     * names from the old context are then invalid, so everything is rebuilt.
     */
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    	Log.i(this.toString(), "onSurfaceCreated");
        physicsShader = new ShaderProgram(context, "physics");
        pointShader = new ShaderProgram(context, "point");
        finalShader = new ShaderProgram(context, "final");
        debugShader = new ShaderProgram(context, "debug");
        surfaceShader = new ShaderProgram(context, "surface");
        presentShader = new ShaderProgram(context, "present");
        bufferA = new RenderTarget();
        bufferB = new RenderTarget();
        outputBuffer = new RenderTarget();
        backgroundTexture = new BitmapTexture();
        noiseTexture = new BitmapTexture();
        noiseTexture.loadResource(context, R.drawable.noise);
    }
}
