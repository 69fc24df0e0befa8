/*
 * Copies a named asset into the app's private background file in 1 KB chunks, then flags the
 * renderer to reload on its next frame. An I/O failure is rethrown unchecked, and in that case the
 * flag is not set.
 */
package com.xyz.water;

import android.content.Context;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class SaveBackgroundListener implements View.OnClickListener {
	final WaterActivity activity;
	final String assetName;
	SaveBackgroundListener(WaterActivity activity, String assetName) {
		this.activity = activity;
		this.assetName = assetName;
	}
	@Override
	public void onClick(View v) {
		// Private mode overwrites any existing file.
		try (InputStream in = activity.getAssets().open(assetName);
				OutputStream out = activity.openFileOutput(WaterRenderer.backgroundImageFilename, Context.MODE_PRIVATE)) {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1)
				out.write(buffer, 0, bytesRead);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// This runs only after try-with-resources has closed both streams, so the renderer reads a
		// complete file.
		this.activity.waterView.getRenderer().backgroundDirty = true;
	}
}
