/*
 * Draws a full-screen quad as a four-vertex triangle strip. Clip-space positions go to attribute 0
 * and texture coordinates to attribute 1, the locations ShaderProgram binds to position and
 * texcoord.
 */
package com.xyz.water;

import static android.opengl.GLES20.*;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Quad {
    /**
     * Direct native-order buffers of 4 vertices × 2 floats × 4 bytes = 32 bytes each, which GL can
     * read as client-side arrays.
     */
    private static FloatBuffer positionBuffer = ByteBuffer.allocateDirect(4 * 2 * 4)
    		.order(ByteOrder.nativeOrder())
    		.asFloatBuffer();
    private static FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(4 * 2 * 4)
    		.order(ByteOrder.nativeOrder())
    		.asFloatBuffer();
    static {
        positionBuffer.put(new float[] {
            1, -1,
            -1, -1,
            1, 1,
            -1, 1
        });
        // Rewound so the attribute pointer starts at the first vertex rather than the end left by
        // put.
        positionBuffer.position(0);
        // Corner (1,-1) gets (1,0), so texture v = 0 lies at the bottom of the screen.
        texCoordBuffer.put(new float[] {
        		1, 0,
        		0, 0,
        		1, 1,
        		0, 1
        });
        texCoordBuffer.position(0);
    }
    static int vertexCount = 4;
    public static void draw() {
        // The 8-byte stride is two packed floats per vertex.
        GlUtil.glVertexAttribPointer(0, 2, GL_FLOAT, false, 2 * 4, positionBuffer);
        GlUtil.glVertexAttribPointer(1, 2, GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GlUtil.glEnableVertexAttribArray(0);
        GlUtil.glEnableVertexAttribArray(1);    
        GlUtil.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    }
};
