package com.syriria.zige.view.panoplayer.glwrapper;

import android.opengl.Matrix;
import android.util.Log;

/**
 * Camera holding view and projection matrices. The position, up and direction vectors are derived
 * lazily from the view matrix.
 */
public class GlCamera {
    /**
     * Bit flags in updateMask. A set bit means that vector is stale and must be recomputed from
     * viewMatrix.
     */
    private static final int POSITION = 1;
    private static final int UP = 2;
    private static final int DIR = 4;
    private float fovy = 90; // degree
    private float aspect = 1;
    private float near = 0.1f;
    private float far = 100;

    private float[] viewMatrix = new float[16];
    private float[] perspectiveMatrix = new float[16];
    private final float[] INITIAL_VIEW_MATRIX;

    private float[] position;
    private float[] up;
    private float[] dir;
    private int updateMask;

    public GlCamera(){
        // The eye is at the origin, looking down -z with +y up.
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 0, 0, 0, -1, 0, 1, 0);
        Matrix.perspectiveM(perspectiveMatrix, 0, fovy, aspect, near, far);

        INITIAL_VIEW_MATRIX = viewMatrix.clone();

        position = new float[3];
        position[2] = position[1] = position[0] = 0;
        up = new float[3];
        up[2] = up[0] = 0;
        up[1] = 1;
        dir = new float[3];
        dir[1] = dir[0] = 0;
        dir[2] = -1;
        // Clears all three bits because the initial vectors match the initial view matrix.
        updateMask = ~0 ^ (POSITION | UP | DIR);
    }

    // rotation
    public void rotateByAngle(float radian, final float[] axis){
        final float rotation[] = new float[16];
        Matrix.setRotateM(rotation, 0, (float) Math.toDegrees(radian), axis[0], axis[1], axis[2]);
        rotate(rotation);
    }

    public void rotate(final float[] rotation){
        final float tmp[] = viewMatrix.clone();
        // Multiplying on the right turns the scene before the view; an eye away from the origin
        // turns with it, so the position is marked stale too.
        Matrix.multiplyMM(viewMatrix, 0, tmp, 0, rotation, 0);
        updateMask |= POSITION | UP | DIR;
    }

    // reset
    public void resetView(){
        // A copy is taken so later rotations never change the stored initial matrix.
        viewMatrix = INITIAL_VIEW_MATRIX.clone();
        updateMask = (POSITION | UP | DIR);
    }

    // getters
    public float[] getDir(){
        if((updateMask & DIR) != 0){
            // The third row of the view matrix (elements 2, 6, 10 in column-major order) is the
            // camera's backward axis; negated, it gives the view direction.
            dir[0] = -viewMatrix[2];
            dir[1] = -viewMatrix[6];
            dir[2] = -viewMatrix[10];
            updateMask &= ~DIR;
        }
        return dir;
    }

    public float[] getPosition(){
        if((updateMask & POSITION) != 0){
            // Transposed rotation, negated, times the translation column gives the eye position:
            // -Rᵀ·t. multiplyMV takes a column-major 4x4 and 4-vectors; the first three of its result
            // are the position.
            final float negatedRotationT[] = {
                    -viewMatrix[0], -viewMatrix[4], -viewMatrix[8], 0,
                    -viewMatrix[1], -viewMatrix[5], -viewMatrix[9], 0,
                    -viewMatrix[2], -viewMatrix[6], -viewMatrix[10], 0,
                    0, 0, 0, 1};
            final float translation[] = {viewMatrix[12], viewMatrix[13], viewMatrix[14], 1};
            final float eye[] = new float[4];
            Matrix.multiplyMV(eye, 0, negatedRotationT, 0, translation, 0);
            System.arraycopy(eye, 0, position, 0, 3);
            updateMask &= ~POSITION;
        }
        return position;
    }

    public float[] getUp(){
        if((updateMask & UP) != 0){
            // The second row of the view matrix is the camera's up axis.
            up[0] = viewMatrix[1];
            up[1] = viewMatrix[5];
            up[2] = viewMatrix[9];
            updateMask &= ~UP;
        }
        return up;
    }

    public float getFovy() {
        return fovy;
    }

    public float getAspect() {
        return aspect;
    }

    public float getNear() {
        return near;
    }

    public float getFar() {
        return far;
    }

    /**
     * Returns the live array. Callers that change it change the camera directly.
     */
    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public float[] getPerspectiveMatrix() {
        return perspectiveMatrix;
    }

    // setters
    public void setFovy(float fovy) {
        this.fovy = fovy;
        Matrix.perspectiveM(perspectiveMatrix, 0, this.fovy, aspect, near, far);
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
        Log.w("camera", "aspect " + aspect);
        Matrix.perspectiveM(perspectiveMatrix, 0, fovy, this.aspect, near, far);
    }

    public void setNear(float near) {
        this.near = near;
        Matrix.perspectiveM(perspectiveMatrix, 0, fovy, aspect, this.near, far);
    }

    public void setFar(float far) {
        this.far = far;
        Matrix.perspectiveM(perspectiveMatrix, 0, fovy, aspect, near, this.far);
    }

    public void setViewMatrix(float[] viewMatrix) {
        // Keeps the caller's array without copying; the cached vectors are marked stale.
        this.viewMatrix = viewMatrix;
        updateMask = (POSITION | UP | DIR);
    }
}
