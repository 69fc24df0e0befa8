/*
 * Sends every GL call the renderer makes through static methods that forward their arguments to
 * GLES20 unchanged, plus two error helpers. clearGlErrors empties GL's queue of recorded errors,
 * so a following checkGlError reports only errors raised by calls made in between. checkGlError
 * turns the first pending code into a RuntimeException with the code in hex.
 */
package com.xyz.water;

import android.opengl.GLES20;

import java.nio.Buffer;

/**
 * Static pass-throughs to GLES20 for every GL call the renderer makes, plus GL error checks.
 */
public class GlUtil {
	public static void clearGlErrors() {
		// glGetError returns and resets one flag per call, and GL can hold several, so the loop
		// runs until it sees GL_NO_ERROR.
		while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
		}
	}

	public static void checkGlError() {
		// Only one flag is read here; any others stay queued and can surface at a later check
		// unless clearGlErrors runs first.
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR)
			throw new RuntimeException("GL error 0x" + Integer.toHexString(error));
	}

	/**
	 * Writes n names into textures from offset on, so the array needs at least offset + n
	 * elements.
	 */
	public static void glGenTextures(int n, int[] textures, int offset) {
		GLES20.glGenTextures(n, textures, offset);
	}

	public static void glBindTexture(int target, int texture) {
		GLES20.glBindTexture(target, texture);
	}

	public static void glTexParameteri(int target, int pname, int param) {
		GLES20.glTexParameteri(target, pname, param);
	}

	public static void glTexParameterf(int target, int pname, float param) {
		GLES20.glTexParameterf(target, pname, param);
	}

	/**
	 * With a client-side Buffer, GL reads the data at draw time, so the buffer must stay unchanged
	 * until glDrawArrays has used it.
	 */
	public static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
		GLES20.glVertexAttribPointer(index, size, type, normalized, stride, ptr);
	}

	public static void glEnableVertexAttribArray(int index) {
		GLES20.glEnableVertexAttribArray(index);
	}

	public static void glDrawArrays(int mode, int first, int count) {
		GLES20.glDrawArrays(mode, first, count);
	}

	public static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
		GLES20.glGenFramebuffers(n, framebuffers, offset);
	}

	public static void glBindFramebuffer(int target, int framebuffer) {
		GLES20.glBindFramebuffer(target, framebuffer);
	}

	/**
	 * A null pixels buffer allocates the texture's storage without filling it, which is how a
	 * render target texture gets its size.
	 */
	public static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
		GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
	}

	/**
	 * The attached texture needs storage from glTexImage2D before the framebuffer is complete.
	 */
	public static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
		GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
	}

	public static int glCreateProgram() {
		return GLES20.glCreateProgram();
	}

	public static void glAttachShader(int program, int shader) {
		GLES20.glAttachShader(program, shader);
	}

	/**
	 * A bound attribute location takes effect only at the next glLinkProgram, so it must be called
	 * before linking.
	 */
	public static void glBindAttribLocation(int program, int index, String name) {
		GLES20.glBindAttribLocation(program, index, name);
	}

	public static void glLinkProgram(int program) {
		GLES20.glLinkProgram(program);
	}

	/**
	 * For GL_LINK_STATUS, params[offset] becomes 0 on failure, and glGetProgramInfoLog then holds
	 * the reason.
	 */
	public static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		GLES20.glGetProgramiv(program, pname, params, offset);
	}

	public static String glGetProgramInfoLog(int program) {
		return GLES20.glGetProgramInfoLog(program);
	}

	public static int glCreateShader(int type) {
		return GLES20.glCreateShader(type);
	}

	public static void glShaderSource(int shader, String string) {
		GLES20.glShaderSource(shader, string);
	}

	public static void glCompileShader(int shader) {
		GLES20.glCompileShader(shader);
	}

	public static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		GLES20.glGetShaderiv(shader, pname, params, offset);
	}

	public static String glGetShaderInfoLog(int shader) {
		return GLES20.glGetShaderInfoLog(shader);
	}

	/**
	 * Returns -1 for a name that is not an active uniform, and glUniform calls with -1 are
	 * silently ignored.
	 */
	public static int glGetUniformLocation(int program, String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	/**
	 * glUniform calls apply to the program in use, so this must come before setting its uniforms.
	 */
	public static void glUseProgram(int program) {
		GLES20.glUseProgram(program);
	}

	public static void glUniform1f(int location, float x) {
		GLES20.glUniform1f(location, x);
	}

	public static void glUniform2f(int location, float x, float y) {
		GLES20.glUniform2f(location, x, y);
	}

	public static void glUniform1i(int location, int x) {
		GLES20.glUniform1i(location, x);
	}

	/**
	 * OpenGL ES 2.0 accepts only transpose false; value must hold count × 9 floats from offset on.
	 */
	public static void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
		GLES20.glUniformMatrix3fv(location, count, transpose, value, offset);
	}

	public static void glViewport(int x, int y, int width, int height) {
		GLES20.glViewport(x, y, width, height);
	}

	public static void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
		GLES20.glColorMask(red, green, blue, alpha);
	}

	public static void glEnable(int cap) {
		GLES20.glEnable(cap);
	}

	public static void glDisable(int cap) {
		GLES20.glDisable(cap);
	}

	public static void glBlendFunc(int sfactor, int dfactor) {
		GLES20.glBlendFunc(sfactor, dfactor);
	}

	/**
	 * Takes GL_TEXTURE0 plus a unit number, while a sampler uniform set with glUniform1i takes the
	 * plain unit number.
	 */
	public static void glActiveTexture(int texture) {
		GLES20.glActiveTexture(texture);
	}

	public static void glClearColor(float red, float green, float blue, float alpha) {
		GLES20.glClearColor(red, green, blue, alpha);
	}

	public static void glClear(int mask) {
		GLES20.glClear(mask);
	}

	public static void glFlush() {
		GLES20.glFlush();
	}
}
