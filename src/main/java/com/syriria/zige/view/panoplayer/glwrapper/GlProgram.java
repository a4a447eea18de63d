/*
 * Compiles a vertex shader and a fragment shader from source, links them into one program, and
 * looks up the location of the uMvp uniform. If compiling or linking fails, it throws a
 * RuntimeException carrying the GL info log. getProgram() and getuMvp() hand out the handle and
 * the location. cleanUp() deletes the program and zeroes the handle.
 */
package com.syriria.zige.view.panoplayer.glwrapper;

import android.opengl.GLES30;
import android.util.Log;

/**
 * 着色器程序：编译顶点、片元着色器并链接，记下 uMvp 的位置。须在 GL 线程上创建和释放。
 */
public class GlProgram {
    private static final String TAG = "GlProgram";

    private int program;
    private int uMvp;

    public GlProgram(String vertexShader, String fragmentShader) {
        int vertex = compile(GLES30.GL_VERTEX_SHADER, vertexShader);
        int fragment = compile(GLES30.GL_FRAGMENT_SHADER, fragmentShader);

        program = GLES30.glCreateProgram();
        GLES30.glAttachShader(program, vertex);
        GLES30.glAttachShader(program, fragment);
        GLES30.glLinkProgram(program);
        // 链接后着色器对象不再需要
        GLES30.glDeleteShader(vertex);
        // Deleting an attached shader only flags it, and GL frees it once the program is deleted,
        // so the linked result is unaffected.
        GLES30.glDeleteShader(fragment);

        final int[] status = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES30.glGetProgramInfoLog(program);
            GLES30.glDeleteProgram(program);
            throw new RuntimeException("着色器程序链接失败: " + log);
        }
        // The result is -1 if the linked program has no active uniform named uMvp.
        uMvp = GLES30.glGetUniformLocation(program, "uMvp");
    }

    private static int compile(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);

        final int[] status = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES30.glGetShaderInfoLog(shader);
            Log.e(TAG, "着色器编译失败: " + log);
            GLES30.glDeleteShader(shader);
            throw new RuntimeException("着色器编译失败: " + log);
        }
        return shader;
    }

    public int getProgram() {
        return program;
    }

    public int getuMvp() {
        return uMvp;
    }

    public void cleanUp() {
        GLES30.glDeleteProgram(program);
        // Zeroing the handle means a second cleanUp passes 0, which glDeleteProgram ignores.
        program = 0;
    }
}
