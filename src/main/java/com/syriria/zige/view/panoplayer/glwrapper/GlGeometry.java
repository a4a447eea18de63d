/*
 * Builds a textured sphere for the panorama and uploads it once to GPU buffers. sphere() computes
 * interleaved positions, texture coordinates and triangle indices on the CPU. The private
 * constructor copies them into native-order direct buffers, fills one vertex buffer and one index
 * buffer, and records the attribute layout in a vertex array object. draw() then only binds that
 * object and issues one indexed draw. free() deletes the buffers and the array object.
 */
package com.syriria.zige.view.panoplayer.glwrapper;

import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 几何体：顶点（位置 x,y,z + 纹理坐标 u,v）和三角形下标放进一个 VAO。
 * 数据在 CPU 上算好，构造时传给 GL，须在 GL 线程上创建、绘制和释放。
 */
public class GlGeometry {
    /** 着色器中的属性位置（见 raw/vertex） */
    static final int POSITION_LOCATION = 0;
    static final int TEXCOORD_LOCATION = 1;
    /** 每个顶点的 float 个数：x, y, z, u, v */
    static final int FLOATS_PER_VERTEX = 5;

    /** 球的纬线圈数、经线段数和半径（相机在球心，远裁剪面为 100） */
    static final int SPHERE_RINGS = 50;
    /**
     * The defaults give 51 × 101 = 5151 vertices and 50 × 100 × 6 = 30000 indices. The vertex
     * count must stay within what the GL_UNSIGNED_SHORT indices used by draw() can address.
     */
    static final int SPHERE_SEGMENTS = 100;
    static final float SPHERE_RADIUS = 50;

    private final int[] vao = new int[1];
    private final int[] buffers = new int[2]; // 顶点、下标
    private final int indexCount;

    public static GlGeometry sphere() {
        return new GlGeometry(sphereVertices(SPHERE_RINGS, SPHERE_SEGMENTS, SPHERE_RADIUS),
                sphereIndices(SPHERE_RINGS, SPHERE_SEGMENTS));
    }

    private GlGeometry(float[] vertices, short[] indices) {
        indexCount = indices.length;

        // GL reads from direct buffers in native byte order. At 4 bytes per float and 2 per short,
        // the default sphere needs 5151 × 5 × 4 = 103020 bytes of vertices.
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // glBufferData reads from the buffer's current position, and put() leaves it at the end,
        // so the buffer is rewound first.
        vertexBuffer.put(vertices).position(0);
        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);

        GLES30.glGenVertexArrays(1, vao, 0);
        GLES30.glGenBuffers(2, buffers, 0);
        GLES30.glBindVertexArray(vao[0]);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffers[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vertices.length * 4, vertexBuffer, GLES30.GL_STATIC_DRAW);
        // Each vertex is 5 floats, or 20 bytes. Position starts at byte 0 and the texture
        // coordinates at byte 12, after x, y and z.
        int stride = FLOATS_PER_VERTEX * 4;
        GLES30.glEnableVertexAttribArray(POSITION_LOCATION);
        GLES30.glVertexAttribPointer(POSITION_LOCATION, 3, GLES30.GL_FLOAT, false, stride, 0);
        GLES30.glEnableVertexAttribArray(TEXCOORD_LOCATION);
        GLES30.glVertexAttribPointer(TEXCOORD_LOCATION, 2, GLES30.GL_FLOAT, false, stride, 3 * 4);

        // 下标缓冲绑定在 VAO 上，draw 时只需绑定 VAO
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
        GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, indices.length * 2, indexBuffer, GLES30.GL_STATIC_DRAW);

        // The VAO is unbound before the element buffer so the index binding stays stored in the
        // VAO. Unbinding the element buffer first would clear it from the VAO.
        GLES30.glBindVertexArray(0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * 球面顶点：第 i 圈（0 在正上方）第 j 段，共 (rings+1)*(segments+1) 个，接缝处顶点重复以便纹理坐标连续。
     * 等距柱状投影：u 从左到右绕一圈，u=0.5 在初始视线 -z 方向，向右转（+x）u 变大；
     * 外部纹理未经 SurfaceTexture 变换矩阵（其最后一步是上下翻转），画面第一行在 t=0，所以画面顶端 t=v=0。
     */
    static float[] sphereVertices(int rings, int segments, float radius) {
        float[] vertices = new float[(rings + 1) * (segments + 1) * FLOATS_PER_VERTEX];
        int k = 0;
        for (int i = 0; i <= rings; i++) {
            // For example, with rings = 2 and segments = 4, row 1 has v = 0.5 and theta = pi/2
            // (the equator). There, j = 2 gives phi = 0 and the vertex (0, 0, -radius), and j = 3
            // gives (radius, 0, 0). At i = 0 and i = rings, sin(theta) is 0, so every vertex in
            // that row sits on a pole.
            float v = (float) i / rings;
            double theta = Math.PI * v; // 与 +y 的夹角
            for (int j = 0; j <= segments; j++) {
                float u = (float) j / segments;
                double phi = 2 * Math.PI * (u - 0.5); // 从 -z 向 +x 转过的角度
                vertices[k++] = (float) (radius * Math.sin(theta) * Math.sin(phi));
                vertices[k++] = (float) (radius * Math.cos(theta));
                vertices[k++] = (float) (-radius * Math.sin(theta) * Math.cos(phi));
                vertices[k++] = u;
                vertices[k++] = v;
            }
        }
        return vertices;
    }

    /**
     * 每个四边形两个三角形，共 rings*segments*6 个下标
     */
    static short[] sphereIndices(int rings, int segments) {
        short[] indices = new short[rings * segments * 6];
        int k = 0;
        for (int i = 0; i < rings; i++) {
            for (int j = 0; j < segments; j++) {
                // first is vertex (i, j), and second is the same column one ring lower, because
                // each row holds segments + 1 vertices. With segments = 100, i = 1 and j = 0 give
                // the triangles (101, 202, 102) and (202, 203, 102).
                int first = i * (segments + 1) + j;
                int second = first + segments + 1;
                indices[k++] = (short) first;
                indices[k++] = (short) second;
                indices[k++] = (short) (first + 1);
                indices[k++] = (short) second;
                indices[k++] = (short) (second + 1);
                indices[k++] = (short) (first + 1);
            }
        }
        return indices;
    }

    public void draw() {
        GLES30.glBindVertexArray(vao[0]);
        // The indices are read from offset 0 of the element buffer held by the VAO. A shader
        // program and texture must already be bound, because nothing here binds them.
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, indexCount, GLES30.GL_UNSIGNED_SHORT, 0);
    }

    public void free() {
        // After this the buffer and array names are released, so draw() must not be called again.
        GLES30.glDeleteBuffers(2, buffers, 0);
        GLES30.glDeleteVertexArrays(1, vao, 0);
    }
}
