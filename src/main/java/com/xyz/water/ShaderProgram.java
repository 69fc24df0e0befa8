/*
 * Builds a GL program from the shaders name.vert and name.frag, with a shared header source placed
 * before each one. Each source is read from an asset whose name comes from a SHA-256 hash of the
 * file name. Its bytes are then XORed with a key from a second hash before the parts are joined.
 * Attributes 0 and 1 are bound to position and texcoord before linking, which matches Quad. A
 * compile or link failure throws an Error carrying the GL log.
 */
package com.xyz.water;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import java.io.InputStream;
import java.security.MessageDigest;

public class ShaderProgram {
	int program;

	public ShaderProgram(Context context, String name) {
		program = linkProgram(context, name + ".vert", name + ".frag");
	}	
	

    private static int linkProgram(Context context, String vertexShader, String fragmentShader) {
        int[] linkStatus = new int[1];
        // The first argument serves only to name the shader in error messages.
        int vs = compileShader(context, vertexShader, new String[] { "header.vert", vertexShader }, GL_VERTEX_SHADER);
        int fs = compileShader(context, fragmentShader, new String[] { "header.frag", fragmentShader }, GL_FRAGMENT_SHADER);
        
        int program = GlUtil.glCreateProgram();
        GlUtil.glAttachShader(program, vs);
        GlUtil.glAttachShader(program, fs);
        // Attribute bindings take effect at link time, so they must be set before glLinkProgram.
        GlUtil.glBindAttribLocation(program, 0, "position");
        GlUtil.glBindAttribLocation(program, 1, "texcoord");
        GlUtil.glLinkProgram(program);
        GlUtil.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0)
            throw new Error("Shader compilation failed: " + GlUtil.glGetProgramInfoLog(program));
        return program;
    }

    private static int compileShader(Context context, String errorName, String[] filenames, int type) {
        int[] compileStatus = new int[1];
        String shaderSource = "";
        for (String name : filenames) {
			try {
				AssetManager assets = context.getAssets();
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.update(("mvwzrksd." + name).getBytes());
				byte[] hash = md.digest();
				// Each of the 32 hash bytes becomes one letter from a to y (absolute value mod
				// 25), which gives a 32-character asset name; for byte -128, abs is 128 and 128 %
				// 25 = 3 gives d.
				char[] filename = new char[hash.length];
				for (int i = 0; i < hash.length; i++)
					filename[i] = (char)(Math.abs(hash[i]) % 25 + 'a');
				InputStream stream = assets.open(new String(filename));
				byte[] content = new byte[stream.available()];
				stream.read(content);
				stream.close();
				
				md = MessageDigest.getInstance("SHA-256");
				md.update(("abc." + name).getBytes());
				byte[] key = md.digest();
				// The key cycles every 32 bytes. The compound assignment truncates the sum to a
				// byte, so if i³ overflows int, only discarded high bits change and the low 8 bits
				// still equal i³ mod 256.
				for (int i = 0; i < content.length; i++)
					content[i] ^= key[i % key.length] + i + i*i*i;
				
				// The trailing newline keeps the next file from continuing on the same source
				// line.
				shaderSource += new String(content, "UTF-8") + "\n";
			}
			catch (Exception e) {
				// A missing asset or bad encoding aborts with an Error rather than compiling
				// partial source.
				throw new Error(e);
			}
		}
        int shader = GlUtil.glCreateShader(type);
        GlUtil.glShaderSource(shader, shaderSource);
        GlUtil.glCompileShader(shader);
        GlUtil.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0)
            throw new Error("Shader compilation failed: " + errorName + "\n" +
                    GlUtil.glGetShaderInfoLog(shader));
        return shader;
    }
    
    /**
     * Looked up on every call. A name the linker did not keep gives -1, and GL ignores uniform
     * calls at location -1.
     */
    public int uniformLocation(String name) {
    	return GlUtil.glGetUniformLocation(program, name);
    }
    
    public void use() {
    	GlUtil.glUseProgram(program);
    }
    
    /**
     * glUniform affects the program currently in use, so use() must be called first.
     */
    public void setFloat(String name, float value) {
    	GlUtil.glUniform1f(uniformLocation(name), value);
    }

    public void setVec2(String name, float a, float b) {
    	GlUtil.glUniform2f(uniformLocation(name), a, b);
    }
    
    public void setInt(String name, int value) {
    	GlUtil.glUniform1i(uniformLocation(name), value);
    }
};
