package com.syriria.zige.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.syriria.zige.R;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.view.panoplayer.MotionTracker;
import com.syriria.zige.view.panoplayer.PanoPlayerView;
import com.syriria.zige.view.panoplayer.glwrapper.GlCamera;
import com.syriria.zige.view.panoplayer.glwrapper.GlGeometry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Head tracking from rotation-vector events, the sphere's vertex data, the drawing path joined. */
public class PanoramaTest extends VideoTestCase {

    /**
     * 4×4 identity, column-major as android.opengl.Matrix uses it.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /** Phone upright, screen towards the user, turned to face east (quaternion x, y, z; w = 0.5). */
    private static final float[] UPRIGHT_EAST = {0.5f, -0.5f, -0.5f};

    /**
     * Reaches only the listeners registered at this moment; with none registered the event is
     * lost.
     */
    private static void rotate(float[] rotationVector) {
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, rotationVector).build());
    }

    /** The direction that lands straight ahead of the camera (view -z) is scene +x: east. */
    private static void assertLooksEast(float[] view) {
        float[] east = new float[4];
        // w = 0 makes this a direction, so translation in the view matrix is ignored.
        Matrix.multiplyMV(east, 0, view, 0, new float[]{1, 0, 0, 0}, 0);
        assertArrayEquals(new float[]{0, 0, -1, 0}, east, 1e-4f);
    }

    /** From the home page the VR player's gyro button tracks the head, and the drawing path takes its view. */
    @Test
    public void gyroModeDrawsWithTheHeadView() throws Exception {
        returningUser();
        HomedActivity home = launch();
        clickPage(home, 3);
        ActivityController<BJVrPlayActivity> controller = Robolectric.buildActivity(BJVrPlayActivity.class,
                nextStarted(home, BJVrPlayActivity.class)).setup();
        BJVrPlayActivity vr = controller.get();
        PanoPlayerView pano = pano(vr);
        vr.findViewById(R.id.btn_control_mode).performClick();
        // Sent after the gyro button so a listener is registered to receive it.
        rotate(UPRIGHT_EAST);

        // what the GL thread calls (Robolectric's GL calls do nothing): shaders read, program, sphere
        pano.onSurfaceCreated(null, null);
        pano.onSurfaceChanged(null, 1080, 1920);
        pano.onDrawFrame(null);
        // Read by reflection, so renaming the private field breaks this test.
        GlCamera camera = ReflectionHelpers.getField(pano, "camera");
        assertLooksEast(camera.getViewMatrix());
        vr.findViewById(R.id.btn_display_mode).performClick();
        pano.onSurfaceChanged(null, 1920, 1080); // turned: each half keeps its aspect
        // 2 × 1920 / 1080 ≈ 3.556.
        assertEquals(2 * 1920 / 1080f, camera.getAspect(), 1e-4);
        pano.onDrawFrame(null); // both halves
        controller.pause().stop().destroy();
        // Destroying the activity must unregister the sensor listener.
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
    }

    @Test
    public void headViewFollowsRotationVectorEvents() {
        MotionTracker tracker = MotionTracker.createFromContext(RuntimeEnvironment.getApplication());
        // Twenty floats read at offset 4 check that the offset is honoured; before any event the
        // view is exactly identity.
        float[] view = new float[20];
        tracker.getLastHeadView(view, 4);
        assertArrayEquals(IDENTITY, java.util.Arrays.copyOfRange(view, 4, 20), 0);

        tracker.startTracking();
        // Exactly one listener per startTracking.
        assertEquals(1, shadowOf(sensorManager()).getListeners().size());
        // x = 0.7071 = sin 45°: a 90° turn about device x, w = 0.7071.
        rotate(new float[]{0.70710678f, 0, 0}); // upright, facing north: the initial view
        tracker.getLastHeadView(view, 0);
        assertArrayEquals(IDENTITY, java.util.Arrays.copyOf(view, 16), 1e-4f);
        rotate(UPRIGHT_EAST);
        tracker.getLastHeadView(view, 0);
        assertLooksEast(view);

        tracker.stopTracking();
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
        // After stopTracking no listener receives this, so the view stays east.
        rotate(new float[]{0, 0, 0});
        tracker.getLastHeadView(view, 0);
        assertLooksEast(view);
    }

    /** Landscape screen (rotation 90), held upright facing north: looks north with the sky at the top. */
    @Test
    public void landscapeHeadViewFollowsTheScreen() {
        // Set before the tracker is created and started.
        shadowOf(((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        MotionTracker tracker = MotionTracker.createFromContext(RuntimeEnvironment.getApplication());
        tracker.startTracking();
        rotate(new float[]{0.5f, -0.5f, 0.5f}); // device x to the sky, device y to the west
        float[] view = new float[16];
        tracker.getLastHeadView(view, 0);
        assertArrayEquals(IDENTITY, view, 1e-4f);
        tracker.stopTracking();
    }

    /** The camera's vectors follow its view matrix: turned, set, reset. */
    @Test
    public void cameraVectorsFollowTheViewMatrix() {
        GlCamera camera = new GlCamera();
        // The rotation axis is x.
        camera.rotateByAngle((float) (Math.PI / 2), new float[]{1, 0, 0}); // the camera looks down
        assertArrayEquals(new float[]{0, -1, 0}, camera.getDir(), 1e-4f);
        assertArrayEquals(new float[]{0, 0, -1}, camera.getUp(), 1e-4f);
        float[] view = new float[16];
        // Eye (1, 2, 3), centre (1, 2, 2), up +y: looking along -z.
        Matrix.setLookAtM(view, 0, 1, 2, 3, 1, 2, 2, 0, 1, 0);
        camera.setViewMatrix(view);
        assertArrayEquals(new float[]{0, 0, -1}, camera.getDir(), 1e-4f);
        assertArrayEquals(new float[]{0, 1, 0}, camera.getUp(), 1e-4f);
        assertArrayEquals(new float[]{1, 2, 3}, camera.getPosition(), 1e-4f);
        camera.rotateByAngle((float) (Math.PI / 2), new float[]{0, 1, 0}); // the scene turns, the eye with it
        // (1, 2, 3) becomes (-3, 2, 1), that is x' = -z, z' = x.
        assertArrayEquals(new float[]{-3, 2, 1}, camera.getPosition(), 1e-4f);
        camera.resetView();
        // Reset puts the eye exactly at the origin.
        assertArrayEquals(new float[]{0, 0, 0}, camera.getPosition(), 0);
    }

    /** A tap on a view without a bars listener (the VR demo detail) does nothing. */
    @Test
    public void tapWithoutBarsListener() {
        long now = SystemClock.uptimeMillis();
        // Passes as long as no exception is thrown; there is no assertion.
        new PanoPlayerView(RuntimeEnvironment.getApplication())
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Sphere built on the CPU: points on the radius, u = 0.5 straight ahead, +x to its right, indices in range. */
    @Test
    public void sphereVertexData() {
        // Private static methods reached by reflection; names and parameter types must match
        // exactly.
        int rings = 4, segments = 8;
        float[] v = ReflectionHelpers.callStaticMethod(GlGeometry.class, "sphereVertices",
                ClassParameter.from(int.class, rings), ClassParameter.from(int.class, segments),
                ClassParameter.from(float.class, 50f));
        short[] indices = ReflectionHelpers.callStaticMethod(GlGeometry.class, "sphereIndices",
                ClassParameter.from(int.class, rings), ClassParameter.from(int.class, segments));
        // 5 × 9 = 45 vertices of five floats each (x, y, z, u, v): 225 floats.
        int count = (rings + 1) * (segments + 1);
        assertEquals(count * 5, v.length);
        for (int k = 0; k < v.length; k += 5) {
            assertEquals(50, Matrix.length(v[k], v[k + 1], v[k + 2]), 1e-3);
            assertTrue(v[k + 3] >= 0 && v[k + 3] <= 1 && v[k + 4] >= 0 && v[k + 4] <= 1);
        }
        // Ring 2 of 0..4 is the equator (v = 2 / 4); segment 4 of 0..8 is halfway round (u = 4 /
        // 8).
        int ahead = (2 * (segments + 1) + 4) * 5; // ring 2 (equator), segment 4
        assertArrayEquals(new float[]{0, 0, -50, 0.5f, 0.5f}, java.util.Arrays.copyOfRange(v, ahead, ahead + 5), 1e-4f);
        // Segment 6: u = 6 / 8 = 0.75, a quarter turn on from ahead, at +x.
        int right = (2 * (segments + 1) + 6) * 5;
        assertArrayEquals(new float[]{50, 0, 0, 0.75f, 0.5f}, java.util.Arrays.copyOfRange(v, right, right + 5), 1e-4f);
        assertEquals(50, v[1], 1e-4); // first ring at the top (the sky): the frame's first row, t = 0
        assertEquals(0, v[4], 0);

        // Two triangles per quad: 4 × 8 × 6 = 192 indices.
        assertEquals(rings * segments * 6, indices.length);
        for (short index : indices) {
            // With 45 vertices every index fits in a short.
            assertFalse(index < 0 || index >= count);
        }
    }
}
