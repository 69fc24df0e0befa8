/*
 * Wraps one GL 2D texture name created at construction. loadResource decodes a drawable and passes
 * it to upload, which sets clamp-to-edge wrapping and linear filtering, sends the pixels and
 * records their size. Construction and uploads need a current GL context.
 */
package com.xyz.water;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

public class BitmapTexture {
	int texture_id;
	int width;
	int height;
	
	public BitmapTexture() {
        int[] tex = new int[1];
        GlUtil.glGenTextures(1, tex, 0);
        texture_id = tex[0];
	}
	
	public void bind() {
		GlUtil.glBindTexture(GL_TEXTURE_2D, texture_id);
	}
	
	public void loadResource(Context context, int resid) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resid);
		upload(bmp);
		// GLUtils.texImage2D has already copied the pixels into GL, so the bitmap can be released
		// here.
		bmp.recycle();
	}
	
	public void upload(Bitmap bmp) {
		GlUtil.glBindTexture(GL_TEXTURE_2D, texture_id);
        GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        GlUtil.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        GlUtil.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		GLUtils.texImage2D(GL_TEXTURE_2D, 0, bmp, 0);
		// width and height describe the bitmap most recently uploaded.
		width = bmp.getWidth();
		height = bmp.getHeight();
	}
};
