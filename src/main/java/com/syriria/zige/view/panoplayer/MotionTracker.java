/*
 * Turns rotation-vector sensor readings into a 4x4 column-major view matrix for the panorama.
 * startTracking registers for events. Each event rebuilds headView from the device rotation,
 * adjusted for the display's rotation and combined with the scene-to-world axis change. The render
 * side copies the latest result out through getLastHeadView. headView is the only state both sides
 * touch, and both lock this around it. stopTracking unregisters. Until the first event arrives, or
 * on devices without the sensor, the matrix stays identity.
 */
package com.syriria.zige.view.panoplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 头部跟踪：由旋转矢量传感器算出相机的视图矩阵。
 * 传感器事件在主线程到达，getLastHeadView 在 GL 线程读取，两边都锁 this。
 */
public class MotionTracker implements SensorEventListener {
    /**
     * 场景坐标（y 朝上，初始视线 -z）到传感器世界坐标（x 东，y 北，z 朝天）的变换（列主序）：
     * 场景 x 为东，场景 y 为天，场景 -z 为北。
     */
    private static final float[] SCENE_TO_WORLD = {
            1, 0, 0, 0,
            0, 0, 1, 0,
            0, -1, 0, 0,
            0, 0, 0, 1};

    private final SensorManager sensorManager;
    private final Sensor rotationSensor;
    private final Display display;
    /**
     * rotation and remapped are scratch matrices written only inside onSensorChanged, outside the
     * lock, because no other thread reads them.
     */
    private final float[] rotation = new float[16];
    private final float[] remapped = new float[16];
    private final float[] headView = new float[16];

    private MotionTracker(SensorManager sensorManager, Display display) {
        this.sensorManager = sensorManager;
        this.display = display;
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // 收到第一个传感器事件之前是单位矩阵
        Matrix.setIdentityM(headView, 0);
    }

    public static MotionTracker createFromContext(Context context) {
        return new MotionTracker((SensorManager) context.getSystemService(Context.SENSOR_SERVICE),
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
    }

    public void startTracking() {
        // 没有旋转矢量传感器的设备不跟踪，视图保持不变
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopTracking() {
        // Unregistering by listener alone drops every registration this object holds.
        sensorManager.unregisterListener(this);
    }

    /**
     * 把最近的视图矩阵（16 个 float，列主序）复制到 headView 的 offset 处
     */
    public void getLastHeadView(float[] headView, int offset) {
        synchronized (this) {
            System.arraycopy(this.headView, 0, headView, offset, 16);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only rotation-vector events may feed the matrix, so any other sensor type is ignored.
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        // 按行主序得到设备到世界的旋转 R；按列主序读它就是 R 的转置，即世界到设备（相机）的变换
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        // 设备坐标按屏幕的旋转换成屏幕坐标（x 朝屏幕右，y 朝屏幕上），横屏时视图才与屏幕一致
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remapped);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remapped);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remapped);
                break;
            default:
                // ROTATION_0 needs no remap, and copying lets the multiply below read from
                // remapped in every case.
                System.arraycopy(rotation, 0, remapped, 0, 16);
        }
        synchronized (this) {
            // headView = remapped × SCENE_TO_WORLD, so a scene point is first moved into world
            // axes and then into camera axes. For example, scene -z (0,0,-1) becomes world
            // (0,1,0), which is north, and scene +y becomes world +z, straight up.
            Matrix.multiplyMM(headView, 0, remapped, 0, SCENE_TO_WORLD, 0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
