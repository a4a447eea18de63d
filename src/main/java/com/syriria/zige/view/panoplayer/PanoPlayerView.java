/*
 * Plays a panoramic video on a GL surface. The video player decodes into a Surface that wraps the
 * renderer's SurfaceTexture, and each frame the renderer draws the scene through a GlCamera. With
 * gyro control on, the camera's view comes from the motion tracker; otherwise it comes from pitch
 * and yaw angles set by touch drags, which the UI and GL threads share under this object's lock. A
 * pinch changes the field of view within 60 to 130. VR mode draws the scene twice, in the lower
 * and upper halves of the view.
 */
package com.syriria.zige.view.panoplayer;

import android.content.Context;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;

import com.syriria.zige.view.panoplayer.glwrapper.GlCamera;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoPlayerView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Pinch zoom clamps the camera's fovy to this range.
     */
    private final float MAX_FOVY = 130;
    private final float MIN_FOVY = 60;
    /**
     * The full turn wraps yaw, and the quarter turn clamps pitch.
     */
    static final float _2_PI = (float) (Math.PI * 2);
    static final float PI_2 = (float) (Math.PI / 2);

    protected AbstractVideoPlayer videoPlayer;
    private AbstractPanoRenderer panoRenderer;
    private MotionTracker motionTracker;
    private GlCamera camera;

    private boolean vrModeEnabled = false;
    private boolean gyroControlEnabled = false;
    private ScaleGestureDetector mScaleGestureDetector;
    private TitleAndBottomListener titleAndBottomListener;
    /**
     * Angles are in radians. They are written by touch on the UI thread and read in onDrawFrame on
     * the GL thread, and both sides hold the lock on this object.
     */
    private float touchControlAngleOnX = 0;
    private float touchControlAngleOnY = 0;
    private float touchLastX = 0;
    private float touchLastY = 0;
    /**
     * Set when a pinch begins and cleared on a single-pointer ACTION_UP, so drag rotation stays
     * off until the gesture ends.
     */
    private boolean pinching = false;
    /**
     * Reset on ACTION_DOWN and set by a non-zero drag, so ACTION_UP can tell a tap from a drag.
     */
    private boolean isMoving = false;

    public PanoPlayerView(Context context) {
        super(context);
        init();
    }

    public PanoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        videoPlayer = new VideoPlayer(getContext());

        panoRenderer = new PanoRenderer(getContext());
        motionTracker = MotionTracker.createFromContext(getContext());
        camera = new GlCamera();
        mScaleGestureDetector = new ScaleGestureDetector(getContext(),
                                                         new ScaleGestureDetector.OnScaleGestureListener
                                                                 () {
                                                             @Override
                                                             public boolean onScale(ScaleGestureDetector detector) {
                                                                 // Dividing by the scale factor zooms in as the
                                                                 // fingers spread; for example, fovy 100 with factor
                                                                 // 1.25 gives 80, which is then clamped to 60–130.
                                                                 float fovy = camera.getFovy() /
                                                                         detector.getScaleFactor();
                                                                 if (fovy < MIN_FOVY) fovy =
                                                                         MIN_FOVY;
                                                                 else if (fovy > MAX_FOVY) fovy =
                                                                         MAX_FOVY;
                                                                 camera.setFovy(fovy);
                                                                 return true;
                                                             }

                                                             @Override
                                                             public boolean onScaleBegin(ScaleGestureDetector detector) {
                                                                 pinching = true;
                                                                 return true;
                                                             }

                                                             @Override
                                                             public void onScaleEnd(ScaleGestureDetector detector) {
                                                                 // The last touch point moves to the pinch focus, so
                                                                 // the first drag after the pinch measures from there
                                                                 // instead of from an old point.
                                                                 touchLastX = detector.getFocusX();
                                                                 touchLastY = detector.getFocusY();
                                                             }
                                                         }
        );
        // GLSurfaceView requires the client version to be set before setRenderer.
        setEGLContextClientVersion(2);
        // Keeping the context across a pause lets GL resources outlive onPause where the device
        // allows it.
        setPreserveEGLContextOnPause(true);

        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        panoRenderer.onSurfaceCreated();
        // The renderer must create its SurfaceTexture first, so this line comes after
        // onSurfaceCreated; the player then decodes into a new Surface wrapping that texture.
        videoPlayer.setSurface(new Surface(panoRenderer.getSurfaceTexture()));
    }

    /**
     * For example, a 1920×1080 surface gives an aspect of about 1.78, or 3.56 in VR mode.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // VR mode halves each viewport's height, as in setVrModeEnabled.
        camera.setAspect((width + 0.0f) / height * (vrModeEnabled ? 2 : 1));
        panoRenderer.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (gyroControlEnabled) {
            float[] headsetView = new float[16];
            // In gyro mode, the head view replaces the camera's view whole, and the touch angles
            // are ignored.
            motionTracker.getLastHeadView(headsetView, 0);
            camera.setViewMatrix(headsetView);
        } else {
            // The lock keeps the two angles consistent with each other while the UI thread updates
            // them.
            synchronized (this) {
                camera.resetView();
                float modelRotX[] = new float[16];
                float modelRotY[] = new float[16];
                // The angles are in radians and are converted to degrees for setRotateM; pitch is
                // about X and yaw is about Y.
                Matrix.setRotateM(modelRotX, 0, (float) Math.toDegrees(touchControlAngleOnX), 1, 0, 0);
                Matrix.setRotateM(modelRotY, 0, (float) Math.toDegrees(touchControlAngleOnY), 0, 1, 0);
                float modelMat[] = new float[16];
                // The product is X times Y, so the yaw rotation is applied first and the pitch
                // after it.
                Matrix.multiplyMM(modelMat, 0, modelRotX, 0, modelRotY, 0);

                camera.rotate(modelMat);
            }
        }

        // Called once per frame, before the one or two draws.
        panoRenderer.prepareFrame();

        int width = getWidth();
        int height = getHeight();

        if (vrModeEnabled) {
            // Scissoring limits what the renderer clears or draws to the current half.
            GLES30.glEnable(GLES30.GL_SCISSOR_TEST);

            GLES30.glViewport(0, 0, width, height / 2);// lower half
            GLES30.glScissor(0, 0, width, height / 2);
            panoRenderer.onDrawFrame(camera);

            // The upper half starts at height minus half the height, so an odd height such as 1081
            // gives two halves of 540 rows, starting at rows 0 and 541.
            GLES30.glViewport(0, height - height / 2, width, height / 2);// upper half
            GLES30.glScissor(0, height - height / 2, width, height / 2);
            panoRenderer.onDrawFrame(camera);
        } else {
            panoRenderer.onDrawFrame(camera);
        }

        // The full viewport and scissor are restored after each frame; the scissor test stays
        // enabled but no longer restricts anything.
        GLES30.glViewport(0, 0, width, height);
        GLES30.glScissor(0, 0, width, height);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean ok = true;
        // The scale detector sees every event first, so the pinch state is current before drag
        // handling.
        mScaleGestureDetector.onTouchEvent(event);
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
                // A tap with no drag toggles title and bottom bars, where a listener is set.
                if (!isMoving && titleAndBottomListener != null)
                    titleAndBottomListener.showOrhide();
                break;

            default:
        }
        // Touch rotation needs exactly one pointer and gyro control off; other events only reach
        // the scale detector and the tap check.
        if (event.getPointerCount() == 1 && !gyroControlEnabled) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchLastX = event.getX();
                    touchLastY = event.getY();
                    isMoving = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!pinching) {
                        // Scaling by fovy ties drag speed to zoom: fovy 100 gives −0.001 radian
                        // per pixel, so a 100-pixel drag changes the angle by −0.1.
                        float reg = -0.00001f;
                        float scale = reg * camera.getFovy();
                        float dx = (event.getX() - touchLastX) * scale;
                        // A horizontal drag changes yaw and a vertical drag changes pitch.
                        float dy = (event.getY() - touchLastY) * scale;
                        touchLastX = event.getX();
                        touchLastY = event.getY();
                        synchronized (this) {
                            touchControlAngleOnX += dy;
                            touchControlAngleOnY += dx;
                            // Pitch is clamped to ±π/2. Yaw wraps into range; for example, 6.4
                            // becomes about 0.117.
                            if (touchControlAngleOnX > PI_2) touchControlAngleOnX = PI_2;
                            else if (touchControlAngleOnX < -PI_2)
                                touchControlAngleOnX = -PI_2;
                            if (touchControlAngleOnY > _2_PI) touchControlAngleOnY -= _2_PI;
                            else if (touchControlAngleOnY < 0) touchControlAngleOnY += _2_PI;
                        }
                        if (Math.abs(dx) > 0 || Math.abs(dy) > 0)
                            isMoving = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    pinching = false;
                    break;
                default:
                    // Actions not handled here go to GLSurfaceView, and its result is returned.
                    ok = super.onTouchEvent(event);
            }
        }
        return ok;
    }

    public void setGyroControlEnabled(boolean enabled) {
        // The XOR means tracking starts or stops only when the state actually changes, so repeated
        // calls do nothing.
        if (gyroControlEnabled ^ enabled) {
            if (enabled) motionTracker.startTracking();
            else motionTracker.stopTracking();

            gyroControlEnabled = enabled;
        }
    }

    /**
     * Recomputes the aspect from the current view size to match onSurfaceChanged: width/height × 2
     * in VR mode, and width/height otherwise.
     */
    public void setVrModeEnabled(boolean enabled) {
        float width = getWidth();
        float height = getHeight();

        if (enabled) {
            float aspect = (width + 0.0f) / height;
            aspect *= 2;
            camera.setAspect(aspect);
        } else {
            float aspect = (width + 0.0f) / height * 2;
            aspect *= 0.5;
            camera.setAspect(aspect);
        }
        vrModeEnabled = enabled;
    }

    public boolean isGyroControlEnabled() {
        return gyroControlEnabled;
    }

    public boolean isVrModeEnabled() {
        return vrModeEnabled;
    }

    /**
     * Callers use this player, created in init, to prepare and control playback.
     */
    public AbstractVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * On detach, the player is cleaned up first, then the renderer, and gyro tracking is stopped
     * last.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoPlayer != null)
            videoPlayer.cleanUp();
        panoRenderer.cleanUp();

        setGyroControlEnabled(false);
    }

    public void setTitleAndBottomListener(TitleAndBottomListener titleAndBottomListener) {
        this.titleAndBottomListener = titleAndBottomListener;
    }
}
