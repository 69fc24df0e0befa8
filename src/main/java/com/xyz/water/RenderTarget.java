/*
 * Pairs a texture with a framebuffer so that one pass can render into the texture and a later pass
 * can sample it. Construction creates the names, allocate sizes the texture and attaches it as
 * color attachment 0, bind and unbind redirect drawing, and setFiltering switches sampling between
 * nearest and linear. allocate must run before the target is drawn to or read.
 */
package com.xyz.water;

import static android.opengl.GLES20.*;

public class RenderTarget {
	int[] framebuffer_id = new int[1];
	int[] texture_id = new int[1];
	
	public static void unbind() {
		GlUtil.glBindFramebuffer(GL_FRAMEBUFFER, 0);
	}
	
	public void bind() {
		GlUtil.glBindFramebuffer(GL_FRAMEBUFFER, framebuffer_id[0]);
	}
	
	public RenderTarget() {
		GlUtil.glGenTextures(1, texture_id, 0);
		GlUtil.glGenFramebuffers(1, framebuffer_id, 0);
	}
	
	public void allocate(int width, int height, int internalformat, int format, int type) {
		GlUtil.glBindTexture(GL_TEXTURE_2D, texture_id[0]);
		GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
		GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
		// Null data only reserves storage, so the contents stay undefined until something is drawn
		// or cleared.
		GlUtil.glTexImage2D(GL_TEXTURE_2D, 0, internalformat, width, height, 0, format, type, null);
		
		GlUtil.glBindFramebuffer(GL_FRAMEBUFFER, framebuffer_id[0]);
		GlUtil.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture_id[0], 0);
		// Restores the default framebuffer, so allocating leaves no target bound.
		GlUtil.glBindFramebuffer(GL_FRAMEBUFFER, 0);
	}

	/**
	 * Leaves this texture bound on the active unit, and callers rely on that to choose it as the
	 * input of the next draw.
	 */
	public void setFiltering(boolean filtering) {
		GlUtil.glBindTexture(GL_TEXTURE_2D, texture_id[0]);
		GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
		GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
		if (filtering) {
			GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
			GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		}
		else {
			GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
			GlUtil.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
		}
	}
};
