/*
 * Finds the launcher activity by querying the package manager instead of naming a class, so it
 * follows whatever the manifest declares. It drives that activity through setup, waits for the
 * first screen to settle, and then walks the activity window and every open dialog depth-first,
 * printing the text found.
 */
package com.syriria.zige;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's start under Robolectric (not part of the test suite):
 * mvn -q test -Dtest=StartApp
 * launches the manifest's launcher activity against the stand-in server started in-process and
 * prints the texts its first screen shows.
 */
public class StartApp extends StandInTestCase {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first matching launcher is used. If the manifest declared none, get(0) throws.
        String name = launchers.get(0).activityInfo.name;
        // The manifest class name is loaded by reflection, and asSubclass throws
        // ClassCastException if it is not an Activity.
        final Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting ends either when the screen has no tv_video_title view at all, or when
                // that view has text. This way a launcher without the home layout does not run
                // into the 15-second timeout.
                return activity.findViewById(R.id.tv_video_title) == null
                        || ((TextView) activity.findViewById(R.id.tv_video_title)).getText().length() > 0;
            }
        });
        System.out.println("== " + name + " (stand-in server " + System.getProperty("littlezebra.server") + ")");
        print(activity.getWindow().getDecorView());
        // The shown-dialogs list covers every dialog shown during the run, so isShowing narrows it
        // to those still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
    }

    private static void print(View view) {
        // isShown also checks ancestors, so recursion stops at the first hidden view and nothing
        // beneath it is printed.
        if (!view.isShown()) {
            return;
        }
        // Output is depth-first in child order, with a parent's text printed before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
