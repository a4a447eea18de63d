/*
 * Shows video frames on a sphere with OpenGL ES 3.0. onSurfaceCreated creates an external texture
 * and wraps it in a SurfaceTexture, which getSurfaceTexture hands out. It also builds the shader
 * program from raw resources and makes the sphere geometry. onFrameAvailable only sets a flag
 * under the object's lock. prepareFrame clears that flag and latches the newest frame, and
 * onDrawFrame then draws the sphere with the camera's perspective times view matrix. cleanUp frees
 * the SurfaceTexture, program, geometry and texture.
 */
package com.syriria.zige.view.panoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.syriria.zige.R;
import com.syriria.zige.view.panoplayer.glwrapper.GlCamera;
import com.syriria.zige.view.panoplayer.glwrapper.GlGeometry;
import com.syriria.zige.view.panoplayer.glwrapper.GlProgram;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PanoRenderer extends AbstractPanoRenderer implements SurfaceTexture.OnFrameAvailableListener{
    /**
     * The external-image texture target that SurfaceTexture writes into; GLES30 has no constant
     * for it, so it is declared here.
     */
    private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    private GlProgram mainProgram = null;
    private GlGeometry sphere = null;
    private android.graphics.SurfaceTexture surfaceTexture = null;
    private Context context;
    /**
     * Stays -1 until onSurfaceCreated generates a texture name.
     */
    private int textureID = -1;

    /**
     * Written on the thread that delivers frames and read on the GL thread, so both sides lock on
     * this object.
     */
    private boolean shouldUpdateTexture = false; // protected by synchronized

    /**
     * Identity until the first draw; the same array is reused each frame so no matrix is allocated
     * per frame.
     */
    private float[] mvp = new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public PanoRenderer(Context context){
        this.context = context;
    }

    private String readTextFromFile(int resID){
        // Each line gets a newline back so shader line numbers stay intact; returns null if
        // reading fails.
        final InputStream is = context.getResources().openRawResource(resID);
        try {
            final BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line;
            final StringBuilder stringBuilder = new StringBuilder();

            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
            br.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setupPrograms(){

        // read shader sources
        final String vertexShader = readTextFromFile(R.raw.vertex);
        final String fragmentShader = readTextFromFile(R.raw.fragment);

        // create and link programs
        mainProgram = new GlProgram(vertexShader, fragmentShader);
        // Unbinds the program so later GL calls do not act on it.
        GLES30.glUseProgram(0); // reset
    }

    private void setupVAOs(){
        sphere = GlGeometry.sphere();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture _surfaceTexture) {
        // Only sets a flag, because updateTexImage must run on the thread that owns the GL
        // context, which is where prepareFrame runs.
        synchronized (this) {
            shouldUpdateTexture = true;
        }
    }

    @Override
    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    void onSurfaceCreated() {
        // create and setup a texture for displaying video frames
        final int textureObjectIds[] = new int[1];
        GLES30.glGenTextures(1, textureObjectIds, 0);
        // glGenTextures does not return 0 as a texture name, so a valid name is positive.
        textureID = textureObjectIds[0];  // expect > 0

        GLES30.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureID);
        // External textures have no mipmaps, so the filters are limited to NEAREST or LINEAR.
        GLES30.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);

        // create SurfaceTexture by wrapping the above texture
        surfaceTexture = new SurfaceTexture(textureID);
        surfaceTexture.setOnFrameAvailableListener(this);

        setupPrograms();
        setupVAOs();

        // Depth testing relies on onDrawFrame clearing the depth buffer each frame.
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);
    }

    @Override
    void onSurfaceChanged(int width, int height) {}

    @Override
    void prepareFrame(){
        synchronized (this){
            // Several frame callbacks between two draws collapse into one updateTexImage, which
            // latches only the newest frame.
            if(shouldUpdateTexture){
                shouldUpdateTexture = false;
                surfaceTexture.updateTexImage();
            }
        }
    }

    @Override
    void onDrawFrame(final GlCamera camera){
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);

        // bind texture for MediaPlayer
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // Uses texture unit 0, which a sampler uniform points to unless it is set to another unit.
        GLES30.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureID);

        // draw background
        GLES30.glUseProgram(mainProgram.getProgram());
        // Computes mvp = perspective × view with no model matrix, so sphere vertices are used as
        // world coordinates.
        Matrix.multiplyMM(mvp, 0, camera.getPerspectiveMatrix(), 0, camera.getViewMatrix(), 0);
        // transpose is false because android.opengl.Matrix stores matrices in column-major order.
        GLES30.glUniformMatrix4fv(mainProgram.getuMvp(), 1, false, mvp, 0);
        sphere.draw();

        // unbind VAO and program
        GLES30.glBindVertexArray(0);
        GLES30.glUseProgram(0);
    }

    @Override
    void cleanUp(){
        if(surfaceTexture == null) return; // the GL surface was never created: nothing to release
        surfaceTexture.release();
        // The remaining frees assume onSurfaceCreated ran to the end, which a non-null
        // surfaceTexture implies here.
        mainProgram.cleanUp();
        sphere.free();
        int tmp[] = new int[]{textureID};
        GLES30.glDeleteTextures(1, tmp, 0);
    }
}
