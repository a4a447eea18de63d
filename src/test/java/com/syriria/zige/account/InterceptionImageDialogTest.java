/*
 * Exercises the avatar picker opened from the profile form's head image. The dialog fragment
 * tagged "dialog" starts either the camera or the gallery for a result. That result leads to a
 * crop request on the same image. The crop result either sets the head image or, on cancel, shows
 * a toast, and in both cases the fragment is gone afterwards. Results are fed back through
 * Robolectric's shadow activity, and the main looper is idled after each step so queued work runs.
 */
package com.syriria.zige.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.syriria.zige.R;
import com.syriria.zige.activity.CompleteInfomation;
import com.syriria.zige.dialog.InterceptionImageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Avatar pick and crop, from CompleteInfomation's head image. */
public class InterceptionImageDialogTest extends AccountTestCase {

    /**
     * Kept in a field so a test can reach the activity, its shadow and its lifecycle after the
     * dialog has opened.
     */
    private ActivityController<CompleteInfomation> controller;

    private InterceptionImageDialog openDialog() {
        controller = Robolectric.buildActivity(CompleteInfomation.class, new Intent()).setup();
        click(controller.get(), R.id.baby_head_img);
        // Showing a DialogFragment goes through a fragment transaction, which only runs once the
        // main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        InterceptionImageDialog dialog = (InterceptionImageDialog) controller.get().getFragmentManager()
                .findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /** The next activity started for a result, answered with resultCode and data. */
    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(controller.get());
        // The request is consumed, so the next call to answer reaches the request this result
        // leads to, such as the crop after the camera.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void cameraThenCropGivesHostThePicture() throws Exception {
        InterceptionImageDialog dialog = openDialog();
        dialog.getDialog().findViewById(R.id.tv_taking_pictures).performClick();
        ShadowActivity.IntentForResult camera = answer(Activity.RESULT_OK, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera was told to write to this file Uri, and the crop request must point at the
        // same Uri.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // 截图页把结果写到 EXTRA_OUTPUT
        ShadowActivity.IntentForResult crop = shadowOf(controller.get()).peekNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(output, crop.intent.getData());
        // Peeking leaves the crop request pending for the later answer. Meanwhile a real 10x10 PNG
        // is written at the output path so the host has a decodable file to load.
        FileOutputStream out = new FileOutputStream(new File(output.getPath()));
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The crop is answered without data, so the picture can only come from the output file.
        // Afterwards the fragment must have been removed.
        answer(Activity.RESULT_OK, null);
        assertNull(controller.get().getFragmentManager().findFragmentByTag("dialog"));

        // The head image is checked only after the host goes through pause and resume.
        controller.pause().resume();
        ImageView head = controller.get().findViewById(R.id.baby_head_img);
        assertTrue(head.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void albumGoesToCropAndCancelShowsToast() throws Exception {
        InterceptionImageDialog dialog = openDialog();
        dialog.getDialog().findViewById(R.id.tv_photo_album).performClick();
        // This content Uri is never opened. The test only checks that it is handed to the crop
        // request as its data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ShadowActivity.IntentForResult album = answer(Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());

        // Cancelling answers the second pending request, the crop. answer returns that request so
        // its data can be compared with the picked Uri.
        ShadowActivity.IntentForResult crop = answer(Activity.RESULT_CANCELED, null);
        assertEquals(picked, crop.intent.getData());
        // The cancel toast also appears when the crop, not the camera, is cancelled, and the
        // fragment is removed either way.
        assertEquals("取消拍照", ShadowToast.getTextOfLatestToast());
        assertNull(controller.get().getFragmentManager().findFragmentByTag("dialog"));
    }
}
