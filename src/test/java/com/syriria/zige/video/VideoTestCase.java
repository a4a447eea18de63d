package com.syriria.zige.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.View;

import com.syriria.zige.R;
import com.syriria.zige.home.HomeTestCase;
import com.syriria.zige.pojo.VideoInfo;
import com.syriria.zige.view.panoplayer.PanoPlayerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Video screens' tests: opened from the home screen as the app opens them, against the stand-in. */
public abstract class VideoTestCase extends HomeTestCase {

    /** The device has a rotation-vector sensor (the head tracker looks it up when the view is built). */
    @Before
    public void rotationSensor() {
        // Robolectric's sensor manager lists only sensors added to it; without this the
        // rotation-vector lookup finds none.
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    protected static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    protected static String media(String file) {
        return "http://127.0.0.1:" + server.getPort() + "/media/" + file;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the picture of a home pager page (the page's own play entry). */
    protected static void clickPage(Activity home, int page) {
        // The view comes from the adapter for that position, not from the pager's children, so any
        // page can be clicked.
        View view = (View) pager(home).getAdapter().instantiateItem(pager(home), page);
        view.findViewById(R.id.home_item_video_pic).performClick();
    }

    @SuppressWarnings("unchecked")
    protected static VideoInfo playedItem(Intent intent) {
        ArrayList<VideoInfo> list = (ArrayList<VideoInfo>) intent.getSerializableExtra("playList");
        // With no "position" extra the index is -1 and get throws.
        return list.get(intent.getIntExtra("position", -1));
    }

    protected static void awaitText(final Activity activity, final int id, final String value) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected value goes on the left, so a view with no text yet simply counts as
                // not there yet.
                return value.equals(text(activity, id));
            }
        });
    }

    protected static PanoPlayerView pano(Activity activity) {
        return activity.findViewById(R.id.pano_view);
    }

    /** The MediaPlayer inside the panorama view's VideoPlayer. */
    protected static MediaPlayer panoPlayer(Activity activity) {
        // Reads VideoPlayer's private field "player" by reflection, so renaming that field breaks
        // every test that uses this.
        return ReflectionHelpers.getField(pano(activity).getVideoPlayer(), "player");
    }
}
