/*
 * The contract PanoPlayerView drives from its GL callbacks: create the surface and expose its
 * SurfaceTexture for video, resize, then prepare and draw each frame through a camera, and clean
 * up on detach.
 */
package com.syriria.zige.view.panoplayer;

import android.graphics.SurfaceTexture;

import com.syriria.zige.view.panoplayer.glwrapper.GlCamera;

public abstract class AbstractPanoRenderer {
    abstract void onDrawFrame(GlCamera camera);

    abstract void prepareFrame();

    abstract SurfaceTexture getSurfaceTexture();

    abstract void onSurfaceCreated();

    abstract void onSurfaceChanged(int width, int height);

    abstract void cleanUp();
}
